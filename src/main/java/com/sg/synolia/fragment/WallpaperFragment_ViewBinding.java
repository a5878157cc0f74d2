/*
 * Connects WallpaperFragment's rvWallpaper field to the R.id.rvWallpaper view when
 * ButterKnife.bind runs, and unbind clears the field. findRequiredViewAsType throws if the view is
 * missing or of the wrong type.
 */
package com.sg.synolia.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.module.view.CustomRecyclerView;
import com.sg.synolia.R;

public class WallpaperFragment_ViewBinding implements Unbinder {
  private WallpaperFragment target;

  @UiThread
  public WallpaperFragment_ViewBinding(WallpaperFragment target, View source) {
    this.target = target;

    target.rvWallpaper = Utils.findRequiredViewAsType(source, R.id.rvWallpaper, "field 'rvWallpaper'", CustomRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallpaperFragment target = this.target;
    // A second unbind call throws, because target is set to null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWallpaper = null;
  }
}
