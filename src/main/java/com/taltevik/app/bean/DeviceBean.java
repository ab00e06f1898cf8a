package com.taltevik.app.bean;

/**
 * The answer of /api/v1/misc/deviceinfo: {"value":"<model>"}.
 */
public class DeviceBean {
    private String value;

    public String getValue() {
        return value;
    }
}
