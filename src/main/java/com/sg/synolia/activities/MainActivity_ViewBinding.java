/*
 * Looks up every view MainActivity needs in a root view, stores them in the activity's fields and
 * routes clicks on seven views to its onViewClicked method. The constructor does all the binding
 * at once. unbind undoes it by nulling the activity's fields and removing the seven listeners. The
 * private view fields exist so unbind can reach the clicked views again, including the four that
 * have no field in the activity. A binding can be unbound only once; a second call throws.
 */
package com.sg.synolia.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.sg.synolia.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Binds the views and click listeners of {@link MainActivity}; {@link #unbind()} clears them again.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private MainActivity target;

  /**
   * Clickable views are kept here so unbind can detach their listeners. clTouch, clTouchAdsFree,
   * clGesture and clGestureAdsFree are held only in these fields.
   */
  private View viewIvInApp;

  private View viewIvEnd;

  private View viewIvInfo;

  private View viewClTouch;

  private View viewClTouchAdsFree;

  private View viewClGesture;

  private View viewClGestureAdsFree;

  /**
   * Creates a binding instance for the provided target/root view,
   * wiring views into the target and applying listeners as needed.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, so a layout missing any of these
    // views fails at bind time instead of leaving a null field. The description string goes into
    // that error message.
    view = Utils.findRequiredView(source, R.id.ivInApp, "field 'ivInApp' and method 'onViewClicked'");
    // castView checks the found view against the declared class, so a layout that uses another
    // widget type for this id also fails here.
    target.ivInApp = Utils.castView(view, R.id.ivInApp, "field 'ivInApp'", AppCompatImageView.class);
    viewIvInApp = view;
    // DebouncingOnClickListener ignores a click that arrives right after an accepted one, until
    // the main thread has run again, so a double tap calls onViewClicked once. Each listener
    // passes the clicked view, so the activity can tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are found and cast in one step.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivEnd, "field 'ivEnd' and method 'onViewClicked'");
    target.ivEnd = Utils.castView(view, R.id.ivEnd, "field 'ivEnd'", AppCompatImageView.class);
    viewIvEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ivInfo, "field 'ivInfo' and method 'onViewClicked'");
    target.ivInfo = Utils.castView(view, R.id.ivInfo, "field 'ivInfo'", AppCompatImageView.class);
    viewIvInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.gifIvLock = Utils.findRequiredViewAsType(source, R.id.gifIvLock, "field 'gifIvLock'", AppCompatImageView.class);
    target.gifIvTouchIcon = Utils.findRequiredViewAsType(source, R.id.gifIvTouchIcon, "field 'gifIvTouchIcon'", GifImageView.class);
    target.gifIvGestureICon = Utils.findRequiredViewAsType(source, R.id.gifIvGestureICon, "field 'gifIvGestureICon'", GifImageView.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.navView, "field 'navView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.flNativeAd = Utils.findRequiredViewAsType(source, R.id.flNativeAd, "field 'flNativeAd'", FrameLayout.class);
    target.gifIvTouchIconAdsFree = Utils.findRequiredViewAsType(source, R.id.gifIvTouchIconAdsFree, "field 'gifIvTouchIconAdsFree'", GifImageView.class);
    target.gifIvGestureIConAdsFree = Utils.findRequiredViewAsType(source, R.id.gifIvGestureIConAdsFree, "field 'gifIvGestureIConAdsFree'", GifImageView.class);
    target.gifIvLockViewAdsFree = Utils.findRequiredViewAsType(source, R.id.gifIvLockViewAdsFree, "field 'gifIvLockViewAdsFree'", AppCompatImageView.class);
    target.mainAdsFree = Utils.findRequiredViewAsType(source, R.id.mainAdsFree, "field 'mainAdsFree'", ConstraintLayout.class);
    // These four views only get the click handler; nothing is written into the activity for them.
    view = Utils.findRequiredView(source, R.id.clTouch, "method 'onViewClicked'");
    viewClTouch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clTouchAdsFree, "method 'onViewClicked'");
    viewClTouchAdsFree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clGesture, "method 'onViewClicked'");
    viewClGesture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clGestureAdsFree, "method 'onViewClicked'");
    viewClGestureAdsFree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears the bound views and click listeners; throws if the bindings were already cleared.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The target is copied to a local and the field is cleared first, so any second unbind sees
    // null and throws instead of working on an already cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the view tree, so code that runs
    // after unbind must not use them.
    target.ivInApp = null;
    target.tvToolbarTitle = null;
    target.ivEnd = null;
    target.tbMain = null;
    target.ivInfo = null;
    target.gifIvLock = null;
    target.gifIvTouchIcon = null;
    target.gifIvGestureICon = null;
    target.navView = null;
    target.drawerLayout = null;
    target.llMain = null;
    target.flNativeAd = null;
    target.gifIvTouchIconAdsFree = null;
    target.gifIvGestureIConAdsFree = null;
    target.gifIvLockViewAdsFree = null;
    target.mainAdsFree = null;

    // Listeners are removed from the views themselves, since the views can outlive this binding;
    // each view field is then dropped.
    viewIvInApp.setOnClickListener(null);
    viewIvInApp = null;
    viewIvEnd.setOnClickListener(null);
    viewIvEnd = null;
    viewIvInfo.setOnClickListener(null);
    viewIvInfo = null;
    viewClTouch.setOnClickListener(null);
    viewClTouch = null;
    viewClTouchAdsFree.setOnClickListener(null);
    viewClTouchAdsFree = null;
    viewClGesture.setOnClickListener(null);
    viewClGesture = null;
    viewClGestureAdsFree.setOnClickListener(null);
    viewClGestureAdsFree = null;
  }
}
