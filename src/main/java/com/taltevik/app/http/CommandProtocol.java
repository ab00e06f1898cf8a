/*
 * Holds the byte constants that HttpManager assembles into device commands. Each command code is
 * three bytes, and HttpManager follows it with a two-byte parameter. The result is framed between
 * FRAME_HEAD and FRAME_END with a length byte and a checksum byte.
 */
package com.taltevik.app.http;

public class CommandProtocol {
    /**
     * sendCommand copies these two bytes, then the payload length, to the front of every frame.
     */
    public static final byte[] FRAME_HEAD = new byte[] {(byte) 0x55, (byte) 0xAA};
    public static final byte[] FRAME_END = new byte[] {(byte) 0xF0};
    /**
     * Most codes share the prefix 06 00 and differ in the third byte, which the laser response
     * check in HttpManager reads at offset 5.
     */
    public static final byte[] RESET_FACTORY = new byte[] {0x6, 0, 0x1D};
    public static final byte[] IMAGE_ENHANCEMENT = new byte[] {0x6, 0, 0x1};
    public static final byte[] WIFI_SWITCH = new byte[] {0x6, 0, 0x2};
    public static final byte[] PALLET = new byte[] {0x6, 0, 0x4};
    public static final byte[] LASER_COORDINATE_COLORS = new byte[] {0x6, 0, 0x5};
    public static final byte[] LASER_ADJUST = new byte[] {0x6, 0, 0x6};
    public static final byte[] LASER_ADJUST_X = new byte[] {0x6, 0, 0x7};
    public static final byte[] LASER_ADJUST_Y = new byte[] {0x6, 0, 0x8};
    public static final byte[] LASER_ADJUST_XY = new byte[] {0x6, 0, 0x1E};
    public static final byte[] LASER_ADJUST_COORDINATE_SAVE = new byte[] {0x6, 0, 0x9};
    public static final byte[] LIGHTING_SWITCH = new byte[] {0x6, 0, 0xA};
    public static final byte[] AUTO_POWER_OFF = new byte[] {0x6, 0, 0xB};
    public static final byte[] AUTO_DORMANCY = new byte[] {0x6, 0, 0xC};
    public static final byte[] SD_STATUS = new byte[] {0x6, 0, 0xD};
    public static final byte[] SLAP = new byte[] {0x6, 0, 0xE};
    public static final byte[] FREEZE = new byte[] {0x6, 0, 0xF};
    public static final byte[] GPS = new byte[] {0x6, 0, 0x10};
    public static final byte[] SCOPE = new byte[] {0x6, 0, 0x11};
    public static final byte[] WORK_INDICATOR_LIGHT = new byte[] {0x6, 0, 0x12};
    public static final byte[] CHARGE_INDICATOR_LIGHT = new byte[] {0x6, 0, 0x13};
    public static final byte[] HOT_TRACK = new byte[] {0x6, 0, 0x1F};
    public static final byte[] WIFI_CONNECTION_INSTRUCTION = new byte[] {0x6, 0, 0x14};
    public static final byte[] AUTO_POWER_OFF_TIME = new byte[] {0x6, 0, 0x15};
    public static final byte[] AUTO_DORMANCY_TIME = new byte[] {0x6, 0, 0x16};
    public static final byte[] AMPLIFICATION = new byte[] {0x6, 0, 0x18};
    /**
     * These two start 02 01 instead of 06 00, so no response to them can pass the laser check.
     */
    public static final byte[] CONTRAST = new byte[] {0x2, 0x1, 0x2};
    public static final byte[] LUMINANCE = new byte[] {0x2, 0x1, 0x3};
    /**
     * Sent with parameter 0 by sendHeartBeat.
     */
    public static final byte[] HEART_BEAT = new byte[] {0x6, 0, 0x17};

    public static final int RESULT_OK = 200;
}
