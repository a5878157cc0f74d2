/*
 * Binds a LicenseDetailActivity's toolbar title, toolbar, web view and end icon to the views found
 * under the source view, and sends ivEnd clicks to target.onViewClicked through a debouncing
 * listener. The constructor does all binding and unbind undoes it, so unbind is valid only once
 * after construction.
 */
package com.sg.synolia.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.synolia.R;

public class LicenseDetailActivity_ViewBinding implements Unbinder {
  private LicenseDetailActivity target;
  /**
   * Kept so unbind can detach the click listener from ivEnd after the target's fields are cleared.
   */
  private View view;

  public LicenseDetailActivity_ViewBinding(LicenseDetailActivity target, View source) {
    this.target = target;

    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.wvAll = Utils.findRequiredViewAsType(source, R.id.wvAll, "field 'wvAll'", WebView.class);
    // A single lookup serves both the ivEnd field and the click listener, so a missing ivEnd fails
    // here with a message naming both uses.
    View view = Utils.findRequiredView(source, R.id.ivEnd, "field 'ivEnd' and method 'onViewClicked'");
    target.ivEnd = Utils.castView(view, R.id.ivEnd, "field 'ivEnd'", AppCompatImageView.class);
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LicenseDetailActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.tbMain = null;
    target.wvAll = null;
    target.ivEnd = null;

    this.view.setOnClickListener(null);
    this.view = null;
  }
}
