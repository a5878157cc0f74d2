/*
 * Wires the four view fields of a SetWallpaperAdapter.MyViewHolder to views found by id inside the
 * item layout, and clears them again on unbind. Utils.findRequiredViewAsType throws an exception
 * naming the field if an id is missing or has another type, so the layout must contain all four
 * views. unbind may run once; a second call finds target null and throws.
 */
package com.sg.synolia.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.synolia.R;

public class SetWallpaperAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private SetWallpaperAdapter.MyViewHolder target;

    public SetWallpaperAdapter$MyViewHolder_ViewBinding(SetWallpaperAdapter.MyViewHolder target, View source) {
        this.target = target;

        target.ivWallpaperPreview = Utils.findRequiredViewAsType(source, R.id.ivWallpaperPreview, "field 'ivWallpaperPreview'", AppCompatImageView.class);
        target.ivVideoThumb = Utils.findRequiredViewAsType(source, R.id.ivVideoThumb, "field 'ivVideoThumb'", AppCompatImageView.class);
        target.cvWallpaper = Utils.findRequiredViewAsType(source, R.id.cvWallpaper, "field 'cvWallpaper'", CardView.class);
        target.cvThumb = Utils.findRequiredViewAsType(source, R.id.cvThumb, "field 'cvThumb'", CardView.class);
    }

    @Override
    public void unbind() {
        SetWallpaperAdapter.MyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivWallpaperPreview = null;
        target.ivVideoThumb = null;
        target.cvWallpaper = null;
        target.cvThumb = null;
    }
}
