package com.module.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.sg.synolia.R;

/**
 * Confirm dialogs of the home screen. Confirm dismisses and then runs the caller's listener;
 * cancel only dismisses.
 */
public class Utils {

    public static void showDialogBuyAdFree(Activity activity, View.OnClickListener listener) {
        showConfirmDialog(activity, activity.getString(R.string.buy_ad_free_msg), activity.getString(R.string.buy_ad_free_confirm), listener);
    }

    public static void showRateAppDialog(Activity activity, View.OnClickListener listener) {
        showConfirmDialog(activity, activity.getString(R.string.rate_app_msg), activity.getString(R.string.rate_app_confirm), listener);
    }

    private static void showConfirmDialog(Activity activity, String msg, String confirm, View.OnClickListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_touch_password);

        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        TextView tvAllow = dialog.findViewById(R.id.tvAllow);
        TextView tvDeny = dialog.findViewById(R.id.tvDeny);

        tvMsg.setText(msg);
        tvAllow.setText(confirm);
        tvDeny.setText(activity.getString(R.string.cancel));

        tvAllow.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onClick(view);
        });
        tvDeny.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }
}
