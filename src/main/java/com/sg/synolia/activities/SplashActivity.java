/*
 * Runs once per launch before the home screen: it stores AppUtils.isInstalledFromTrustedStore
 * under IS_FROM_PLAY_STORE, clears BaseApplication.isFirstLaunch and, when online, lets
 * requestConsent fill AppConstants.consent.
 */
package com.sg.synolia.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.application.BaseApplication;
import com.sg.synolia.util.AppUtils;

/**
 * The launcher screen: records whether the app came from a trusted store, fetches the consent
 * data, then opens MainActivity and finishes. Offline it goes on at once.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AppPref.getInstance(this).setValue(AppPref.IS_FROM_PLAY_STORE, AppUtils.isInstalledFromTrustedStore(this));
        BaseApplication.isFirstLaunch = false;

        if (AppUtils.isInternetConnected(this)) {
            // The home screen opens once the fetch ends, whether it succeeded or not.
            BaseActivity.requestConsent(this, this::openHome, this::openHome);
        } else {
            // Offline, the consent data stays as it was, possibly unset, when the home screen
            // opens.
            openHome();
        }
    }

    private void openHome() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // to it.
        finish();
    }
}
