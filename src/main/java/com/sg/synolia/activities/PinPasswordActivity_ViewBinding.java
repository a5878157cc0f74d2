/*
 * Connects PinPasswordActivity's annotated fields to the views in its layout and sends taps on the
 * keypad, delete, delete-all and back views to the activity's onClick. The constructor looks up
 * every required view by id, casts it into the activity's field, and keeps the clickable ones in
 * its own fields; unbind later uses them to clear their listeners. unbind may be called only once,
 * and it nulls both the activity's fields and these references.
 */
package com.sg.synolia.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.synolia.R;

public class PinPasswordActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, which marks the bindings as cleared.
     */
    private PinPasswordActivity target;

    /**
     * Clickable views are kept here so that unbind can remove their listeners after the activity's
     * fields have been nulled.
     */
    private View ivBackView;
    private View tvFourView;
    private View ivDeleteView;
    private View tvSixView;
    private View tvFiveView;
    private View tvEightView;
    private View tvOneView;
    private View tvSevenView;
    private View tvNineView;
    private View tvTwoView;
    private View tvZeroView;
    private View tvThreeView;
    private View tvDeleteAllView;

    /**
     * Every lookup is a required one; the description string names the field, and for clickable
     * views also the method, so that a missing or wrongly typed view can be reported.
     */
    public PinPasswordActivity_ViewBinding(final PinPasswordActivity target, View source) {
        this.target = target;

        View view;
        // Views with no click handler are looked up and cast in one step; clickable views are
        // found first, cast, stored and then given a listener.
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        ivBackView = view;
        // Each listener forwards the tapped view to the activity's single onClick, which tells the
        // keys apart by view id. The debouncing base class filters repeated taps before doClick is
        // reached.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvPinMessage = Utils.findRequiredViewAsType(source, R.id.tvPinMessage, "field 'tvPinMessage'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.tvOne, "field 'tvOne' and method 'onClick'");
        target.tvOne = Utils.castView(view, R.id.tvOne, "field 'tvOne'", AppCompatTextView.class);
        tvOneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvTwo, "field 'tvTwo' and method 'onClick'");
        target.tvTwo = Utils.castView(view, R.id.tvTwo, "field 'tvTwo'", AppCompatTextView.class);
        tvTwoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvThree, "field 'tvThree' and method 'onClick'");
        target.tvThree = Utils.castView(view, R.id.tvThree, "field 'tvThree'", AppCompatTextView.class);
        tvThreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvFour, "field 'tvFour' and method 'onClick'");
        target.tvFour = Utils.castView(view, R.id.tvFour, "field 'tvFour'", AppCompatTextView.class);
        tvFourView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvFive, "field 'tvFive' and method 'onClick'");
        target.tvFive = Utils.castView(view, R.id.tvFive, "field 'tvFive'", AppCompatTextView.class);
        tvFiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSix, "field 'tvSix' and method 'onClick'");
        target.tvSix = Utils.castView(view, R.id.tvSix, "field 'tvSix'", AppCompatTextView.class);
        tvSixView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSeven, "field 'tvSeven' and method 'onClick'");
        target.tvSeven = Utils.castView(view, R.id.tvSeven, "field 'tvSeven'", AppCompatTextView.class);
        tvSevenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvEight, "field 'tvEight' and method 'onClick'");
        target.tvEight = Utils.castView(view, R.id.tvEight, "field 'tvEight'", AppCompatTextView.class);
        tvEightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvNine, "field 'tvNine' and method 'onClick'");
        target.tvNine = Utils.castView(view, R.id.tvNine, "field 'tvNine'", AppCompatTextView.class);
        tvNineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvDeleteAll, "field 'tvDeleteAll' and method 'onClick'");
        target.tvDeleteAll = Utils.castView(view, R.id.tvDeleteAll, "field 'tvDeleteAll'", AppCompatTextView.class);
        tvDeleteAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvZero, "field 'tvZero' and method 'onClick'");
        target.tvZero = Utils.castView(view, R.id.tvZero, "field 'tvZero'", AppCompatTextView.class);
        tvZeroView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onClick'");
        target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
        ivDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The four dot images and the ad container get no listener, so only the activity's fields
        // need them.
        target.ivPin1 = Utils.findRequiredViewAsType(source, R.id.ivPin1, "field 'ivPin1'", AppCompatImageView.class);
        target.ivPin2 = Utils.findRequiredViewAsType(source, R.id.ivPin2, "field 'ivPin2'", AppCompatImageView.class);
        target.ivPin3 = Utils.findRequiredViewAsType(source, R.id.ivPin3, "field 'ivPin3'", AppCompatImageView.class);
        target.ivPin4 = Utils.findRequiredViewAsType(source, R.id.ivPin4, "field 'ivPin4'", AppCompatImageView.class);
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    }

    /**
     * Reads target into a local first, so the already-cleared check and the nulling of the
     * activity's fields both work on the same instance.
     */
    @Override
    public void unbind() {
        PinPasswordActivity target = this.target;
        // A second call finds target null and throws, so each binding can be undone only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field that the constructor set on the activity, so the activity no longer
        // refers to the layout's views.
        target.tvToolbarTitle = null;
        target.ivBack = null;
        target.tvPinMessage = null;
        target.tvOne = null;
        target.tvTwo = null;
        target.tvThree = null;
        target.tvFour = null;
        target.tvFive = null;
        target.tvSix = null;
        target.tvSeven = null;
        target.tvEight = null;
        target.tvNine = null;
        target.tvDeleteAll = null;
        target.tvZero = null;
        target.ivDelete = null;
        target.ivPin1 = null;
        target.ivPin2 = null;
        target.ivPin3 = null;
        target.ivPin4 = null;
        target.rlAds = null;

        // Removes each stored listener before dropping the reference, so the views no longer
        // forward taps to the activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvOneView.setOnClickListener(null);
        tvOneView = null;
        tvTwoView.setOnClickListener(null);
        tvTwoView = null;
        tvThreeView.setOnClickListener(null);
        tvThreeView = null;
        tvFourView.setOnClickListener(null);
        tvFourView = null;
        tvFiveView.setOnClickListener(null);
        tvFiveView = null;
        tvSixView.setOnClickListener(null);
        tvSixView = null;
        tvSevenView.setOnClickListener(null);
        tvSevenView = null;
        tvEightView.setOnClickListener(null);
        tvEightView = null;
        tvNineView.setOnClickListener(null);
        tvNineView = null;
        tvDeleteAllView.setOnClickListener(null);
        tvDeleteAllView = null;
        tvZeroView.setOnClickListener(null);
        tvZeroView = null;
        ivDeleteView.setOnClickListener(null);
        ivDeleteView = null;
    }
}
