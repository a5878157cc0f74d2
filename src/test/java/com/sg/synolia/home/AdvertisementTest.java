/*
 * Each test builds real activities against the stub servers from ServerTestBase and steps them by
 * hand. The drawer row on MainActivity starts AdvertisementActivity, which is then built from that
 * same intent. Its list fills from the ad response off the main thread, which is why the tests
 * wait on the main looper. Different ad payloads are swapped in with serveAds before a screen is
 * built, and stopping the servers or dropping the active network produces the error text.
 */
package com.sg.synolia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.activities.AdvertisementActivity;
import com.sg.synolia.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServers;

/**
 * J21 more apps, from the drawer row: the ads of this app from the ad server, the store link and
 * the texts shown while the list is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest extends ServerTestBase {

    /**
     * The empty-view message carries both the no-apps text and the store error.
     */
    private static String emptyText(AdvertisementActivity screen) {
        return ((TextView) screen.findViewById(R.id.tvEmptyMessage)).getText().toString();
    }

    @Test
    public void moreAppsRowListsServerAdsAndOpensTheTappedAppInTheStore() throws Exception {
        // Marks the intro as seen, so the next started activity is the one the drawer row opens
        // rather than the intro.
        AppPref.getInstance(app).setValue("IS_FROM_FIRST_TIME", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDrawerItem(main, R.id.nav_more_apps);
        Intent moreApps = nextStarted();
        assertEquals(AdvertisementActivity.class.getName(), moreApps.getComponent().getClassName());
        AdvertisementActivity screen = Robolectric.buildActivity(AdvertisementActivity.class, moreApps).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvAdvertise);
        // The default ad response yields three apps. If the wait times out, the asserts below fail
        // instead.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.llEmptyViewMain).getVisibility());
        // Measuring and laying out the list at 720 by 1280 px makes it create its view holders;
        // without this, the holder lookup below returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Quick Notes", ((TextView) row.findViewById(R.id.tvAppName)).getText().toString());

        // Tapping a row asks first: the dialog names the app, and only its yes button starts the
        // store view.
        tap(row);
        assertTrue(((TextView) latestDialog().findViewById(R.id.tvAdvDescription)).getText().toString().contains("Quick Notes"));
        tap(latestDialog().findViewById(R.id.tvYes));
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.quicknotes", store.getDataString());

        // The ads-by label opens the privacy page with the consent policy URL as its url extra.
        tap(screen.findViewById(R.id.rlAdsbyAdtorque));
        Intent policy = nextStarted();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("https://policy.example:8081/privacy", policy.getStringExtra("url"));
    }

    @Test
    public void noAppsForThisAppEndsTheWait() throws Exception {
        // A category with an empty ads array must end in the no-apps text and hide the spinner,
        // and so must a response with no category at all.
        serveAds("{\"" + app.getPackageName() + "\":{\"data\":[{\"ads_of_this_category\":[]}]}}");
        AdvertisementActivity screen = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        waitUntil(() -> screen.getString(R.string.lbl_no_apps).equals(emptyText(screen)));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rvAdvertise)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llEmptyViewMain).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pbLoading).getVisibility());

        serveAds("{\"" + app.getPackageName() + "\":{\"data\":[]}}");
        AdvertisementActivity noCategory = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        waitUntil(() -> noCategory.getString(R.string.lbl_no_apps).equals(emptyText(noCategory)));
    }

    @Test
    public void serverDownOrOfflineShowsStoreError() throws Exception {
        // The servers restart in finally so later tests in the run can still reach them.
        StubServers.stop();
        try {
            AdvertisementActivity down = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
            waitUntil(() -> "Store Error".equals(emptyText(down)));
            assertEquals(View.GONE, down.findViewById(R.id.pbLoading).getVisibility());
        } finally {
            StubServers.start();
        }
        // With no active network the error text is already set during setup, so it is asserted
        // without waiting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdvertisementActivity offline = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        assertEquals("Store Error", emptyText(offline));
    }
}
