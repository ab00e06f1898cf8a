package com.taltevik.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taltevik.app.db.DaoMaster;
import com.taltevik.app.db.DaoSession;

/**
 * The application: opens the database session and sets up the image loader once, and keeps the
 * model of the connected device and the selected storage for every screen.
 */
public class MainApp extends Application {
    private static final String DB_NAME = "taltevik.db";
    private static MainApp mainApp;

    private DaoSession daoSession;
    /** Set by MainActivity when a known model answers; empty until then. */
    private String deviceName = "";
    /** 1 = the phone's own storage, 2 = the external SD card (as SdCardUtils.getSDPath reads it). */
    private int storageType = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        mainApp = this;
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, DB_NAME).getWritableDb()).newSession();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static MainApp getMainApp() {
        return mainApp;
    }

    public static Context getContext() {
        return mainApp.getApplicationContext();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getStorageType() {
        return storageType;
    }
}
