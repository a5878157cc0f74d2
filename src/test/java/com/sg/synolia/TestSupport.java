package com.sg.synolia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.billing.BillingStandIn;
import com.android.store.AppStoreStandIn;
import com.common.module.storage.AppPref;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: Robolectric gives every test a new application, while AppPref keeps the
 * first one's preferences in a static field, and the billing and store stand-ins keep their state
 * in static fields for every test class that runs after.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static final String SKU_REMOVE_ADS = "remove_ads";

    /** Fresh preferences, an unpaid and not pending ad-free purchase, and no published version. */
    public static void resetAppPrefAndStandIns() throws Exception {
        // Once the cached instance is nulled, the next AppPref.getInstance call is not served the
        // earlier application's preferences.
        setStatic(AppPref.class, "instance", null);
        BillingStandIn.setPurchased(SKU_REMOVE_ADS, false);
        for (String name : new String[]{"versions", "dates"}) {
            Field field = AppStoreStandIn.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The value of a field that the app keeps to itself, such as a screen's clock thread. */
    public static Object getField(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass raises NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** A finger's tap at (x, y) on the view. */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t. The up event comes 50 ms later, which is short enough
        // to read as a tap rather than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper until the condition holds (work posted by the app's own threads), at most timeoutMs. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, so work the app posts from its threads
            // gets to run first. On timeout the method returns false rather than throwing.
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
