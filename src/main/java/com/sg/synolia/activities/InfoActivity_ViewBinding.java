/*
 * Binds InfoActivity's pager, its three clickable text views, the dots layout and the toolbar to
 * their fields by id. It routes taps on Back, Next and Previous to the activity's single onClick,
 * which switches on the tapped view's id. unbind clears every field and detaches the three
 * listeners, and it can run only once.
 */
package com.sg.synolia.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.synolia.R;

public class InfoActivity_ViewBinding implements Unbinder {
  private InfoActivity target;

  private View tvBackView;

  private View tvNextView;

  private View tvPreviousView;

  /**
   * Each lookup throws when the id is absent or the view has the wrong type, so a layout change is
   * caught as soon as the activity binds.
   */
  public InfoActivity_ViewBinding(final InfoActivity target, View source) {
    this.target = target;

    View view;
    target.vpInfo = Utils.findRequiredViewAsType(source, R.id.vpInfo, "field 'vpInfo'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tvBack, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.tvBack, "field 'tvBack'", AppCompatTextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed through so that onClick can tell the three controls apart by
        // id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onClick'");
    target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", AppCompatTextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPrevious, "field 'tvPrevious' and method 'onClick'");
    target.tvPrevious = Utils.castView(view, R.id.tvPrevious, "field 'tvPrevious'", AppCompatTextView.class);
    tvPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llDots = Utils.findRequiredViewAsType(source, R.id.llDots, "field 'llDots'", LinearLayout.class);
    target.tlMain = Utils.findRequiredViewAsType(source, R.id.tlMain, "field 'tlMain'", Toolbar.class);
  }

  @Override
  public void unbind() {
    InfoActivity target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpInfo = null;
    target.tvBack = null;
    target.tvNext = null;
    target.tvPrevious = null;
    target.llDots = null;
    target.tlMain = null;

    // The stored view references let the listeners be removed after the activity's fields are
    // already null.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    tvPreviousView.setOnClickListener(null);
    tvPreviousView = null;
  }
}
