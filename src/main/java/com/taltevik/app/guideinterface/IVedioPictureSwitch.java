package com.taltevik.app.guideinterface;

/**
 * Told each time the photo/video switch is released.
 */
public interface IVedioPictureSwitch {
    void onSwitchTouched();
}
