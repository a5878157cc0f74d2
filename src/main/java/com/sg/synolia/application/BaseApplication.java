/*
 * Application entry point that stores itself in the static instance field, records screen
 * dimensions for AppUtils and CommonUtils, starts the Mobile Ads SDK, and hands WorkManager a
 * default configuration.
 */
package com.sg.synolia.application;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.common.module.utils.CommonUtils;
import com.google.android.gms.ads.MobileAds;
import com.sg.synolia.util.AppUtils;

import java.util.Date;
import java.util.Random;

public class BaseApplication extends MultiDexApplication implements Configuration.Provider {

    public static BaseApplication instance;

    /**
     * Set to true when the class loads, so once per process.
     */
    public static boolean isFirstLaunch = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MultiDex.install(this);
        AppUtils.setScreenSize(this);
        CommonUtils.setWindowDimensions(this);
        MobileAds.initialize(this);
    }

    /**
     * WorkManager starts on demand with this configuration when the manifest's initializer has not
     * run.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public int generateId() {
        int id = 0;
        try {
            // Seconds since the epoch reduced modulo Integer.MAX_VALUE, e.g. 5,000,000,000 s gives
            // 705,032,706; calls within the same second return the same id.
            id = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback id lies between 10 and 9008.
            id = new Random().nextInt(8999) + 10;
        }
        return id;
    }
}
