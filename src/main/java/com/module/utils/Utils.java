/*
 * Each public method reads its message and confirm label from string resources and passes them,
 * together with the shared cancel label, through showConfirmDialog.
 */
package com.module.utils;

import android.app.Activity;
import android.view.View;

import com.sg.synolia.R;
import com.sg.synolia.util.DialogHelper;

/**
 * Confirm dialogs of the home screen, shown through DialogHelper.showTouchPasswordDialog: confirm
 * runs the caller's listener and dismisses; cancel only dismisses.
 */
public class Utils {

    public static void showDialogBuyAdFree(Activity activity, View.OnClickListener listener) {
        showConfirmDialog(activity, activity.getString(R.string.buy_ad_free_msg), activity.getString(R.string.buy_ad_free_confirm), listener);
    }

    public static void showRateAppDialog(Activity activity, View.OnClickListener listener) {
        showConfirmDialog(activity, activity.getString(R.string.rate_app_msg), activity.getString(R.string.rate_app_confirm), listener);
    }

    private static void showConfirmDialog(Activity activity, String msg, String confirm, View.OnClickListener listener) {
        // The first listener passed is an empty lambda and the caller's listener comes second; the
        // class comment says which button each one belongs to.
        DialogHelper.showTouchPasswordDialog(confirm, activity.getString(R.string.cancel), msg, activity, view -> {
        }, listener);
    }
}
