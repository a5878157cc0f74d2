/*
 * Shared lifecycle and server work for the app's screens. onCreate sets the layout, binds
 * ButterKnife, copies the purchase state into AppPref and posts the subclass's ServiceCallback.
 * Network calls go through RetrofitProvider's ad and consent services, and their results are moved
 * to the main thread with runOnUiThread before any UI is touched or a screen is called back.
 * Screens get results through interfaces: OnAdLoaded for ads and ScreenCallback for the privacy
 * policy. AppConstants.consent is the shared holder that fetchConsentData reads afterwards.
 */
package com.sg.synolia.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.android.billing.BillingStandIn;
import com.common.module.model.AdDataResponse;
import com.common.module.model.Consent;
import com.common.module.model.ConsentResponse;
import com.common.module.storage.AppPref;
import com.google.gson.Gson;
import com.sg.synolia.R;
import com.sg.synolia.callback.ScreenCallback;
import com.sg.synolia.callback.ServiceCallback;
import com.sg.synolia.datalayers.retrofit.ApiInterface;
import com.sg.synolia.datalayers.retrofit.RetrofitProvider;
import com.sg.synolia.datalayers.serverad.OnAdLoaded;
import com.sg.synolia.util.AppConstants;
import com.sg.synolia.util.AppUtils;
import com.sg.synolia.util.DialogHelper;
import com.sg.synolia.util.FileHelper;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's screens: sets the layout from getLayoutResId, binds the views, reads the
 * purchase state and then notifies the screen's ServiceCallback. Also holds the server ads, the
 * consent data and the ad-free purchase.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /**
     * The same product id is used to read the ad-free state and to buy it, so readPurchaseState
     * and showBuyAdFreePendingDialog stay in step.
     */
    private static final String SKU_REMOVE_ADS = "remove_ads";

    protected abstract Integer getLayoutResId();

    /**
     * May return null when the screen needs no notice.
     */
    protected abstract ServiceCallback getServiceCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutResId must give a layout before ButterKnife.bind runs, because bind looks up
        // views in it.
        setContentView(getLayoutResId());
        ButterKnife.bind(this);

        // Runs each time a screen is created, so AppPref holds the billing service's current
        // answer before the subclass reads REMOVE_ADS_KEY.
        readPurchaseState();

        ServiceCallback serviceCallback = getServiceCallback();
        if (serviceCallback != null) {
            // Posted, so that the subclass's own onCreate (which runs after this one returns)
            // has set up its fields before the callback reads them.
            new Handler(Looper.getMainLooper()).post(serviceCallback::onServiceStarted);
        }
    }

    /**
     * The purchase state comes only from the billing service.
     */
    private void readPurchaseState() {
        AppPref appPref = AppPref.getInstance(this);
        // Both keys are overwritten every time, so a false answer clears a value that was stored
        // earlier.
        appPref.setValue(AppPref.REMOVE_ADS_KEY, BillingStandIn.isPurchased(SKU_REMOVE_ADS));
        appPref.setValue(AppPref.IS_PURCHASE_PENDING, BillingStandIn.isPending(SKU_REMOVE_ADS));
    }

    public void startNewActivity(Intent intent) {
        startActivity(intent);
    }

    public void showMessage(String message, boolean isLong) {
        Toast.makeText(this, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void logEvent(String event) {
        Log.i(TAG, event);
    }

    /**
     * Fetches this app's server ads and stores them with FileHelper.writeDataFile, and their status
     * flag under AppPref.IS_STATUS_CHANGED. The outcome reaches the activity's OnAdLoaded.adLoad on
     * the main thread: true once stored, false when offline or on any failure.
     */
    public void loadAdData(Activity activity) {
        // Offline, it reports false without making a request, still through onAdDataResult, so the
        // screen gets an answer on this path too.
        if (!AppUtils.isInternetConnected(activity)) {
            onAdDataResult(activity, false);
            return;
        }
        RetrofitProvider.createAdService(ApiInterface.class).getServerAdsUsingAppKey(activity.getPackageName()).enqueue(new Callback<AdDataResponse>() {
            @Override
            public void onResponse(Call<AdDataResponse> call, Response<AdDataResponse> response) {
                // A non-2xx reply or an empty body counts as a failure; nothing is written then,
                // so the file and flag stored last time stay as they were.
                if (response.isSuccessful() && response.body() != null) {
                    // The file is written before the flag is set and the screen is called back, so
                    // a screen reacting to adLoad(true) can already read the new data.
                    FileHelper.writeDataFile(activity, new Gson().toJson(response.body()));
                    AppPref.getInstance(activity).setValue(AppPref.IS_STATUS_CHANGED, response.body().isStatusChanged());
                    activity.runOnUiThread(() -> onAdDataResult(activity, true));
                } else {
                    activity.runOnUiThread(() -> onAdDataResult(activity, false));
                }
            }

            @Override
            public void onFailure(Call<AdDataResponse> call, Throwable t) {
                activity.runOnUiThread(() -> onAdDataResult(activity, false));
            }
        });
    }

    /**
     * An activity that does not implement OnAdLoaded gets no notice, but the fetched data is still
     * stored.
     */
    private static void onAdDataResult(Activity activity, boolean isLoaded) {
        if (activity instanceof OnAdLoaded) {
            ((OnAdLoaded) activity).adLoad(isLoaded);
        }
    }

    /**
     * Gets the consent data into AppConstants.consent and EEA_USER, then opens the policy through
     * the activity's ScreenCallback. A failure shows the internet dialog.
     */
    public void fetchPrivacyPolicyData(Activity activity) {
        // requestConsent runs both runnables on the main thread, so this callback and the dialog
        // can touch views directly.
        requestConsent(activity, () -> {
            if (activity instanceof ScreenCallback) {
                ((ScreenCallback) activity).onScreenUnlocked();
            }
        }, () -> DialogHelper.showInternetConnectionDialog(activity));
    }

    /**
     * Gets the consent data into AppConstants.consent and EEA_USER, then shows the consent dialog.
     * A failure shows the internet dialog.
     */
    public void fetchConsentData(Activity activity) {
        // The consent passed in is the one requestConsent stored just before calling onLoaded.
        requestConsent(activity, () -> showConsentDialog(true, activity, AppConstants.consent),
                () -> DialogHelper.showInternetConnectionDialog(activity));
    }

    /**
     * Asks the consent server for this app's consent data. On success it is stored in
     * AppConstants.consent and EEA_USER and onLoaded runs; otherwise onFailed runs. Both run on
     * the main thread.
     */
    static void requestConsent(Activity activity, Runnable onLoaded, Runnable onFailed) {
        // Package-private and static, so SplashActivity, which is not a BaseActivity, calls it
        // too; the package name is the only parameter sent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("packageName", activity.getPackageName());
        RetrofitProvider.createConsentService(ApiInterface.class).getConsent(params).enqueue(new Callback<Consent>() {
            @Override
            public void onResponse(Call<Consent> call, Response<Consent> response) {
                // Storing and calling back happen in one main-thread block, so onLoaded finds
                // AppConstants.consent and EEA_USER_KEY already set.
                Consent consent = response.body();
                activity.runOnUiThread(() -> {
                    if (response.isSuccessful() && consent != null) {
                        AppConstants.consent = consent;
                        AppPref.getInstance(activity).setValue(AppPref.EEA_USER_KEY, consent.getData().isEeaUser());
                        onLoaded.run();
                    } else {
                        onFailed.run();
                    }
                });
            }

            @Override
            public void onFailure(Call<Consent> call, Throwable t) {
                // A network or parsing failure takes the same onFailed path as a bad reply.
                activity.runOnUiThread(onFailed);
            }
        });
    }

    /**
     * Asks for personalised or non-personalised ads. The choice is stored (ADS_CONSENT_SET_KEY,
     * SHOW_NON_PERSONALIZE_ADS_KEY) and posted to the consent server.
     */
    public void showConsentDialog(boolean cancelable, Activity activity, Consent consent) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_consent);
        // When cancelable is false, the user has to pick one of the two buttons to close the
        // dialog.
        dialog.setCancelable(cancelable);

        TextView tvConsentMsg = dialog.findViewById(R.id.tvConsentMsg);
        View btnPersonalized = dialog.findViewById(R.id.btnPersonalized);
        View btnNonPersonalized = dialog.findViewById(R.id.btnNonPersonalized);

        // The policy URL fills the consent_msg format string, so consent must carry both data and
        // account.
        tvConsentMsg.setText(activity.getString(R.string.consent_msg, consent.getData().getAccount().getUrlPp()));
        // Personalised passes nonPersonalized=false, which the posted body turns back into
        // personalized=true.
        btnPersonalized.setOnClickListener(view -> onConsentSelected(activity, dialog, false));
        btnNonPersonalized.setOnClickListener(view -> onConsentSelected(activity, dialog, true));

        dialog.show();
    }

    private void onConsentSelected(Activity activity, Dialog dialog, boolean nonPersonalized) {
        AppPref appPref = AppPref.getInstance(activity);
        // Stored before the post and whatever its outcome, so the choice holds even when the
        // server can't be reached.
        appPref.setValue(AppPref.ADS_CONSENT_SET_KEY, true);
        appPref.setValue(AppPref.SHOW_NON_PERSONALIZE_ADS_KEY, nonPersonalized);

        HashMap<String, Object> body = new HashMap<>();
        body.put("packageName", activity.getPackageName());
        // Example: nonPersonalized=true posts personalized=false.
        body.put("personalized", !nonPersonalized);
        RetrofitProvider.createConsentService(ApiInterface.class).postSelection(body).enqueue(new Callback<ConsentResponse>() {
            @Override
            public void onResponse(Call<ConsentResponse> call, Response<ConsentResponse> response) {
                ConsentResponse consentResponse = response.body();
                if (response.isSuccessful() && consentResponse != null) {
                    // The reply only goes to the log; the stored choice does not depend on it.
                    logEvent("Consent posted: " + consentResponse.isStatus() + " " + consentResponse.getMessage());
                } else {
                    logEvent("Consent not posted: HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ConsentResponse> call, Throwable t) {
                logEvent("Consent not posted: " + t);
            }
        });
        // Dismissed right after the call is enqueued, without waiting for the reply.
        dialog.dismiss();
    }

    /**
     * Buys the ad-free version through the billing service, stores the state it answers and shows
     * the pending dialog.
     */
    public void showBuyAdFreePendingDialog() {
        // readPurchaseState runs straight after purchase, so AppPref holds whatever the billing
        // service reports at that moment, which may still be pending.
        BillingStandIn.purchase(this, SKU_REMOVE_ADS);
        readPurchaseState();
        DialogHelper.showBuyAdFreePendingDialog(this);
    }
}
