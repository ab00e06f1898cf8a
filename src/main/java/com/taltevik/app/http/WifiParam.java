/*
 * Serializable holder for a single WifiValue, exposed through a plain getter and setter.
 */
package com.taltevik.app.http;

import java.io.Serializable;

public class WifiParam implements Serializable {
    private static final long serialVersionUID = -3865965500769002897L;
    private WifiValue value;

    public WifiValue getValue() {
        return value;
    }

    public void setValue(WifiValue value) {
        this.value = value;
    }
}
