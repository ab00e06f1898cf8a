package com.taltevik.app.http;

import java.io.Serializable;

/**
 * The "value" object of the device's /api/v1/peripheral/wifi answer, {"value":{"ssid":"..."}},
 * filled by Gson inside WifiParam.
 */
public class WifiValue implements Serializable {
    private static final long serialVersionUID = 1L;
    private String ssid;

    public String getSsid() {
        return ssid;
    }
}
