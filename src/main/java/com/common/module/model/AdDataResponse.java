/*
 * Gson fills these fields from the ad server's JSON by their SerializedName keys; a key missing
 * from the JSON leaves its field null, or false for isStatusChanged.
 */
package com.common.module.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ad server's answer for one app key:
 * {"data":[{"ads_of_this_category":[...]}],"privacy_url":...,"is_status_changed":...}.
 */
public class AdDataResponse {

    /**
     * BaseActivity.loadAdData turns the whole response back into JSON with Gson before storing it,
     * so these keys also name the fields in the stored data file.
     */
    @SerializedName("data")
    private List<Data> data;

    @SerializedName("privacy_url")
    private String privacyUrl;

    @SerializedName("is_status_changed")
    private boolean isStatusChanged;

    public List<Data> getData() {
        return data;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public boolean isStatusChanged() {
        return isStatusChanged;
    }

    public static class Data {

        @SerializedName("ads_of_this_category")
        private List<AdsOfThisCategory> adsOfThisCategory;

        public List<AdsOfThisCategory> getAdsOfThisCategory() {
            return adsOfThisCategory;
        }
    }
}
