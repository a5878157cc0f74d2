/*
 * Each test opens the home screen with the intro already marked seen, taps a drawer row or toolbar
 * icon, and checks what follows: a started intent, a dialog, a preference write or a request seen
 * by a stub server. home() takes one queued start off the list, so nextStarted afterwards sees
 * only what the tap caused. Purchase state comes from BillingStandIn. The trusted-store flow
 * depends on SplashActivity having run after the installer package is set.
 */
package com.sg.synolia.home;

import static com.sg.synolia.TestSupport.SKU_REMOVE_ADS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.android.billing.BillingStandIn;
import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.activities.LicenseDetailActivity;
import com.sg.synolia.activities.MainActivity;
import com.sg.synolia.activities.SplashActivity;
import com.sg.synolia.util.AppConstants;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ConsentServer;

/**
 * The drawer and toolbar jobs of the home screen: J16 privacy policy, J17 user consent, J18 store
 * items, J19 buy ad-free, J20 licences.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends ServerTestBase {

    /**
     * The policy URL served by the consent stub; the policy page opens it here, and the more-apps
     * footer opens it as well.
     */
    private static final String POLICY_URL = "https://policy.example:8081/privacy";

    /**
     * Runs before each test so that MainActivity does not start the intro.
     */
    @Before
    public void introSeen() {
        AppPref.getInstance(app).setValue("IS_FROM_FIRST_TIME", true);
    }

    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        nextStarted();
        return main;
    }

    @Test
    public void privacyPolicyFetchesConsentFirstThenOpensItsUrl() throws Exception {
        MainActivity main = home();
        tapDrawerItem(main, R.id.nav_privacy_policy);
        // A one-slot array lets the lambda keep the intent it polled. The first tap must be waited
        // on because the consent data is fetched before the page opens.
        Intent[] opened = new Intent[1];
        waitUntil(() -> (opened[0] = nextStarted()) != null);
        assertEquals(PrivacyPolicyActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(POLICY_URL, opened[0].getStringExtra("url"));
        // The fetched consent stays in a static field, which is why the second tap needs no wait.
        assertNotNull(AppConstants.consent);

        // Now loaded: the page opens at once.
        tapDrawerItem(main, R.id.nav_privacy_policy);
        Intent again = nextStarted();
        assertEquals(POLICY_URL, again.getStringExtra("url"));
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, again).setup().get();
        // The page loads the URL passed in its extra into its WebView.
        assertEquals(POLICY_URL, shadowOf((WebView) page.findViewById(R.id.wvAll)).getLastLoadedUrl());
    }

    @Test
    public void privacyPolicyOfflineShowsInternetDialog() {
        MainActivity main = home();
        // The network is dropped only after home is built, so setup runs as usual. The tap then
        // shows the dialog with a close button and starts nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapDrawerItem(main, R.id.nav_privacy_policy);
        assertNotNull(latestDialog().findViewById(R.id.ivClose));
        assertNull(nextStarted());
    }

    @Test
    public void consentChoiceIsStoredAndPosted() throws Exception {
        AppPref prefs = AppPref.getInstance(app);
        // Only an EEA user sees the consent row.
        prefs.setValue(AppPref.EEA_USER_KEY, true);
        MainActivity main = home();
        assertTrue(drawerItemVisible(main, R.id.nav_user_consent));
        // The stub's list of posted selections may already hold earlier posts, so the check below
        // expects exactly one more.
        int posted = ConsentServer.selections().size();

        tapDrawerItem(main, R.id.nav_user_consent);
        waitUntil(() -> latestDialog() != null);
        Dialog dialog = latestDialog();
        // Choosing non-personalized closes the dialog at once and stores both flags. The choice is
        // posted in the background with the package name in the body.
        tap(dialog.findViewById(R.id.btnNonPersonalized));
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getValue(AppPref.ADS_CONSENT_SET_KEY, false));
        assertTrue(prefs.getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false));
        waitUntil(() -> ConsentServer.selections().size() == posted + 1);
        List<String> selections = ConsentServer.selections();
        String body = selections.get(selections.size() - 1);
        assertTrue(body, body.contains("\"personalized\":false") && body.contains(app.getPackageName()));
    }

    @Test
    public void consentItemHiddenForNonEeaUser() {
        // EEA_USER_KEY is never set in this test, so the row stays hidden.
        assertFalse(drawerItemVisible(home(), R.id.nav_user_consent));
    }

    @Test
    public void storeItemsOpenThisAppsStorePageOrShareIt() {
        MainActivity main = home();
        // Update and rate both open the market: page for this package. Share wraps a send intent
        // in a chooser, and its text ends with the https store link.
        String storePage = "market://details?id=" + app.getPackageName();
        tapDrawerItem(main, R.id.nav_check_update);
        tap(latestDialog().findViewById(R.id.tvUpdateNow));
        assertEquals(storePage, nextStarted().getDataString());

        tapDrawerItem(main, R.id.nav_rate_app);
        tap(latestDialog().findViewById(R.id.tvAllow));
        assertEquals(storePage, nextStarted().getDataString());

        tapDrawerItem(main, R.id.nav_share_app);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
    }

    @Test
    public void buyAdFreeFromTrustedStoreEndsPendingAndARelaunchSaysSoOnce() throws Exception {
        // Recording the Play Store as the installer lets SplashActivity store that the app came
        // from a trusted store, which shows the buy icon and the drawer row.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(splash::isFinishing);
        MainActivity main = home();
        assertTrue(drawerItemVisible(main, R.id.nav_buy_adfree_version));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivInApp).getVisibility());

        tap(main.findViewById(R.id.ivInApp));
        tap(latestDialog().findViewById(R.id.tvAllow));
        assertNotNull(latestDialog().findViewById(R.id.tvBuy));
        assertTrue(latestDialog().isShowing());
        assertTrue(BillingStandIn.isPending(SKU_REMOVE_ADS));
        AppPref prefs = AppPref.getInstance(app);
        assertTrue(prefs.getValue(AppPref.IS_PURCHASE_PENDING, false));
        // The default of true proves that the stored value is false and not merely absent.
        assertFalse(prefs.getValue(AppPref.REMOVE_ADS_KEY, true));

        // Relaunching home shows the pending dialog exactly once more.
        long shown = pendingDialogsShown();
        home();
        assertEquals(shown + 1, pendingDialogsShown());
    }

    private static long pendingDialogsShown() {
        // Counts every dialog shown in this test that contains the buy button, whether it is still
        // open or not.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.findViewById(R.id.tvBuy) != null).count();
    }

    @Test
    public void paidPurchaseShowsTheAdFreeHome() {
        // A paid purchase is read while home starts: REMOVE_ADS_KEY is stored and the ad-free
        // layout is shown, and the consent and buy rows are hidden even for an EEA user.
        BillingStandIn.setPurchased(SKU_REMOVE_ADS, true);
        AppPref.getInstance(app).setValue(AppPref.EEA_USER_KEY, true);
        MainActivity main = home();
        assertTrue(AppPref.getInstance(app).getValue(AppPref.REMOVE_ADS_KEY, false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainAdsFree).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llMain).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.flNativeAd).getVisibility());
        assertFalse(drawerItemVisible(main, R.id.nav_user_consent));
        assertFalse(drawerItemVisible(main, R.id.nav_buy_adfree_version));
    }

    @Test
    public void licenceItemShowsTheFirstLicenceFile() throws Exception {
        tapDrawerItem(home(), R.id.nav_license);
        Intent intent = nextStarted();
        assertEquals(LicenseDetailActivity.class.getName(), intent.getComponent().getClassName());
        LicenseDetailActivity licence = Robolectric.buildActivity(LicenseDetailActivity.class, intent).setup().get();
        // The expected page is the first name the asset manager lists under license.
        String first = app.getAssets().list("license")[0];
        assertEquals("file:///android_asset/license/" + first, shadowOf((WebView) licence.findViewById(R.id.wvAll)).getLastLoadedUrl());
    }
}
