/*
 * Persists device and app settings as key-value pairs through SharedPrefsUtils, with one static
 * getter and setter pair per key and no fields other than the key constants. Each getter supplies
 * its own default, which is returned when nothing has been stored under that key. The two integer
 * state codes default to 1 and 2, and every boolean setting defaults to false. Callers pass a
 * Context on each call. The activities in this package read a code when building their screen and
 * write it back after each user change.
 */
package com.taltevik.app.setting;

import android.content.Context;

import com.taltevik.app.utils.SharedPrefsUtils;

/**
 * Manager for saving app settings
 * <p>
 */

public class AppSettingManager {

    /**
     * Key strings identify values already written to storage, so renaming one makes the matching
     * getter fall back to its default.
     */
    private static final String AUTO_DORMANCY_STATE_KEY = "auto_dormancy_state";

    /**
     * DormancyActivity reads this code as 0 for off and 1, 2 or 3 for 5, 10 or 15 minutes, so the
     * default 1 means a fresh install shows dormancy on at 5 minutes.
     */
    public static int getAutoDormancyState(Context context) {
        return SharedPrefsUtils.getIntValue(context, AUTO_DORMANCY_STATE_KEY, 1);
    }

    public static void putAutoDormancyState(Context context, int state) {
        SharedPrefsUtils.putIntValue(context, AUTO_DORMANCY_STATE_KEY, state);
    }

    private static final String AUTO_POWEROFF_STATE_KEY = "auto_poweroff_state";

    /**
     * PowerOffActivity reads this code as 0 for off and 1, 2 or 3 for 15, 30 or 60 minutes, so the
     * default 2 shows auto power-off on at 30 minutes.
     */
    public static int getAutoPoweroffState(Context context) {
        return SharedPrefsUtils.getIntValue(context, AUTO_POWEROFF_STATE_KEY, 2);
    }

    public static void putAutoPoweroffState(Context context, int state) {
        SharedPrefsUtils.putIntValue(context, AUTO_POWEROFF_STATE_KEY, state);
    }

    private static final String WIFI_STATE_KEY = "wifi_state";

    /**
     * Every boolean getter below returns false until its setter has stored a value.
     */
    public static boolean getWifiState(Context context) {
        return SharedPrefsUtils.getBooleanValue(context, WIFI_STATE_KEY, false);
    }

    public static void putWifiState(Context context, boolean isOpen) {
        SharedPrefsUtils.putBooleanValue(context, WIFI_STATE_KEY, isOpen);
    }

    private static final String LASER_STATE_KEY = "laser_state";

    public static boolean getLaserState(Context context) {
        return SharedPrefsUtils.getBooleanValue(context, LASER_STATE_KEY, false);
    }

    public static void putLaserState(Context context, boolean isOpen) {
        SharedPrefsUtils.putBooleanValue(context, LASER_STATE_KEY, isOpen);
    }

    private static final String LIGHT_SWITCH_STATE_KEY = "light_switch_state";

    public static boolean getLightSwitchState(Context context) {
        return SharedPrefsUtils.getBooleanValue(context, LIGHT_SWITCH_STATE_KEY, false);
    }

    public static void putLightSwitchState(Context context, boolean isOpen) {
        SharedPrefsUtils.putBooleanValue(context, LIGHT_SWITCH_STATE_KEY, isOpen);
    }

    private static final String WORK_INDICATION_SWITCH_STATE_KEY = "work_indication_switch_state";

    public static boolean getWorkIndicatingLampSwitch(Context context) {
        return SharedPrefsUtils.getBooleanValue(context, WORK_INDICATION_SWITCH_STATE_KEY, false);
    }

    public static void putWorkIndicatingLampSwitch(Context context, boolean isOpen) {
        SharedPrefsUtils.putBooleanValue(context, WORK_INDICATION_SWITCH_STATE_KEY, isOpen);
    }

    private static final String CHARGE_LAMP_SWITCH_STATE_KEY = "charge_lamp_state";

    public static boolean getChargeLampSwitch(Context context) {
        return SharedPrefsUtils.getBooleanValue(context, CHARGE_LAMP_SWITCH_STATE_KEY, false);
    }

    public static void putChargeLampSwitch(Context context, boolean isOpen) {
        SharedPrefsUtils.putBooleanValue(context, CHARGE_LAMP_SWITCH_STATE_KEY, isOpen);
    }

    private static final String HOT_TRACK_SWITCH_STATE_KEY = "hot_track";

    public static boolean getHotTrackSwitch(Context context) {
        return SharedPrefsUtils.getBooleanValue(context, HOT_TRACK_SWITCH_STATE_KEY, false);
    }

    public static void putHotTrackSwitch(Context context, boolean isOpen) {
        SharedPrefsUtils.putBooleanValue(context, HOT_TRACK_SWITCH_STATE_KEY, isOpen);
    }

    private static final String RESTORE_SWITCH_STATE_KEY = "restore";

    public static boolean getRestoreSwitch(Context context) {
        return SharedPrefsUtils.getBooleanValue(context, RESTORE_SWITCH_STATE_KEY, false);
    }

    public static void putRestoreSwitch(Context context, boolean isOpen) {
        SharedPrefsUtils.putBooleanValue(context, RESTORE_SWITCH_STATE_KEY, isOpen);
    }
}
