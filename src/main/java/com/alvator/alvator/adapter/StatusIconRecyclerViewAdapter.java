/*
 * Maps a list of BleScanStatusIconRecyclerViewItem to rows that each show one image.
 * onCreateViewHolder inflates status_icon_item and caches its ImageView in a NormalHolder.
 * onBindViewHolder then only swaps that view's drawable for the item at the bound position.
 * getItemCount and onBindViewHolder both read the list when they are called, so they agree on its
 * length.
 */
package com.alvator.alvator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvator.alvator.R;
import com.alvator.alvator.item.BleScanStatusIconRecyclerViewItem;

import java.util.List;

/**
 * Shows one status icon per item. It keeps the caller's list, so changes need a notify call.
 */
public class StatusIconRecyclerViewAdapter extends RecyclerView.Adapter<StatusIconRecyclerViewAdapter.NormalHolder> {

    private final Context mContext;
    /**
     * The reference is stored as given, so a null list fails on the first getItemCount call.
     */
    private final List<BleScanStatusIconRecyclerViewItem> statusIconItemList;

    public StatusIconRecyclerViewAdapter(Context context, List<BleScanStatusIconRecyclerViewItem> statusIconItemList) {
        mContext = context;
        this.statusIconItemList = statusIconItemList;
    }

    @NonNull
    @Override
    public NormalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against parent with attachToRoot false: the parent's layout params
        // apply, but the RecyclerView adds the child itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.status_icon_item, parent, false);
        return new NormalHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NormalHolder holder, int position) {
        // position must be below the list size; if the list shrank without a notify, get throws
        // IndexOutOfBoundsException.
        holder.statusIV.setImageResource(statusIconItemList.get(position).getImageId());
    }

    @Override
    public int getItemCount() {
        return statusIconItemList.size();
    }

    public static class NormalHolder extends RecyclerView.ViewHolder {

        public ImageView statusIV;

        public NormalHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so a rebind does not search the view tree again.
            statusIV = itemView.findViewById(R.id.status_icon);
        }
    }
}
