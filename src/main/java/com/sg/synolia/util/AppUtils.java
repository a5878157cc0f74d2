/*
 * Static helpers used across the app for connectivity checks, store and share intents,
 * notifications, screen setup, and comparison of touch patterns made of Coordinate points. The
 * pattern checks build on one another: distanceBetween gives the gap between two points,
 * getPatternTolerance gives the density-based limit, and isPatternMatch and isPatternContained
 * compare point lists against that limit. setScreenSize writes the shared AppConstants screen size
 * that DialogHelper reads, so it must run before any sized dialog is shown.
 */
package com.sg.synolia.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.sg.synolia.R;
import com.sg.synolia.activities.SplashActivity;
import com.sg.synolia.lockview.Coordinate;
import com.sg.synolia.util.helper.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AppUtils {

    /**
     * Returns true when a network is connected, and from Lollipop on also when one is still
     * connecting; any exception along the way ends in false rather than propagating.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager;
        // The application context is tried first. If that throws, the given context is used, and
        // if that also throws, the manager stays null and the method returns false.
        try {
            connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception ex) {
                connectivityManager = null;
                ex.printStackTrace();
            }
        }
        try {
            if (connectivityManager != null) {
                // From Lollipop on only the active network is checked, and isConnectedOrConnecting
                // counts a connection still being set up as online.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
                } else {
                    // Older versions scan every network, stop at the first one in the CONNECTED
                    // state and log its type name.
                    NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                    if (info != null) {
                        for (NetworkInfo networkInfo : info) {
                            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                                LogHelper.logInfo("Utils", "isConnectingToInternet: NETWORKNAME=" + networkInfo.getTypeName());
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the default display's size in pixels in AppConstants. If the window service is
     * unavailable, the fields keep their previous values.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void setScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return;
        }
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        AppConstants.screenWidth = size.x;
        AppConstants.screenHeight = size.y;
    }

    public static void openPlayStore(Context context) {
        // The market: scheme needs a store app to handle it. If none is installed, startActivity
        // throws ActivityNotFoundException and the catch opens the web page for the same package
        // instead.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_DOCUMENT is added only from Lollipop on. NEW_TASK lets a non-activity context start
        // the store, and NO_HISTORY keeps it out of the back stack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }


    /**
     * Shares inputText, then a blank line, then the store link for this package, through the
     * system chooser. For example, "Try it" becomes "Try it", an empty line, and then the link.
     */
    public static void shareApp(Context context, String inputText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        String text = inputText + "\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    public static void openAppSettings(Activity context, int requestCode) {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        // A requestCode above 0 sends a result back to the activity's onActivityResult; 0 or a
        // negative code opens settings without waiting for one.
        if (requestCode > 0) {
            context.startActivityForResult(i, requestCode);
        } else {
            context.startActivity(i);
        }
    }


    /**
     * NEW_TASK together with CLEAR_TASK starts the splash screen in a fresh task and removes any
     * activities already in it. The extra under keyLaunchedFromNotif marks this launch as coming
     * from a notification.
     */
    public static Intent createSplashIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(AppConstants.keyLaunchedFromNotif, true);
        return intent;
    }

    /**
     * Posts a notification that opens intent when tapped and removes itself afterwards. Posting
     * again with the same notificationId replaces the earlier notification.
     */
    public static void showNotification(Context context, String ChannelId, int notificationId, String contentTitle,
                                        String contentText, Intent intent) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) return;
        // With FLAG_ONE_SHOT the pending intent can be sent only once; request code 0 is used on
        // every call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int color = ContextCompat.getColor(context, R.color.colorPrimary);

        // From Android O a channel is required. Creating it again with an existing ID does not
        // change its importance, lights or vibration, because the system fixes those after the
        // first creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(ChannelId, context.getString(R.string.scheduled_notification), NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(context.getString(R.string.scheduled_notification));
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);

            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, ChannelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);

        notificationBuilder.setContentTitle(contentTitle).setContentText(contentText);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentText));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        // DEFAULT_ALL asks for the default sound, vibration and lights, in addition to the sound
        // set explicitly above.
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        notificationBuilder.setColor(color);
        notificationBuilder.setContentIntent(pendingIntent);
        mNotificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * True only when the installer that the package manager reports is one of the two listed
     * package names. An unknown installer is reported as null and gives false.
     */
    public static boolean isInstalledFromTrustedStore(Context context) {
        ArrayList<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null && validInstallers.contains(installer);

    }

    /**
     * Euclidean distance in pixels; for example, the points (0,0) and (3,4) give 5.
     */
    public static double distanceBetween(Coordinate coord1, Coordinate coord2) {
        float deltaX = coord1.getX() - coord2.getX();
        float deltaY = coord1.getY() - coord2.getY();
        return Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
    }

    /**
     * Pairs points by index, so both lists must hold the same number of points in the same order,
     * with each pair within getPatternTolerance.
     */
    public static boolean isPatternMatch(Context context, ArrayList<Coordinate> pattern, ArrayList<Coordinate> input) {
        int patternSize = pattern.size();
        float tolerance = getPatternTolerance(context);
        if (patternSize != input.size()) return false;
        // This is reached only when the sizes are equal, so it rejects the case where both lists
        // are empty.
        if (pattern.size() == 0 || input.size() == 0) return false;

        for (int i = 0; i < patternSize; i++) {
            if (distanceBetween(pattern.get(i), input.get(i)) > tolerance) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 70 divided by the density scale (densityDpi / 160). For example, at 320 dpi the
     * scale is 2.0 and the result is 35.
     */
    public static float scaledPatternSize(float scaledPixels, Context context) {
        DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
        float scaleFactor = mDisplayMetrics.densityDpi / 160f;
        return 70 / scaleFactor;
    }

    // True when the input points appear in order as a run inside the pattern, each within the density tolerance.
    public static boolean isPatternContained(Context context, ArrayList<Coordinate> pattern, ArrayList<Coordinate> input) {
        int patternSize = pattern.size();
        int inputSize = input.size();
        // A pattern shorter than the input cannot contain it. An empty input never reaches the
        // match branch below, so it also gives false.
        if (pattern.size() < input.size()) return false;

        float tolerance = getPatternTolerance(context);

        // lastPtr is the index of the next input point to match, so it also counts how many input
        // points the current run has matched.
        int lastPtr = 0;
        for (int i = 0; i < patternSize; i++) {
            if (lastPtr < inputSize) {
                if (distanceBetween(pattern.get(i), input.get(lastPtr)) > tolerance) {
                    // On a mismatch, the run restarts one step after where it began: i drops back
                    // to the run's first pattern index, and the loop's i++ moves past it. For
                    // example, a run that began at pattern index 2, matched indexes 2 and 3 and
                    // fails at 4 (lastPtr 2) sets i to 2, so the next pass compares pattern index
                    // 3 with input index 0.
                    i -= lastPtr;
                    lastPtr = 0;
                } else {
                    // The last input point has just matched, so the whole input lies in
                    // consecutive pattern points.
                    if (lastPtr == inputSize - 1) {
                        return true;
                    } else {
                        lastPtr++;
                    }
                }
            }
        }
        return false;
    }

    // Maximum distance in pixels between two points that still counts as a match, by screen density.
    public static float getPatternTolerance(Context context) {
        DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
        int densityDpi = mDisplayMetrics.densityDpi;
        float tolerance = 90;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                tolerance = 40;
                break;

            case DisplayMetrics.DENSITY_HIGH:
                tolerance = 50;
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                tolerance = 60;
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                tolerance = 90;
                break;

            case DisplayMetrics.DENSITY_XXXHIGH:
                tolerance = 120;
                break;

        }
        return tolerance;
    }

    /**
     * Compares the fully qualified class name with each entry of the running service list. On
     * newer platform versions that list covers only the caller's own services.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the window's fullscreen flag and ORs SYSTEM_UI_FLAG_FULLSCREEN into the current decor
     * visibility, so any visibility bits already set are kept.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = activity.getWindow().getDecorView();
        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Before 09:00 this returns the minutes until 09:00 today; from 09:00 on, the minutes until
     * 21:00 today, e.g. 14:30 gives 390; from 21:00 on, the minutes until 09:00 the next day, e.g.
     * 22:00 gives 660. Milliseconds are not zeroed and toMinutes truncates, so 08:59:30 gives 0.
     */
    public static long minutesUntilNextTimeSlot() {
        // All three calendars start from the current instant, so both slots fall on today's date.
        Calendar selectedCalendar = Calendar.getInstance();
        Calendar firstSlotCalendar = Calendar.getInstance();
        Calendar secondSlotCalendar = Calendar.getInstance();

        firstSlotCalendar.set(Calendar.HOUR_OF_DAY, 9);
        firstSlotCalendar.set(Calendar.MINUTE, 0);
        firstSlotCalendar.set(Calendar.SECOND, 0);

        secondSlotCalendar.set(Calendar.HOUR_OF_DAY, 21);
        secondSlotCalendar.set(Calendar.MINUTE, 0);
        secondSlotCalendar.set(Calendar.SECOND, 0);

        Date selectedDate = selectedCalendar.getTime();
        Date firstSlotDate = firstSlotCalendar.getTime();
        Date secondSlotDate = secondSlotCalendar.getTime();

        long delta = firstSlotDate.getTime() - selectedDate.getTime();
        // At or after 09:00 the first slot has passed, so 21:00 is tried next.
        if (delta <= 0) {
            delta = secondSlotDate.getTime() - selectedDate.getTime();
        }
        if (delta <= 0) {
            // Both of today's slots have passed, so one day is added to today's 09:00.
            delta = firstSlotDate.getTime() + TimeUnit.DAYS.toMillis(1) - selectedDate.getTime();
        }

        return TimeUnit.MILLISECONDS.toMinutes(delta);
    }

    /**
     * Rebuilds ll with dotCount text dots; clearing it first keeps repeated calls from stacking
     * dots. currentPage indexes both color arrays and the dots array, so it must be below dotCount
     * and below the length of each array.
     */
    public static void createPageDots(Context context, int currentPage, int dotCount, LinearLayout ll) {
        TextView[] dots = new TextView[dotCount];
        int[] colorsActive = context.getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = context.getResources().getIntArray(R.array.array_dot_inactive);
        ll.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(context);
            // The numeric HTML entity is rendered as a single dot glyph.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // Every dot first gets the inactive color chosen for the current page, and afterwards
            // only the current page's dot is recolored.
            dots[i].setTextColor(colorsInactive[currentPage]);
            ll.addView(dots[i]);
        }

        // Guards against a dotCount of 0, where there is no dot to highlight.
        if (dots.length > 0) {
            dots[currentPage].setTextColor(colorsActive[currentPage]);
        }
    }
}
