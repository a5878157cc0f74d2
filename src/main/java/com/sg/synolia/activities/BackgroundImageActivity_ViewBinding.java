/*
 * Connects BackgroundImageActivity's annotated fields and its two click targets to views found by
 * id in source. The back and gallery views both forward debounced clicks to the same onClick,
 * which branches on the view id. unbind clears the four view fields and detaches both listeners,
 * and it throws IllegalStateException if called again after the first time.
 */
package com.sg.synolia.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sg.synolia.R;

public class BackgroundImageActivity_ViewBinding implements Unbinder {
  private BackgroundImageActivity target;

  /**
   * The clickable views are kept here because no field on the target holds them, and unbind needs
   * them to remove the listeners.
   */
  private View backView;

  private View galleryView;

  @UiThread
  public BackgroundImageActivity_ViewBinding(final BackgroundImageActivity target, View source) {
    this.target = target;

    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.vpBackgroundImage = Utils.findRequiredViewAsType(source, R.id.vpBackgroundImage, "field 'vpBackgroundImage'", ViewPager.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    target.tbWallpaperItem = Utils.findRequiredViewAsType(source, R.id.tbWallpaperItem, "field 'tbWallpaperItem'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivGallery, "method 'onClick'");
    galleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BackgroundImageActivity target = this.target;
    // Nulling target right after this check is what turns a second unbind into this exception
    // rather than a failure further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.vpBackgroundImage = null;
    target.rlAds = null;
    target.tbWallpaperItem = null;

    backView.setOnClickListener(null);
    backView = null;
    galleryView.setOnClickListener(null);
    galleryView = null;
  }
}
