/*
 * Keeps a list and its empty view from showing together. Swapping the adapter, setting the empty
 * view and a whole-set change on the adapter all run updateEmptyView, which shows exactly one of
 * the two. emptyObserver is moved from the old adapter to the new one, so only the current adapter
 * can change which view shows. setEmptyData lets a caller put a message or a spinner in the empty
 * view while data loads.
 */
package com.common.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.module.R;

/**
 * A vertical list that shows its empty view instead of itself while the adapter has no items. The
 * empty view holds a TextView tvEmptyMessage and a ProgressBar pbLoading for setEmptyData.
 */
public class CustomRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Only onChanged is overridden, so notifyDataSetChanged refreshes the empty view, but item
     * insert and remove notices leave it as it was.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }
    };

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * Sets the empty view's message and whether its progress bar shows.
     */
    public void setEmptyData(String text, boolean showProgress) {
        // setEmptyView must have run first; both ids are looked up inside the empty view.
        TextView tvEmptyMessage = emptyView.findViewById(R.id.tvEmptyMessage);
        tvEmptyMessage.setText(text);
        emptyView.findViewById(R.id.pbLoading).setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // A null adapter counts as empty, as before setAdapter is first called.
        boolean isEmpty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }
}
