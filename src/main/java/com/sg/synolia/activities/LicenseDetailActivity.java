/*
 * Shows the license credits in a WebView under a toolbar with a back arrow. The page is the first
 * file listed in the assets folder named by assetFolder. setupView styles the toolbar, margins and
 * status bar, then loadLicenseAsset configures zooming and loads that file. The back arrow, the
 * home item and the system back each close the screen.
 */
package com.sg.synolia.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.sg.synolia.R;
import com.sg.synolia.callback.ServiceCallback;

import java.io.IOException;

public class LicenseDetailActivity extends BaseActivity {
    String assetFolder = "license";
    String pathSeparator = "/";
    @BindView(R.id.ivEnd)
    AppCompatImageView ivEnd;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.wvAll)
    WebView wvAll;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_webview_all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }

    private void setupView() {
        setupToolbar();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        // setMargins takes pixels, so the side margins are 20 px at any screen density.
        params.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(params);
        // setStatusBarColor exists only from API 21, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.red));
        }
        loadLicenseAsset();
    }

    private void setupToolbar() {
        ivEnd.setVisibility(View.VISIBLE);
        // ivEnd serves as the back button, handled in onViewClicked.
        ivEnd.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_arrow));
        tbMain.setBackground(getResources().getDrawable(R.drawable.drawable_main_background));
        tvToolbarTitle.setText(getString(R.string.license_credits));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
        // The action bar calls are skipped when the activity has no support action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home item goes straight to the framework's back handling.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.ivEnd)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ivEnd) {
            onBackPressed();
        }
    }

    private void loadLicenseAsset() {
        wvAll.clearCache(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        // The initial scale is a percentage, so the page opens zoomed far out; overview mode and a
        // wide viewport fit its content to the screen width.
        wvAll.setInitialScale(2);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);
        try {
            String assetList[] = getAssets().list(assetFolder);
            if (!TextUtils.isEmpty(assetList[0])) {
                wvAll.loadUrl("file:///android_asset" + pathSeparator + assetFolder + pathSeparator + assetList[0]);
            }
        } catch (IOException e) {
            // A listing failure is only printed, and the WebView stays blank.
            e.printStackTrace();
        }
    }

    @Override
    protected ServiceCallback getServiceCallback() {
        // Returns null because this screen needs no service callback.
        return null;
    }
}
