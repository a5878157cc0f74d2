/*
 * Keeps a draggable lock icon and a full-screen translucent background floating over other apps,
 * backed by a foreground notification. Every onStartCommand sets the single-tap preference, makes
 * any existing background and icon visible and posts the notification. The three overlay windows
 * are built by addViews only when the start comes from tapping that notification and no windows
 * exist yet. On the icon, a quick tap hides the background and icon, a drag moves the icon, and a
 * 600 ms hold shows a remove target at the bottom centre. Dropping the icon on that target
 * detaches the icon and target windows, and the next notification tap builds them again.
 */
package com.sg.synolia.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.util.helper.LogHelper;

public class TapToLockScreenService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy and stopLockService; getInstance returns it when
     * set, or creates an object with the constructor when it is null.
     */
    private static TapToLockScreenService instance;
    RelativeLayout floatingView;
    WindowManager windowManager;
    /**
     * Raw finger position and window position taken at ACTION_DOWN; every move and the drop are
     * worked out as offsets from these.
     */
    int touchStartX, touchStartY, viewStartX, viewStartY;
    private final String tag = "TapToLockScreenService";
    /**
     * Filled from the default display in addViews and used for clamping the icon and placing the
     * remove target.
     */
    final Point screenSize = new Point();
    private RelativeLayout backgroundView;
    RelativeLayout removeTarget;
    ImageView removeImage;
    private ImageView lockIcon;
    /**
     * Stops a repeated notification tap from adding a second set of windows; it is reset when the
     * icon is dropped on the remove target.
     */
    boolean viewsCreated;

    public static TapToLockScreenService getInstance() {
        if (instance == null) {
            instance = new TapToLockScreenService();
        }
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addViews() {
        // TYPE_APPLICATION_OVERLAY is required for overlay windows from Android O; older versions
        // use TYPE_SYSTEM_ALERT.
        int LAYOUT_FLAG;

        // The background of an earlier call stays attached when its icon was dropped on the
        // remove target, so it is removed before a new one takes its place.
        if (backgroundView != null) {
            backgroundView.setVisibility(View.GONE);
            windowManager.removeView(backgroundView);
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        removeTarget = (RelativeLayout) inflater.inflate(R.layout.layout_remove_tap_lock, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        backgroundView = (RelativeLayout) inflater.inflate(R.layout.layout_background, null);
        // Full-screen translucent layer; NOT_FOCUSABLE leaves key input with the app underneath.
        WindowManager.LayoutParams backgroundViewParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        windowManager.addView(backgroundView, backgroundViewParams);
        backgroundView.setVisibility(View.VISIBLE);

        WindowManager.LayoutParams removeViewParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        removeViewParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Attached now but hidden until a long press, so later moves only need to update its
        // layout.
        removeTarget.setVisibility(View.GONE);

        removeImage = removeTarget.findViewById(R.id.remove_img);
        windowManager.addView(removeTarget, removeViewParams);

        floatingView = (RelativeLayout) inflater.inflate(R.layout.layout_floating_widget, null);

        lockIcon = floatingView.findViewById(R.id.ivScreenOnOff);
        lockIcon.setBackgroundResource(R.drawable.icon_locked);
        LogHelper.logDebug(tag, "locke lockScreenView");
        windowManager.getDefaultDisplay().getSize(screenSize);


        final WindowManager.LayoutParams lockScreenViewParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);


        // The icon starts at the left edge, 100 px down from the top.
        lockScreenViewParams.gravity = Gravity.TOP | Gravity.LEFT;
        lockScreenViewParams.x = 0;
        lockScreenViewParams.y = 100;
        windowManager.addView(floatingView, lockScreenViewParams);
        floatingView.setOnTouchListener(new View.OnTouchListener() {
            // These fields belong to the listener object, so they keep their values from one touch
            // event to the next.
            final Handler handler = new Handler();
            long downTime = 0, upTime = 0;
            boolean longPressed = false;
            boolean overRemoveTarget = false;
            // A long press shows the remove target at the bottom of the screen
            final Runnable longPressRunnable = new Runnable() {
                public void run() {

                    // Runs only if the finger is still down 600 ms after ACTION_DOWN, because
                    // ACTION_UP removes this callback.
                    longPressed = true;
                    removeTarget.setVisibility(View.VISIBLE);
                    positionRemoveTarget();
                }
            };

            int iconWidth = 0;
            int iconHeight = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                WindowManager.LayoutParams lockScreenViewParams = (WindowManager.LayoutParams) floatingView.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        downTime = System.currentTimeMillis();
                        handler.postDelayed(longPressRunnable, 600);
                        // The remove image's base size is saved so it can be restored after being
                        // enlarged while the icon hovers over the target.
                        iconWidth = removeImage.getLayoutParams().width;
                        iconHeight = removeImage.getLayoutParams().height;
                        touchStartX = (int) event.getRawX();
                        touchStartY = (int) event.getRawY();
                        viewStartX = lockScreenViewParams.x;
                        viewStartY = lockScreenViewParams.y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Every release ends the long press, hides the target and restores the
                        // image size, whatever else follows.
                        longPressed = false;
                        removeTarget.setVisibility(View.GONE);
                        removeImage.getLayoutParams().height = iconHeight;
                        removeImage.getLayoutParams().width = iconWidth;
                        handler.removeCallbacks(longPressRunnable);

                        // Dropping on the target detaches both windows and forgets them, so
                        // onDestroy does not remove them again. Resetting viewsCreated lets a later
                        // notification tap add them again.
                        if (overRemoveTarget) {
                            if (floatingView != null) {
                                windowManager.removeView(floatingView);
                                floatingView = null;
                            }
                            if (removeTarget != null) {
                                windowManager.removeView(removeTarget);
                                removeTarget = null;
                            }
                            viewsCreated = false;
                            overRemoveTarget = false;
                        } else {
                            int touchEndX = (int) event.getRawX();
                            int touchEndY = (int) event.getRawY();
                            int diffX = touchEndX - touchStartX;
                            int diffY = touchEndY - touchStartY;

                            // Counts as a tap when the finger moves under 5 px on both axes and
                            // lifts within 300 ms. For example, down at 1000 ms and up at 1250 ms
                            // with 3 px of movement hides the icon. A still press of 300 to 600 ms
                            // is neither a tap nor a long press, so the icon just stays where it
                            // is.
                            if (Math.abs(diffX) < 5 && Math.abs(diffY) < 5) {
                                upTime = System.currentTimeMillis();
                                if (upTime - downTime < 300) {
                                    // Single Click
                                    hideLockIcon();
                                }
                            }

                            // Only y is clamped on release; x keeps whatever value the last move
                            // set. Example: screen height 1920, icon height 150, start y 1700 and
                            // a drag of 200 gives 1900, which is clamped to 1770.
                            int finalY = viewStartY + diffY;


                            if (finalY < 0) {
                                finalY = 0;
                            } else if (finalY + floatingView.getHeight() > screenSize.y) {
                                finalY = screenSize.y - floatingView.getHeight();
                            }

                            lockScreenViewParams.y = finalY;
                            windowManager.updateViewLayout(floatingView, lockScreenViewParams);
                            overRemoveTarget = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // While moving, the icon follows the finger on both axes with no clamping.
                        int newTouchX = (int) event.getRawX();
                        int newTouchY = (int) event.getRawY();
                        int newDiffX = newTouchX - touchStartX;
                        int newDiffY = newTouchY - touchStartY;
                        int newFinalX = viewStartX + newDiffX;
                        int newFinalY = viewStartY + newDiffY;
                        if (longPressed) {
                            // Drop zone: 1.5 image widths either side of the screen centre and 1.5
                            // image heights up from the bottom. With a 1080 x 1920 screen and a
                            // 100 px image, that is x from 390 to 690 and y from 1770 down.
                            int leftBound = (screenSize.x / 2) - (int) (iconWidth * 1.5);
                            int rightBound = (screenSize.x / 2) + (int) (iconWidth * 1.5);
                            int topBound = screenSize.y - (int) (iconHeight * 1.5);
                            if (newTouchX >= leftBound && newTouchX <= rightBound && newTouchY >= topBound) {
                                overRemoveTarget = true;
                                newFinalX = (int) ((screenSize.x - iconWidth * 1.5) / 2);
                                newFinalY = (int) (screenSize.y - iconHeight * 1.5);
                                // The image is still at its base height only on the first move
                                // into the zone, so the target is enlarged and moved only once per
                                // entry.
                                if (removeImage.getLayoutParams().height == iconHeight) {
                                    removeImage.getLayoutParams().height = (int) (iconHeight * 1.5);
                                    removeImage.getLayoutParams().width = (int) (iconWidth * 1.5);

                                    WindowManager.LayoutParams param_remove = (WindowManager.LayoutParams)
                                            removeTarget.getLayoutParams();
                                    param_remove.x = newFinalX;
                                    param_remove.y = newFinalY;
                                    windowManager.updateViewLayout(removeTarget, param_remove);
                                }
                                // The icon is centred over the target; the break skips the general
                                // position update below, so the icon stays there while the finger
                                // is in the zone.
                                lockScreenViewParams.x = newFinalX + Math.abs(
                                        removeTarget.getWidth() - floatingView.getWidth()) / 2;
                                lockScreenViewParams.y = newFinalY + Math.abs(
                                        removeTarget.getHeight() - floatingView.getHeight()) / 2;
                                windowManager.updateViewLayout(floatingView, lockScreenViewParams);
                                break;
                            } else {
                                // Leaving the zone shrinks the image back and places the target at
                                // the bottom centre again.
                                overRemoveTarget = false;
                                removeImage.getLayoutParams().height = iconHeight;
                                removeImage.getLayoutParams().width = iconWidth;
                                WindowManager.LayoutParams param_remove = (WindowManager.LayoutParams) removeTarget.getLayoutParams();
                                int x_cordinate = (screenSize.x - removeTarget.getWidth()) / 2;
                                int y_cordinate = (screenSize.y - removeTarget.getHeight());
                                param_remove.x = x_cordinate;
                                param_remove.y = y_cordinate;
                                windowManager.updateViewLayout(removeTarget, param_remove);
                            }
                        }
                        lockScreenViewParams.x = newFinalX;
                        lockScreenViewParams.y = newFinalY;
                        windowManager.updateViewLayout(floatingView, lockScreenViewParams);

                        break;
                }
                return true;
            }
        });

    }

    /**
     * Hides the background and icon but keeps their windows attached, so the next onStartCommand
     * can show them again. The notification is posted again under the same id and replaces the
     * current one.
     */
    final void hideLockIcon() {
        if (backgroundView != null) {
            backgroundView.setVisibility(View.GONE);
        }
        startForeground(908114, buildNotification(true));
        if (lockIcon != null) {
            LogHelper.logDebug(tag, "unlocke buttonClick");
            lockIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Centres the target horizontally and puts it at the bottom edge, using its currently measured
     * size.
     */
    final void positionRemoveTarget() {
        WindowManager.LayoutParams param_remove = (WindowManager.LayoutParams) removeTarget.getLayoutParams();
        int x_cordinate = (screenSize.x - removeTarget.getWidth()) / 2;
        int y_cordinate = (screenSize.y - removeTarget.getHeight());
        param_remove.x = x_cordinate;
        param_remove.y = y_cordinate;
        windowManager.updateViewLayout(removeTarget, param_remove);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces any object that getInstance created before the service existed.
        instance = this;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // ScreenReceiver resets this flag to false on boot.
        AppPref.getInstance(this).setValue("SINGLE_TAP_LOCK_SCREEN_ENABLE", true);
        // Undoes what hideLockIcon did, on every start request.
        if (backgroundView != null) {
            backgroundView.setVisibility(View.VISIBLE);
        }
        startForeground(908114, buildNotification(false));
        if (lockIcon != null) {
            lockIcon.setBackgroundResource(R.drawable.icon_locked);
            LogHelper.logDebug(tag, "locke onStartCommand");
            lockIcon.setVisibility(View.VISIBLE);
        }
        // A restart after START_STICKY delivers a null intent, so windows are built only when the
        // start comes from a notification tap.
        if (intent != null) {
            if (intent.getBooleanExtra("IS_CLICK_NOTIFICATION", false)) {
                if (!viewsCreated) {
                    addViews();
                    viewsCreated = true;
                }
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance != null) {
            instance = null;
        }
        // Removes only windows that are still referenced; the icon and target were set to null if
        // they were dropped, but the background reference is kept.
        if (floatingView != null) {
            windowManager.removeView(floatingView);
        }
        if (removeTarget != null) {
            windowManager.removeView(removeTarget);
        }
        if (backgroundView != null) {
            windowManager.removeView(backgroundView);
        }


    }

    /**
     * Tapping the notification sends a start to this service with IS_CLICK_NOTIFICATION set, which
     * leads onStartCommand to build the overlay windows. FLAG_UPDATE_CURRENT keeps the extras of
     * the single pending intent with request code 0 up to date.
     */
    private Notification buildNotification(boolean isUnlockIcon) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel mChannel = new NotificationChannel(
                        getString(R.string.default_floating_view_channel_id),
                        getString(R.string.scheduled_notification),
                        NotificationManager.IMPORTANCE_LOW);
                mChannel.enableVibration(false);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_floating_view_channel_id));
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(getString(R.string.single_tap_lock));
        notificationBuilder.setSmallIcon(R.drawable.icon_locked);
        notificationBuilder.setContentText(getString(R.string.content_text));
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
        notificationBuilder.setVibrate(new long[]{0});
        notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);
        Intent tapToLockService = new Intent(this, TapToLockScreenService.class);
        Intent notificationIntent = new Intent(tapToLockService);
        notificationIntent.putExtra("IS_CLICK_NOTIFICATION", true);
        PendingIntent pendingIntent = PendingIntent.getService(this
                , 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        return notificationBuilder.build();
    }

    /**
     * stopForeground(true) removes the notification, and stopSelf leads to onDestroy, which
     * detaches the windows still attached.
     */
    public void stopLockService() {
        stopForeground(true);
        stopSelf();
        if (instance != null) {
            instance = null;
        }
    }
}
