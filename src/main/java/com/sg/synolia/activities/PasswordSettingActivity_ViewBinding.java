/*
 * Fills PasswordSettingActivity's view fields from a root view and sends clicks on six views to
 * its onClick method, which picks the action by view id. The constructor binds everything at once.
 * unbind nulls the activity's fields, removes the six listeners and marks the binding as cleared,
 * so it can be called only once.
 */
package com.sg.synolia.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.synolia.R;

/**
 * Binds the views and click listeners of {@link PasswordSettingActivity}; {@link #unbind()} clears them again.
 */
public class PasswordSettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value makes a second unbind throw.
   */
  private PasswordSettingActivity target;

  /**
   * Views whose click listeners unbind must remove. ivBack has no field in the activity and is
   * held only here.
   */
  private View viewClBackground;

  private View viewClChangeGesture;

  private View viewClColor;

  private View viewClPin;

  private View viewClResetPassword;

  private View viewIvBack;

  /**
   * Creates a binding instance for the provided target/root view,
   * wiring views into the target and applying listeners as needed.
   */
  public PasswordSettingActivity_ViewBinding(final PasswordSettingActivity target, View source) {
    this.target = target;

    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    // A missing id or a view of another class makes findRequiredView or castView throw, so a
    // mismatch between layout and activity fails here, at bind time.
    view = Utils.findRequiredView(source, R.id.clBackground, "field 'clBackground' and method 'onClick'");
    target.clBackground = Utils.castView(view, R.id.clBackground, "field 'clBackground'", ConstraintLayout.class);
    viewClBackground = view;
    // The debouncing listener ignores a click that arrives right after an accepted one, so a
    // double tap on a row opens its screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clChangeGesture, "field 'clChangeGesture' and method 'onClick'");
    target.clChangeGesture = Utils.castView(view, R.id.clChangeGesture, "field 'clChangeGesture'", ConstraintLayout.class);
    viewClChangeGesture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clColor, "field 'clColor' and method 'onClick'");
    target.clColor = Utils.castView(view, R.id.clColor, "field 'clColor'", ConstraintLayout.class);
    viewClColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clPin, "field 'clPin' and method 'onClick'");
    target.clPin = Utils.castView(view, R.id.clPin, "field 'clPin'", ConstraintLayout.class);
    viewClPin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Switches and text views are bound without listeners; the activity attaches its own change
    // listeners to the switches.
    target.tvChangePassword = Utils.findRequiredViewAsType(source, R.id.tvChangePassword, "field 'tvChangePassword'", AppCompatTextView.class);
    target.swLock = Utils.findRequiredViewAsType(source, R.id.swLock, "field 'swLock'", SwitchCompat.class);
    target.tvResetPassword = Utils.findRequiredViewAsType(source, R.id.tvResetPassword, "field 'tvResetPassword'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.clResetPassword, "field 'clResetPassword' and method 'onClick'");
    target.clResetPassword = Utils.castView(view, R.id.clResetPassword, "field 'clResetPassword'", ConstraintLayout.class);
    viewClResetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    target.swLockGestureShow = Utils.findRequiredViewAsType(source, R.id.swLockGestureShow, "field 'swLockGestureShow'", SwitchCompat.class);
    target.clSwitchGestureShow = Utils.findRequiredViewAsType(source, R.id.clSwitchGestureShow, "field 'clSwitchGestureShow'", ConstraintLayout.class);
    // ivBack is wired only for clicks; onClick handles it by calling onBackPressed.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the bound views and click listeners; throws if the bindings were already cleared.
   */
  @Override
  public void unbind() {
    PasswordSettingActivity target = this.target;
    // The target is taken and the field cleared before any other work, so a second call fails at
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.clBackground = null;
    target.clChangeGesture = null;
    target.clColor = null;
    target.clPin = null;
    target.tvChangePassword = null;
    target.swLock = null;
    target.tvResetPassword = null;
    target.clResetPassword = null;
    target.rlAds = null;
    target.swLockGestureShow = null;
    target.clSwitchGestureShow = null;

    // Detaching the listeners stops clicks on views that outlive the binding from reaching the
    // activity.
    viewClBackground.setOnClickListener(null);
    viewClBackground = null;
    viewClChangeGesture.setOnClickListener(null);
    viewClChangeGesture = null;
    viewClColor.setOnClickListener(null);
    viewClColor = null;
    viewClPin.setOnClickListener(null);
    viewClPin = null;
    viewClResetPassword.setOnClickListener(null);
    viewClResetPassword = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
