/*
 * Connects BackgroundPreviewActivity to its layout. The constructor looks up five views into the
 * activity's fields and wires two buttons to its onClick, and unbind undoes all of it. The
 * constructor needs the layout already set, because every lookup searches for its id under source.
 * unbind may run only once; after it, the activity's view fields are null and the buttons have no
 * listener.
 */
package com.sg.synolia.activities;

import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.synolia.R;

/**
 * Binds BackgroundPreviewActivity's views by id and routes btnCancel and btnDone clicks to
 * onClick, which switches on the view id.
 */
public class BackgroundPreviewActivity_ViewBinding implements Unbinder {
  private BackgroundPreviewActivity target;

  private View btnCancelView;

  private View btnDoneView;

  public BackgroundPreviewActivity_ViewBinding(final BackgroundPreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at once if the id is missing or the view is of another type;
    // the string names the field in that error.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", AppCompatImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", AppCompatTextView.class);
    target.vvWallpaper = Utils.findRequiredViewAsType(source, R.id.vvWallpaper, "field 'vvWallpaper'", VideoView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", AppCompatTextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", AppCompatTextView.class);
    // Cancel and Done are kept only so unbind can detach their listeners. The activity has no
    // fields for them.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
    btnCancelView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDone, "method 'onClick'");
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BackgroundPreviewActivity target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackground = null;
    target.tvTime = null;
    target.vvWallpaper = null;
    target.tvDate = null;
    target.tvMessage = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }
}
