/*
 * Static helpers for runtime permissions: checking and requesting them, deciding whether to show a
 * rationale, and two non-cancelable dialogs, one explaining a permission with allow and skip
 * buttons and one asking for overlay access. The explanation dialog is kept in the static dialog
 * field so dismissPermissionDialog can close it from elsewhere; the overlay dialog is not stored.
 * Each button closes its dialog and calls the listener the caller passed in.
 */
package com.sg.synolia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sg.synolia.R;
import com.sg.synolia.util.helper.LogHelper;

public class PermissionDialogs {
    private static Dialog dialog;

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity context, String[] permissions, int request_code) {
        // The result arrives later through the activity's onRequestPermissionsResult with the same
        // request code.
        ActivityCompat.requestPermissions(context, permissions, request_code);
    }

    public static void showPermissionDialog(Activity context, String message, String purposeMsg, View.OnClickListener allowListener, View.OnClickListener denyListener) {
        Dialog dialog = new Dialog(context);
        // The local dialog shadows the static field; storing it here lets dismissPermissionDialog
        // reach it, while the click handlers close over the local one.
        PermissionDialogs.dialog = dialog;
        dialog.setContentView(R.layout.dialog_external_permisions);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Overrides the MATCH_PARENT width just set with 90% of the screen by integer math,
            // e.g. screenWidth 1080 gives 1080 - 108 = 972 px.
            lp.width = AppConstants.screenWidth - (AppConstants.screenWidth / 10);
            window.setAttributes(lp);
        }

        TextView tvAllow = dialog.findViewById(R.id.tvAllow);
        TextView tvSkip = dialog.findViewById(R.id.tvSkip);

        TextView tvMessage = dialog.findViewById(R.id.tvPermissionMsg);
        TextView tvPurposeMsg = dialog.findViewById(R.id.tvPurposePermissionMsg);
        tvMessage.setText(message);
        tvPurposeMsg.setText(purposeMsg);

        // Back presses and outside touches do not close it; only the two buttons do.
        dialog.setCancelable(false);

        tvAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener; the static field still points at this
                // dialog until dismissPermissionDialog clears it.
                dialog.dismiss();
                allowListener.onClick(v);
            }
        });

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                denyListener.onClick(v);
            }
        });
        dialog.show();
    }

    public static void dismissPermissionDialog() {
        try {
            // Dismisses only a showing dialog, but clears the reference either way; any exception
            // is printed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            LogHelper.logDebug("hideDialogWhenDeniedPermission", "dismiss");
            dialog = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first permission not yet granted, or an empty string when all are granted.
     */
    private static String findMissingPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return permission;
            }
        }
        return "";
    }

    public static boolean shouldShowRationale(Activity context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the first missing permission is asked about; with none missing, or below
            // Android M, the answer is false.
            String missingPermission = findMissingPermission(context, permissions);
            if (!TextUtils.isEmpty(missingPermission)) {
                return context.shouldShowRequestPermissionRationale(missingPermission);
            }
        }
        return false;
    }

    public static boolean canDrawOverlays(Context context) {
        // Before Android M the overlay permission is granted at install, so this reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return android.provider.Settings.canDrawOverlays(context);
    }

    public static void showOverlayDialog(Activity activity, View.OnClickListener cancel, View.OnClickListener ok) {
        // Not stored in the static field, so dismissPermissionDialog cannot close it.
        Dialog dialog = new Dialog(activity);

        dialog.setContentView(R.layout.dialog_overlay_permission);
        dialog.setCancelable(false);

        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            windowParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowParams);
        }

        AppCompatTextView tvAllow = dialog.findViewById(R.id.tvAllow);
        AppCompatTextView tvDeny = dialog.findViewById(R.id.tvDeny);

        // Shown before the listeners are attached; both handlers run the caller's listener and
        // then dismiss, the reverse of the explanation dialog's order.
        dialog.show();

        tvDeny.setOnClickListener(v -> handleDenyClick(cancel, dialog, v));

        tvAllow.setOnClickListener(v -> handleAllowClick(ok, dialog, v));
    }

    private static void handleDenyClick(View.OnClickListener cancel, Dialog dialog, View v) {
        cancel.onClick(v);
        dialog.dismiss();
    }

    private static void handleAllowClick(View.OnClickListener ok, Dialog dialog, View v) {
        ok.onClick(v);
        dialog.dismiss();
    }
}
