/*
 * Binds each view in GestureActivity's layout to its field by id and makes a tap on the delete
 * icon call onDelete; unbind later clears those fields and detaches the listener. Creating the
 * binding fills the fields, and unbind can run once.
 */
package com.sg.synolia.activities;

import android.gesture.GestureOverlayView;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.synolia.R;

public class GestureActivity_ViewBinding implements Unbinder {
  private GestureActivity target;

  private View ivDeleteView;

  public GestureActivity_ViewBinding(final GestureActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is absent or the view has the wrong type, so a layout change
    // fails at bind time.
    target.tvCreateGesture = Utils.findRequiredViewAsType(source, R.id.tvCreateGesture, "field 'tvCreateGesture'", AppCompatTextView.class);
    target.tvWrongGesture = Utils.findRequiredViewAsType(source, R.id.tvWrongGesture, "field 'tvWrongGesture'", AppCompatTextView.class);
    target.gestureOverLay = Utils.findRequiredViewAsType(source, R.id.gestureOverLay, "field 'gestureOverLay'", GestureOverlayView.class);
    target.tvDisplay = Utils.findRequiredViewAsType(source, R.id.tvDisplay, "field 'tvDisplay'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onDelete'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
    // Keeps the view so unbind can detach its listener after the activity's field has been set to
    // null.
    ivDeleteView = view;
    // The debouncing listener drops taps that come too quickly after an earlier one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete();
      }
    });
    target.clGesture = Utils.findRequiredViewAsType(source, R.id.clGesture, "field 'clGesture'", ConstraintLayout.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    GestureActivity target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCreateGesture = null;
    target.tvWrongGesture = null;
    target.gestureOverLay = null;
    target.tvDisplay = null;
    target.ivDelete = null;
    target.clGesture = null;
    target.ivBackground = null;

    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
  }
}
