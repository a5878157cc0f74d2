/*
 * Gson fills this two-level tree from the consent reply. BaseActivity.requestConsent stores it in
 * AppConstants.consent and copies eeaUser into AppPref, and showConsentDialog puts urlPp into the
 * consent message.
 */
package com.common.module.model;

import com.google.gson.annotations.SerializedName;

/**
 * The consent server's answer for this app: {"data":{"account":{"url_pp":...},"eea_user":...}}.
 */
public class Consent {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("account")
        private Account account;

        /**
         * An eea_user key missing from the JSON reads as false.
         */
        @SerializedName("eea_user")
        private boolean eeaUser;

        public Account getAccount() {
            return account;
        }

        public boolean isEeaUser() {
            return eeaUser;
        }
    }

    public static class Account {

        @SerializedName("url_pp")
        private String urlPp;

        public String getUrlPp() {
            return urlPp;
        }
    }
}
