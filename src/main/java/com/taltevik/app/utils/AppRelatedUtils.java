/*
 * Reads the app's own version code and whether the installed build is marked debuggable.
 */
package com.taltevik.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.taltevik.app.MainApp;

public class AppRelatedUtils {

    public static int getVersion() {
        int versionCode = 0;
        try {
            // Any lookup failure is printed, and 0 is returned in place of a version code.
            versionCode = MainApp.getContext().getPackageManager().getPackageInfo(MainApp.getContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public static boolean isApkDebug(Context mContext) {
        ApplicationInfo info = mContext.getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

}
