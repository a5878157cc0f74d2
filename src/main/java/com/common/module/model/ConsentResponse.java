/*
 * Gson reads the reply to BaseActivity.onConsentSelected's post into these fields; both are only
 * logged, and a missing status reads as false.
 */
package com.common.module.model;

import com.google.gson.annotations.SerializedName;

/**
 * The consent server's answer to a posted choice: {"status":true,"message":"saved"}.
 */
public class ConsentResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
