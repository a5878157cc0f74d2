package com.common.module.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ad server's answer for one app key:
 * {"data":[{"ads_of_this_category":[...]}],"privacy_url":...}.
 */
public class AdDataResponse {

    @SerializedName("data")
    private List<Data> data;

    @SerializedName("privacy_url")
    private String privacyUrl;

    public List<Data> getData() {
        return data;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public static class Data {

        @SerializedName("ads_of_this_category")
        private List<AdsOfThisCategory> adsOfThisCategory;

        public List<AdsOfThisCategory> getAdsOfThisCategory() {
            return adsOfThisCategory;
        }
    }
}
