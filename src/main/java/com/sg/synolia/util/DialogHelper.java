/*
 * Builds and shows one-off dialogs from layout resources, and each new call creates a new Dialog.
 * Every dialog gets a transparent window background, and most get a width equal to the
 * AppConstants screen width minus a tenth. That width depends on AppUtils.setScreenSize having
 * filled AppConstants before the dialog is shown. Button taps go through small private helpers
 * that either just close the dialog, or pass the tap to a caller's listener and then dismiss it.
 */
package com.sg.synolia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.common.module.model.AdsOfThisCategory;
import com.sg.synolia.R;

public class DialogHelper {

    /**
     * Update now opens the store page through AppUtils.openPlayStore and closes the dialog, and
     * Later only closes it. Touches outside the dialog do not close it, but Back still does.
     */
    public static void showUpdateCheckDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_update_check_temp);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            // Starts from the window's current attributes, so only the fields set next change.
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The MATCH_PARENT width is replaced two statements later, so only the WRAP_CONTENT
            // height remains from these two. For example, a 1080 px screen gives 1080 - 108 = 972
            // px.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = AppConstants.screenWidth - (AppConstants.screenWidth / 10);
            window.setAttributes(layoutParams);
        }

        TextView tvUpdateNow = dialog.findViewById(R.id.tvUpdateNow);
        TextView tvLater = dialog.findViewById(R.id.tvLater);

        tvUpdateNow.setOnClickListener(view -> onUpdateNowClicked(context, dialog, view));
        tvLater.setOnClickListener(view -> onLaterClicked(dialog, view));

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void onUpdateNowClicked(Context context, Dialog dialog, View view) {
        AppUtils.openPlayStore(context);
        // cancel also runs any cancel listener before dismissing, though none is set here.
        dialog.cancel();
    }

    private static void onLaterClicked(Dialog dialog, View view) {
        dialog.cancel();
    }

    /**
     * The new_version string is followed directly by version, so any spacing must come from the
     * resource. Update now runs only the caller's listener, which does not close the dialog by
     * itself; Later cancels it.
     */
    public static void showAppUpdateAvailableDialog(final Context mContext, String version, View.OnClickListener listener) {
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_app_update_available);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = AppConstants.screenWidth - (AppConstants.screenWidth / 10);
            window.setAttributes(layoutParams);
        }

        TextView tvAppVersion = dialog.findViewById(R.id.tvAppVersion);
        TextView tvUpdateNow = dialog.findViewById(R.id.tvUpdateNow);
        TextView tvLater = dialog.findViewById(R.id.tvLater);

        String versionData = mContext.getResources().getString(R.string.new_version).concat(version);
        tvAppVersion.setText(versionData);

        tvUpdateNow.setOnClickListener(listener);
        tvLater.setOnClickListener(view -> dismissUpdateDialog(dialog, view));

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void dismissUpdateDialog(Dialog dialog, View view) {
        dialog.cancel();
    }

    /**
     * Asks whether to open the advertised app in the store. The confirm text joins two string
     * resources around the app name and adds no spaces, so any spacing must come from the
     * resources.
     */
    public static void showNavigatePlayStoreDialog(final Activity activity, AdsOfThisCategory adsOfThisCategory, View.OnClickListener listener) {
        Dialog dialog = new Dialog(activity);

        dialog.setContentView(R.layout.dialog_navigate_playstore);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = AppConstants.screenWidth - (AppConstants.screenWidth / 10);
            window.setAttributes(layoutParams);
        }

        AppCompatImageView ivAdvAppLogo = dialog.findViewById(R.id.ivAdvAppLogo);
        AppCompatTextView tvAdvAppName = dialog.findViewById(R.id.tvAdvAppName);
        AppCompatTextView tvAdvDescription = dialog.findViewById(R.id.tvAdvDescription);
        AppCompatTextView tvYes = dialog.findViewById(R.id.tvYes);
        AppCompatTextView tvNo = dialog.findViewById(R.id.tvNo);

        FileHelper.loadImage(ivAdvAppLogo, adsOfThisCategory.getAppLogo(), adsOfThisCategory.getAppName(), tvAdvAppName, activity);

        String confirmMessage = activity.getResources().getString(R.string.are_you_sure_you_want_to_open)
                .concat(adsOfThisCategory.getAppName())
                .concat(activity.getResources().getString(R.string.in_playstore));
        tvAdvDescription.setText(confirmMessage);

        tvYes.setOnClickListener(view -> confirmAndDismiss(dialog, listener, view));
        tvNo.setOnClickListener(view -> cancelDialog(dialog, view));

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Dismisses before the listener runs, unlike the Allow and Deny helpers below, which run the
     * listener first. The listener receives the Yes view.
     */
    private static void confirmAndDismiss(Dialog dialog, View.OnClickListener listener, View view) {
        dialog.dismiss();
        listener.onClick(view);
    }

    private static void cancelDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Only the close icon is wired up. setCancelable is never called, so Back also closes this
     * dialog.
     */
    public static void showInternetConnectionDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_internet_connection);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = AppConstants.screenWidth - (AppConstants.screenWidth / 10);
            window.setAttributes(layoutParams);
        }

        AppCompatImageView ivClose = dialog.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * denyListener handles Deny and allowListener handles Allow; swapping the arguments swaps the
     * actions.
     * Back cannot close the dialog, so one of the two buttons must be pressed.
     */
    public static void showPinPasswordDialog(Context mContext, View.OnClickListener denyListener, View.OnClickListener allowListener) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_pin_password);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The width fills the parent, and the height stays as copied from the window
            // attributes, with no screen-width inset here.
            window.setAttributes(layoutParams);
        }
        AppCompatTextView allow = dialog.findViewById(R.id.tvAllow);
        AppCompatTextView deny = dialog.findViewById(R.id.tvDeny);
        // The listeners are set right after show, on the same thread, before any tap can be
        // handled.
        dialog.show();
        deny.setOnClickListener(view -> onPinDenyClicked(denyListener, dialog, view));
        allow.setOnClickListener(view -> onPinAllowClicked(allowListener, dialog, view));
    }

    /**
     * Runs the caller's listener first and then dismisses, so if the listener throws, the dialog
     * stays open.
     */
    private static void onPinDenyClicked(View.OnClickListener denyListener, Dialog dialog, View view) {
        denyListener.onClick(view);
        dialog.dismiss();
    }

    private static void onPinAllowClicked(View.OnClickListener allowListener, Dialog dialog, View view) {
        allowListener.onClick(view);
        dialog.dismiss();
    }

    /**
     * Same contract as showPinPasswordDialog: denyListener goes to Deny, allowListener to Allow, and
     * the dialog is not cancelable.
     */
    public static void showSingleTapLockDialog(Context context, View.OnClickListener denyListener, View.OnClickListener allowListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_single_tap_lock);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        AppCompatTextView allow = dialog.findViewById(R.id.tvAllow);
        AppCompatTextView deny = dialog.findViewById(R.id.tvDeny);
        dialog.show();
        deny.setOnClickListener(view -> onSingleTapDenyClicked(denyListener, dialog ,view));
        allow.setOnClickListener(view -> onSingleTapAllowClicked(allowListener, dialog, view));
    }

    /**
     * Same order as the pin dialog helpers: the listener runs first, then the dialog is dismissed.
     */
    private static void onSingleTapDenyClicked(View.OnClickListener denyListener, Dialog dialog, View view) {
        denyListener.onClick(view);
        dialog.dismiss();
    }

    private static void onSingleTapAllowClicked(View.OnClickListener allowListener, Dialog dialog, View view) {
        allowListener.onClick(view);
        dialog.dismiss();
    }

    /**
     * Button texts and the message come from the caller. denyListener goes to Deny, allowListener
     * to Allow, and the dialog is not cancelable.
     */
    public static void showTouchPasswordDialog(String allow, String deny, String msg, Context mContext, View.OnClickListener denyListener, View.OnClickListener allowListener) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_touch_password);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        AppCompatTextView tvAllow = dialog.findViewById(R.id.tvAllow);
        AppCompatTextView tvDeny = dialog.findViewById(R.id.tvDeny);
        AppCompatTextView tvMsg = dialog.findViewById(R.id.tvMsg);

        // The texts are set before show, so the dialog first appears with the caller's labels and
        // message.
        tvAllow.setText(allow);
        tvDeny.setText(deny);
        tvMsg.setText(msg);
        dialog.show();
        tvDeny.setOnClickListener(view -> onTouchDenyClicked(denyListener, dialog, view));

        tvAllow.setOnClickListener(view -> onTouchAllowClicked(allowListener, dialog, view));
    }

    /**
     * The caller's listener runs before dismiss, so an exception from it leaves the dialog open.
     */
    private static void onTouchDenyClicked(View.OnClickListener denyListener, Dialog dialog, View view) {
        denyListener.onClick(view);
        dialog.dismiss();
    }

    private static void onTouchAllowClicked(View.OnClickListener allowListener, Dialog dialog, View view) {
        allowListener.onClick(view);
        dialog.dismiss();
    }

    /**
     * Not cancelable, so the only way out is the tvBuy button, which only dismisses and runs no
     * caller action.
     */
    public static void showBuyAdFreePendingDialog(Context mContext) {
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_buy_adfree_pending);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = AppConstants.screenWidth - (AppConstants.screenWidth / 10);
            window.setAttributes(layoutParams);
        }
        dialog.setCancelable(false);
        AppCompatTextView tvBuy = dialog.findViewById(R.id.tvBuy);

        tvBuy.setOnClickListener(view -> dismissOnClick(dialog, view));

        dialog.show();
    }

    private static void dismissOnClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * showListener runs on Show and dismissListener on Dismiss; each button closes the dialog after
     * its listener returns.
     */
    public static void showDisplayEmojiDialog(Context mContext, View.OnClickListener showListener, View.OnClickListener dismissListener) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_display_emoji);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // A sixteenth is taken off instead of a tenth. For example, 1080 px gives 1080 - 67 =
            // 1013 px, because integer division drops the half.
            layoutParams.width = AppConstants.screenWidth - (AppConstants.screenWidth / 16);
            window.setAttributes(layoutParams);
        }
        AppCompatTextView showText = dialog.findViewById(R.id.tvShowEmoji);
        AppCompatTextView dismissText = dialog.findViewById(R.id.tvDismiss);

        AppCompatTextView tvMsg = dialog.findViewById(R.id.tvMsg);

        SpannableStringBuilder span = new SpannableStringBuilder(mContext.getResources().getString(R.string.emoji_option));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);

        // Bold and black both cover characters 21 up to, but not including, 27 of the emoji_option
        // string, which is six characters. The string must be at least 27 characters long, or
        // setSpan throws.
        span.setSpan(boldSpan, 21, 27, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(blackSpan, 21, 27, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tvMsg.setText(span);

        showText.setOnClickListener(view -> onEmojiShowClicked(showListener, dialog, view));

        dismissText.setOnClickListener(view -> onEmojiDismissClicked(dismissListener, dialog, view));
        // Neither Back nor a touch outside closes this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void onEmojiShowClicked(View.OnClickListener showListener, Dialog dialog, View view) {
        showListener.onClick(view);
        dialog.dismiss();
    }

    private static void onEmojiDismissClicked(View.OnClickListener dismissListener, Dialog dialog, View view) {
        dismissListener.onClick(view);
        dialog.dismiss();
    }
}
