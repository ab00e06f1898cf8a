package com.taltevik.app.view.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The settings screens' switch: the library switch as it is, under the app's own name so layouts
 * and screens refer to one type. setCheckedImmediately moves the thumb without animation and,
 * like setChecked, tells an attached OnCheckedChangeListener when the state changes.
 */
public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
