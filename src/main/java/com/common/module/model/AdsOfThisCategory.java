/*
 * One entry of Data.adsOfThisCategory as Gson reads it: AdvertiseAdapter shows its logo and name,
 * and hands the whole entry to onClickOfAdvItem on a tap.
 */
package com.common.module.model;

import com.google.gson.annotations.SerializedName;

/**
 * One advertised app: {"app_name":...,"app_logo":...,"play_store_url":...}.
 */
public class AdsOfThisCategory {

    @SerializedName("app_logo")
    private String appLogo;

    @SerializedName("app_name")
    private String appName;

    @SerializedName("play_store_url")
    private String playStoreUrl;

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppName() {
        return appName;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }
}
