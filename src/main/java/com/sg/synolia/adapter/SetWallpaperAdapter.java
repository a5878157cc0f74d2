/*
 * Lists one card per ImageModel in a RecyclerView and fills each card from WallpaperResources by
 * position, in the style fixed by mode. onCreateViewHolder inflates a MyViewHolder, and
 * onBindViewHolder passes it to bindItem, which sets the preview and a click listener; a click
 * reaches the subclass through onItemSelected with the position and mode.
 */
package com.sg.synolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sg.synolia.R;
import com.sg.synolia.datalayers.model.ImageModel;
import com.sg.synolia.util.WallpaperResources;

import java.util.ArrayList;

public abstract class SetWallpaperAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Only the size of this list is read, as the row count.
     */
    private final ArrayList<ImageModel> images;
    private WallpaperResources resources;
    /**
     * Fixed for the adapter's life; picks the branch in updatePreview and is passed along on every
     * click.
     */
    private final int mode;

    public SetWallpaperAdapter(ArrayList<ImageModel> images, Context context, int mode) {
        this.images = images;
        this.context = context;
        this.mode = mode;

        /*Init resources*/
        if (resources == null) {
            resources = new WallpaperResources();
        }
    }

    /**
     * The view type is never used.
     */
    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wallpaper_view, parent, false);
        return new MyViewHolder(view);
    }

    public void bindItem(MyViewHolder holder, final int pos) {
        updatePreview(holder, pos);
        // Set anew on every bind, so a recycled holder reports the position it was last bound to;
        // the clicked view is not passed on.
        holder.itemView.setOnClickListener(v -> onItemClicked(pos, v));
    }

    private void onItemClicked(int pos, View v) {
        onItemSelected(pos, mode);
    }

    // mode 0: plain wallpapers, 1: dotted wallpapers, 2: video thumbnails
    private void updatePreview(MyViewHolder holder, int pos) {
        // Any other mode value leaves the holder's views as a previous bind set them.
        switch (mode) {
            case 0:
                holder.cvWallpaper.setVisibility(View.VISIBLE);
                holder.cvThumb.setVisibility(View.GONE);
                // pos must be below the nine entries of wallpaperIds; dottedIds has nine as well.
                holder.ivWallpaperPreview.setBackgroundResource(resources.wallpaperIds[pos]);
                break;
            case 1:
                holder.cvWallpaper.setVisibility(View.VISIBLE);
                holder.cvThumb.setVisibility(View.GONE);
                holder.ivWallpaperPreview.setBackgroundResource(resources.dottedIds[pos]);
                break;
            case 2:
                holder.cvWallpaper.setVisibility(View.GONE);
                holder.cvThumb.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load("android.resource://" + context.getPackageName() + "/raw/" + getVideoName(pos))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.ivVideoThumb);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Rows come from images, so its size must fit the array or name table the current mode
        // indexes.
        return images.size();
    }

    // Maps a list position to the name of its raw video resource
    private String getVideoName(int pos) {
        // Same order as WallpaperResources.videoIds; positions outside 0 to 11 fall through to an
        // empty name.
        switch (pos) {
            case 0:
                return "video_12";
            case 1:
                return "video_2";
            case 2:
                return "video_3";
            case 3:
                return "video_4";
            case 4:
                return "video_5";
            case 5:
                return "video_6";
            case 6:
                return "video_7";
            case 7:
                return "video_8";
            case 8:
                return "video_9";
            case 9:
                return "video_10";
            case 10:
                return "video_11";
            case 11:
                return "video_1";
        }
        return "";
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a MyViewHolder.
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Subclasses decide what a click does, given the row position and the adapter's mode.
     */
    protected abstract void onItemSelected(int pos, int mode);

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivWallpaperPreview)
        AppCompatImageView ivWallpaperPreview;

        @BindView(R.id.ivVideoThumb)
        AppCompatImageView ivVideoThumb;

        @BindView(R.id.cvWallpaper)
        CardView cvWallpaper;

        @BindView(R.id.cvThumb)
        CardView cvThumb;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the four annotated fields through
            // SetWallpaperAdapter$MyViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
