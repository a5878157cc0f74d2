/*
 * Looks up each of the activity's bound views by id in the given root view, casts it to the
 * field's type and stores it on the activity, and sends Clear button clicks to onClick through a
 * debouncing listener. unbind undoes this by nulling every field and detaching the listener, and a
 * second call throws.
 */
package com.sg.synolia.activities;

import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.synolia.R;
import com.sg.synolia.lockview.LockSettingView;

/**
 * Binds views for {@linkplain TouchLockActivity}
 */
public class TouchLockActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which is how a repeated unbind is detected.
	 */
	private TouchLockActivity target;

	/**
	 * Kept so unbind can remove the click listener after target.btnClear has been cleared.
	 */
	private View clearButtonView;

	/**
	 * Initialize view binding for {@link TouchLockActivity}
	 *
	 * @param target Target activity for view binding.
	 * @param source The root view on which injection will be done.
	 */
	public TouchLockActivity_ViewBinding(TouchLockActivity target, View source) {
		this.target = target;

		// Each required lookup fails with an exception naming the field when the id is absent or
		// the view has another type.
		target.lockView = Utils.findRequiredViewAsType(source, R.id.lockView, "field 'lockView'", LockSettingView.class);
		target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", AppCompatButton.class);
		target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", AppCompatImageView.class);
		target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", AppCompatTextView.class);
		target.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tvMessage2, "field 'tvMessage2'", AppCompatTextView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.btnClear, "field 'btnClear' and method 'onClick'");
		target.btnClear = Utils.castView(view, R.id.btnClear, "field 'btnClear'", AppCompatButton.class);
		clearButtonView = view;
		// The debouncing listener drops fast repeat clicks before they reach onClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		target.vvWallpaper = Utils.findRequiredViewAsType(source, R.id.vvWallpaper, "field 'vvWallpaper'", VideoView.class);
	}

	@Override
	public void unbind() {
		TouchLockActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.lockView = null;
		target.btnSubmit = null;
		target.ivBackground = null;
		target.tvMessage = null;
		target.tvMessage2 = null;
		target.btnClear = null;
		target.vvWallpaper = null;

		clearButtonView.setOnClickListener(null);
		clearButtonView = null;
	}
}
