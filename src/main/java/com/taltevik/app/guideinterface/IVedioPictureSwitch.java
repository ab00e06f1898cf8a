package com.taltevik.app.guideinterface;

/**
 * Callback with one no-argument method and no return value.
 */
public interface IVedioPictureSwitch {
    void tounchListhen();
}
