/*
 * Checks the app's background notifications: the WorkManager jobs MainActivity schedules, the push
 * message handler and the foreground service. The WorkManager test drives the real WorkManagerImpl
 * against this test's application. It waits for the start work to be enqueued, reads its WorkSpec
 * from Room on a worker thread and triggers it with delayMet as the scheduler would. It does the
 * same for the periodic work the start work enqueues, then reads the posted notification. Every
 * wait polls through waitFor, idling the main looper between tries so callbacks posted there run.
 */
package com.sg.synolia.locking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;

import com.common.module.storage.AppPref;
import com.google.firebase.messaging.RemoteMessage;
import com.sg.synolia.R;
import com.sg.synolia.TestSupport;
import com.sg.synolia.activities.MainActivity;
import com.sg.synolia.activities.SplashActivity;
import com.sg.synolia.application.BaseApplication;
import com.sg.synolia.notification.push.service.FCMIntentService;
import com.sg.synolia.notification.workmanager.NotificationWorkManager;
import com.sg.synolia.notification.workmanager.NotificationWorkStart;
import com.sg.synolia.service.ForeGroundService;
import com.sg.synolia.util.AppUtils;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

/** J23 scheduled notification, J24 push notification, J25 foreground notice. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        LockTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        // WorkManager keeps its instance in statics: let this test's application initialise it (on demand, BaseApplication).
        TestSupport.setStatic(WorkManagerImpl.class, "sDefaultInstance", null);
        TestSupport.setStatic(WorkManagerImpl.class, "sDelegatedInstance", null);
        BaseApplication.isFirstLaunch = true;
    }

    private List<Notification> notifications() {
        // Every notification posted through the shadow NotificationManager; empty until something
        // is posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String target(Notification notification) {
        // The class of the activity a tap on the notification would start, read from the intent
        // saved in its PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private static <T> T waitFor(Callable<T> value, long timeoutMs) throws Exception {
        // Polls until timeoutMs, idling the main looper before each try and sleeping 50 ms after a
        // null. It returns null on timeout, which the callers' assertNotNull then reports; a 5000
        // ms limit gives roughly 100 tries.
        long end = System.currentTimeMillis() + timeoutMs;
        T result = null;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            result = value.call();
            if (result == null) Thread.sleep(50);
        }
        return result;
    }

    private static WorkInfo only(List<WorkInfo> infos, WorkInfo.State state) {
        // Null unless the list has exactly one entry in the given state, so waitFor keeps polling
        // while the work is missing, duplicated or still in another state.
        return infos.size() == 1 && infos.get(0).getState() == state ? infos.get(0) : null;
    }

    /** Room refuses the main thread, which is the test's thread here. */
    private WorkSpec spec(UUID id) throws Exception {
        // A fresh single-thread executor runs the query, and get() blocks until it returns; the
        // executor is shut down either way.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(() -> WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(id.toString())).get();
        } finally {
            executor.shutdown();
        }
    }

    /** What WorkManager's scheduler does once a work's delay and constraints are met. */
    private void delayMet(UUID id) {
        // Generation 0 is the generation a newly enqueued work id has, so this starts the work
        // that was just enqueued.
        WorkManagerImpl.getInstance(app).startWork(new StartStopToken(new WorkGenerationalId(id.toString(), 0)));
    }

    @Test
    public void mainActivitySchedulesTheTwiceDailyAppNotification() throws Exception {
        // Computed before setup: if a minute boundary passes before the work is enqueued, its
        // delay comes out one minute shorter, which the delay check allows.
        long minutes = AppUtils.minutesUntilNextTimeSlot();
        Robolectric.buildActivity(MainActivity.class).setup();
        WorkManager workManager = WorkManager.getInstance(app);

        WorkInfo start = waitFor(() -> only(workManager.getWorkInfosByTag(NotificationWorkStart.class.getName()).get(), WorkInfo.State.ENQUEUED), 5000);
        assertNotNull(start);
        // initialDelay is in milliseconds, and toMinutes truncates, so a delay of 359.5 minutes
        // reads as 359.
        long delay = TimeUnit.MILLISECONDS.toMinutes(spec(start.getId()).initialDelay);
        assertTrue(delay + " min", delay == minutes || delay == minutes - 1);

        // Running the start work must leave it SUCCEEDED and enqueue one unique periodic work
        // named after NotificationWorkManager, every 12 hours, on a connected network only.
        delayMet(start.getId());
        assertNotNull(waitFor(() -> only(workManager.getWorkInfosByTag(NotificationWorkStart.class.getName()).get(), WorkInfo.State.SUCCEEDED), 5000));
        WorkInfo periodic = waitFor(() -> only(workManager.getWorkInfosForUniqueWork(NotificationWorkManager.class.getName()).get(), WorkInfo.State.ENQUEUED), 5000);
        assertNotNull(periodic);
        WorkSpec periodicSpec = spec(periodic.getId());
        assertEquals(TimeUnit.HOURS.toMillis(12), periodicSpec.intervalDuration);
        assertEquals(NetworkType.CONNECTED, periodicSpec.constraints.getRequiredNetworkType());

        delayMet(periodic.getId());
        // Running the periodic work posts the app notification, which opens SplashActivity.
        Notification notification = waitFor(() -> notifications().isEmpty() ? null : notifications().get(0), 5000);
        assertNotNull(notification);
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notification_description), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), target(notification));
    }

    /** Minutes from local clock time hh:00:30 today, whatever the machine's clock says. */
    private static long minutesAt(int hour) {
        TimeZone saved = TimeZone.getDefault();
        // currentTimeMillis counts from a UTC midnight, so this is the UTC time of day in
        // milliseconds.
        long sinceMidnight = System.currentTimeMillis() % TimeUnit.DAYS.toMillis(1);
        // The offset that makes local time hour:00:30; for example, at 10:00 UTC with hour 3 it is
        // 3 h + 30 s - 10 h = -6 h 59 min 30 s.
        long offset = TimeUnit.HOURS.toMillis(hour) + 30_000 - sinceMidnight;
        // An offset above 12 hours is moved back one day to stay in the usual zone range, which
        // leaves the local time of day unchanged. The finally block restores the default zone for
        // the tests that follow.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > TimeUnit.HOURS.toMillis(12) ? offset - TimeUnit.DAYS.toMillis(1) : offset), "test"));
        try {
            return AppUtils.minutesUntilNextTimeSlot();
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void nextTimeSlotIsNineOrTwentyOneOClock() {
        // At 3:00:30 the next slot, 9:00, is 5 h 59 min 30 s away, truncated to 359. 15:00:30 to
        // 21:00 gives the same, and at 22:00:30 the next slot is 9:00 the next day, 659 minutes
        // away.
        assertEquals(359, minutesAt(3));
        assertEquals(359, minutesAt(15));
        assertEquals(659, minutesAt(22));
    }

    private static RemoteMessage push() {
        // The keys RemoteMessage reads a notification message from; the description data entry
        // differs from the notification body on purpose.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.title", "New wallpapers");
        bundle.putString("gcm.notification.body", "See what is new");
        bundle.putString("description", "Fresh backgrounds for your lock screen");
        return new RemoteMessage(bundle);
    }

    @Test
    public void pushMessagePostsItsNotification() {
        FCMIntentService service = Robolectric.buildService(FCMIntentService.class).create().get();

        service.onMessageReceived(push());

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        // The text comes from the description data entry, not from the notification body.
        assertEquals("New wallpapers", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Fresh backgrounds for your lock screen", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), target(notification));
    }

    @Test
    public void pushMessageShowsNothingOnceAdsAreRemoved() {
        // With REMOVE_ADS_KEY set, the handler posts nothing for the same message.
        AppPref.getInstance(app).setValue("REMOVE_ADS_KEY", true);
        FCMIntentService service = Robolectric.buildService(FCMIntentService.class).create().get();

        service.onMessageReceived(push());

        assertEquals(0, notifications().size());
    }

    @Test
    public void foregroundServiceShowsTheAppNotificationAndStopsItself() {
        // Flags 0 and start id 1 run onStartCommand once, as a single startService would.
        ServiceController<ForeGroundService> controller = Robolectric.buildService(ForeGroundService.class, new Intent(app, ForeGroundService.class)).create().startCommand(0, 1);
        ShadowService service = shadowOf(controller.get());

        // In that one start the service goes foreground with this notification id and stops
        // itself. Destroying it then drops the foreground state and removes the notification.
        assertEquals(908124, service.getLastForegroundNotificationId());
        Notification notification = service.getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity.class.getName(), target(notification));
        assertTrue(service.isStoppedBySelf());

        controller.destroy();
        assertTrue(service.isForegroundStopped());
        assertTrue(service.getNotificationShouldRemoved());
    }
}
