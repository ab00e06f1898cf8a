package com.taltevik.app.constant;

/**
 * App-wide keys, and the camera's address.
 */
public class Constants {
    /** Intent extra that carries a file's full path. */
    public static final String LOCAL_DBFILE = "local_dbfile";

    /**
     * The camera's base address. The "device.address" system property points the app at another
     * device (a stand-in on this machine); without it, the camera's own Wi-Fi address is used.
     */
    public static String getDeviceAddress() {
        return System.getProperty("device.address", "http://192.168.42.1");
    }
}
