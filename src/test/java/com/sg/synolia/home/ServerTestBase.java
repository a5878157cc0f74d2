/*
 * Runs the stub servers once per test class and, around each test, clears the app's static and
 * stored state, lets pending HTTP calls finish and restores the ads source. Subclasses call
 * serveAds to answer from their own ads.json. They then drive screens with tap, tapDrawerItem and
 * waitUntil, each of which idles the main looper so posted work runs before the next assertion.
 */
package com.sg.synolia.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.sg.synolia.R;
import com.sg.synolia.TestSupport;
import com.sg.synolia.application.BaseApplication;
import com.sg.synolia.datalayers.retrofit.RetrofitProvider;
import com.sg.synolia.util.AppConstants;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServers;

/**
 * Shared by the home, drawer and ad tests: runs the server replacements and resets the static
 * state the app and the stand-ins keep between tests.
 */
abstract class ServerTestBase {

    Application app;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Read when the test instance is built, before any serveAds call, so serveStoredAds can put
     * the property back to the value it had when the test began.
     */
    private final String stubsDir = System.getProperty("stubs.dir");

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServers.stop();
    }

    @Before
    public void resetState() throws Exception {
        TestSupport.resetAppPrefAndStandIns();
        app = RuntimeEnvironment.getApplication();
        AppConstants.consent = null;
        BaseApplication.isFirstLaunch = true;
    }

    /**
     * Lets requests still in flight (each home screen asks for the server ads) end in their own
     * test.
     */
    @After
    public void drainRequests() throws Exception {
        // The client is a static field read by reflection; it may be null, in which case there is
        // nothing to wait for.
        Field field = RetrofitProvider.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        if (client != null) {
            waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
        }
        // Idling afterwards delivers the callbacks the finished calls posted to the main thread,
        // so they run in this test and not in the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The ad server answers from this ads.json (keyed by app key) until serveStoredAds.
     */
    void serveAds(String adsJson) throws Exception {
        // Writes <tmp>/server/ads.json, replacing any earlier content, and points stubs.dir at the
        // temporary root; the rule deletes the folder after the test.
        File server = new File(tmp.getRoot(), "server");
        server.mkdirs();
        Files.writeString(new File(server, "ads.json").toPath(), adsJson);
        System.setProperty("stubs.dir", tmp.getRoot().getPath());
    }

    @After
    public void serveStoredAds() {
        System.setProperty("stubs.dir", stubsDir);
    }

    /**
     * Retrofit answers on OkHttp's threads and the app hands the result to the main thread: idle
     * the main looper until the condition holds, for at most 10 s.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out", TestSupport.waitUntil(condition, 10_000));
    }

    /**
     * A tap, then the main looper idles: ButterKnife's click listeners take one tap a frame.
     */
    static void tap(View view) {
        // performClick returns true only when a click listener is attached, so a tap on an unwired
        // view fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A tap on a drawer item, as NavigationView dispatches it.
     */
    static void tapDrawerItem(Activity activity, int itemId) {
        // itemId must belong to the drawer's menu; performIdentifierAction with flag 0 runs the
        // item's selection handling as a real tap would, then idling lets its effects land.
        Menu menu = ((NavigationView) activity.findViewById(R.id.navView)).getMenu();
        menu.performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean drawerItemVisible(Activity activity, int itemId) {
        // itemId must be in the drawer menu, or findItem returns null.
        return ((NavigationView) activity.findViewById(R.id.navView)).getMenu().findItem(itemId).isVisible();
    }
}
