/*
 * Shows a full-screen WebView page whose address comes from the launching intent's "url" extra,
 * under a red status bar. onCreate sets the layout, then init looks up the views, hides the
 * toolbar, sets the WebView margins and loads the page. setUpToolbar installs the toolbar as the
 * action bar, so its home arrow reaches onOptionsItemSelected and acts as back.
 */
package com.common.module.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.common.module.R;

@SuppressLint("SetJavaScriptEnabled")
public class PrivacyPolicyActivity extends AppCompatActivity {

    Toolbar tbMain;
    AppCompatTextView tvToolbarTitle;
    WebView wvAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because init finds every view in it.
        setContentView(R.layout.comman_activity_webview_all);
        // init has to run before setUpToolbar, since it assigns tbMain and tvToolbarTitle, which
        // setUpToolbar dereferences.
        init();
        setUpToolbar();
        loadUrl();
    }

    private void init() {
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tbMain = findViewById(R.id.tbMain);
        // The toolbar stays hidden even though it is still installed as the support action bar.
        tbMain.setVisibility(View.GONE);
        wvAll = findViewById(R.id.wvAll);
        setUpToolbar();
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.red));
        }

        // setting margin
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        // setMargins takes raw pixels, so the 20 on the left and right is not density scaled; the
        // cast above needs the parent to supply margin layout params.
        params.setMargins(20, 0,20, 0);
        wvAll.setLayoutParams(params);

        loadUrl();
    }

    private void setUpToolbar() {
        tbMain.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(tbMain);
        tvToolbarTitle.setText(getString(R.string.privacy_policy));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void loadUrl() {
        if (getIntent() == null) {
            finish();
        }
        wvAll.clearCache(true);
        wvAll.getSettings().setJavaScriptEnabled(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        // A scale of 1 percent together with overview mode and a wide viewport opens the page
        // zoomed out to fit its full width.
        wvAll.setInitialScale(1);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);
        // The caller must put the page address under the "url" extra.
        wvAll.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in setUpToolbar arrives here as android.R.id.home and is handled
        // as a back press.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
