/*
 * Runs the launch chain screen by screen: SplashActivity is built from the resolved launcher
 * intent, and the intent it starts is then fed to a new MainActivity, because Robolectric only
 * records starts. Splash waits for the consent fetch and finishes even when the server is down.
 * Home starts the intro until IS_FROM_FIRST_TIME is set, hands over to DemoActivity when the ads
 * response sets is_status_changed, and compares the installed version name with the one published
 * in AppStoreStandIn to decide whether to show the update dialog.
 */
package com.sg.synolia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.store.AppStoreStandIn;
import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.activities.DemoActivity;
import com.sg.synolia.activities.ExitActivity;
import com.sg.synolia.activities.InfoActivity;
import com.sg.synolia.activities.MainActivity;
import com.sg.synolia.activities.SplashActivity;
import com.sg.synolia.application.BaseApplication;
import com.sg.synolia.util.AppConstants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServers;

/**
 * J1 launch, J2 intro, J3 exit, J4 demo and J22 the update check at start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestBase {

    @Test
    public void launchFetchesConsentThenOpensHomeAndIntro() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        // The manifest must name SplashActivity as the launcher activity.
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);
        launcher.setClassName(app, info.activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Splash finishes only after the consent request settles, so waiting on isFinishing also
        // waits for that request.
        waitUntil(splash::isFinishing);
        AppPref prefs = AppPref.getInstance(app);
        assertEquals("https://policy.example:8081/privacy", AppConstants.consent.getData().getAccount().getUrlPp());
        // The consent stub marks the user as EEA. No installer was set, so IS_FROM_PLAY_STORE is
        // stored false, which the default of true proves.
        assertTrue(prefs.getValue(AppPref.EEA_USER_KEY, false));
        assertFalse(prefs.getValue(AppPref.IS_FROM_PLAY_STORE, true));
        assertFalse(BaseApplication.isFirstLaunch);
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llMain).getVisibility());
        // Both gesture hints must have their images loaded.
        assertNotNull(((ImageView) main.findViewById(R.id.gifIvTouchIcon)).getDrawable());
        assertNotNull(((ImageView) main.findViewById(R.id.gifIvGestureICon)).getDrawable());
        assertTrue(drawerItemVisible(main, R.id.nav_privacy_policy));
        // Not installed from a trusted store: nothing to buy.
        assertEquals(View.GONE, main.findViewById(R.id.ivInApp).getVisibility());
        assertFalse(drawerItemVisible(main, R.id.nav_buy_adfree_version));
        // The store stand-in knows no newer version: no update dialog.
        assertNull(latestDialog());
        // IS_FROM_FIRST_TIME was never set, so home starts the intro next.
        assertEquals(InfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashGoesHomeWhenConsentServerIsDown() throws Exception {
        // With the consent server down, splash still goes home and leaves AppConstants.consent
        // null. The servers restart in finally.
        StubServers.stop();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitUntil(splash::isFinishing);
            assertNull(AppConstants.consent);
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            StubServers.start();
        }
    }

    @Test
    public void introPagesThroughAndIsShownOnce() {
        InfoActivity intro = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertTrue(AppPref.getInstance(app).getValue("IS_FROM_FIRST_TIME", false));
        ViewPager pager = intro.findViewById(R.id.vpInfo);
        TextView next = intro.findViewById(R.id.tvNext);
        // Two dots mean two pages, and Previous is hidden on the first page.
        assertEquals(2, ((LinearLayout) intro.findViewById(R.id.llDots)).getChildCount());
        assertEquals(View.GONE, intro.findViewById(R.id.tvPrevious).getVisibility());

        // On the last page Next reads finish and Back is made invisible; paging back makes Back
        // visible again.
        tap(next);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(intro.getString(R.string.finish), next.getText().toString());
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.tvBack).getVisibility());
        tap(intro.findViewById(R.id.tvPrevious));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.tvBack).getVisibility());

        // The first tap moves to the last page and the second finishes the intro.
        tap(next);
        tap(next);
        assertTrue(intro.isFinishing());

        // The intro stored IS_FROM_FIRST_TIME, so a new home starts nothing.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(nextStarted());
    }

    @Test
    public void backOnHomeAsksBeforeLeaving() {
        AppPref.getInstance(app).setValue("IS_FROM_FIRST_TIME", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        // One back press both closes the open drawer and starts the exit screen, while home keeps
        // running.
        main.onBackPressed();
        // The drawer closes by animation. Up to 50 steps of 20 ms of looper time, 1 s in all, are
        // run, and computeScroll advances the slide at each step.
        for (int i = 0; i < 50 && drawer.isDrawerVisible(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        Intent exit = nextStarted();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertFalse(main.isFinishing());

        ExitActivity declined = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        // No finishes the exit screen and starts nothing; yes also finishes it.
        tap(declined.findViewById(R.id.btnExitNo));
        assertTrue(declined.isFinishing());
        assertNull(nextStarted());

        ExitActivity confirmed = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        tap(confirmed.findViewById(R.id.btnExitYes));
        assertTrue(confirmed.isFinishing());
    }

    @Test
    public void serverStatusFlagOpensDemoOnceAfterTheAdsLoad() throws Exception {
        AppPref prefs = AppPref.getInstance(app);
        prefs.setValue("IS_FROM_FIRST_TIME", true);
        // An empty category together with is_status_changed true makes home store the flag, finish
        // and open the demo once the ads arrive.
        serveAds("{\"" + app.getPackageName() + "\":{\"data\":[{\"ads_of_this_category\":[]}],\"is_status_changed\":true}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(main::isFinishing);
        assertTrue(prefs.getValue(AppPref.IS_STATUS_CHANGED, false));
        assertEquals(DemoActivity.class.getName(), nextStarted().getComponent().getClassName());

        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        tap(demo.findViewById(R.id.btnDemoContinue));
        assertTrue(demo.isFinishing());
        Intent back = nextStarted();
        // Continue returns to home with comeFromDemo set, and that home neither finishes nor opens
        // the demo again.
        assertTrue(back.getBooleanExtra("comeFromDemo", false));

        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        drainRequests();
        assertFalse(again.isFinishing());
        assertNull(nextStarted());

        // The stored data carries the flag as false: it is stored so, and no demo opens.
        serveStoredAds();
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        drainRequests();
        // The default of true shows that the false in the stored data overwrote the earlier true.
        assertFalse(prefs.getValue(AppPref.IS_STATUS_CHANGED, true));
        assertFalse(later.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void newerStoreVersionShowsUpdateDialog() throws Exception {
        AppPref.getInstance(app).setValue("IS_FROM_FIRST_TIME", true);
        String installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertNotNull(installed);
        // Publishing the installed version gives no dialog. Publishing 9.1 shows a dialog naming
        // it, and update now opens the market page and finishes home.
        AppStoreStandIn.setPublished(app.getPackageName(), installed, "2024-01-10");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(latestDialog());

        AppStoreStandIn.setPublished(app.getPackageName(), "9.1", "2024-05-02");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = latestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tvAppVersion)).getText().toString().endsWith("9.1"));
        tap(dialog.findViewById(R.id.tvUpdateNow));
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
        assertTrue(main.isFinishing());
    }
}
