/*
 * Feeds a RecyclerView from a list of AdsOfThisCategory. Each row inflates item_advertise,
 * CommonUtils.loadImageFromPath fills its logo and name, and a tap calls the subclass's
 * onClickOfAdvItem with the row's position and entry. updateList replaces the whole list and calls
 * notifyDataSetChanged, which is the change a CustomRecyclerView's empty view reacts to.
 */
package com.module.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.common.module.model.AdsOfThisCategory;
import com.common.module.utils.CommonUtils;
import com.sg.synolia.R;

import java.util.List;

/**
 * Lists advertised apps, one row of logo and name each. A tap on a row is handed to
 * onClickOfAdvItem.
 */
public abstract class AdvertiseAdapter extends RecyclerView.Adapter<AdvertiseAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * Not final because updateList replaces it; getItemCount reads its size, so the list passed in
     * must not be null.
     */
    private List<AdsOfThisCategory> ads;

    public AdvertiseAdapter(Activity activity, List<AdsOfThisCategory> ads) {
        this.activity = activity;
        this.ads = ads;
    }

    /**
     * Each user of the adapter implements this; it runs from a row's click listener.
     */
    public abstract void onClickOfAdvItem(int position, AdsOfThisCategory adsOfThisCategory);

    public void updateList(List<AdsOfThisCategory> ads) {
        this.ads = ads;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_advertise, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AdsOfThisCategory adsOfThisCategory = ads.get(position);
        // The app name and its TextView are passed along with the logo, so one call fills both
        // views of the row.
        CommonUtils.loadImageFromPath(holder.ivAppLogo, adsOfThisCategory.getAppLogo(), adsOfThisCategory.getAppName(), holder.tvAppName, activity);
        holder.itemView.setOnClickListener(v -> onClickOfAdvItem(position, adsOfThisCategory));
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView ivAppLogo;
        AppCompatTextView tvAppName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAppLogo = itemView.findViewById(R.id.ivAppLogo);
            tvAppName = itemView.findViewById(R.id.tvAppName);
        }
    }
}
