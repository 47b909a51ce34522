/*
 * RecyclerView adapter that binds each cell-voltage item's sort label, value text and background
 * drawable into one row from cells_voltage_item, with the views cached in NormalHolder.
 */
package com.alvator.alvator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvator.alvator.R;
import com.alvator.alvator.item.CellsVoltageViewItem;

import java.util.List;

public class CellsVoltageRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<CellsVoltageViewItem> cellsVoltageViewItemArrayList;


    public CellsVoltageRecyclerViewAdapter(Context context, List<CellsVoltageViewItem> cellsVoltageViewItemList) {
        mContext = context;
        cellsVoltageViewItemArrayList = cellsVoltageViewItemList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cells_voltage_item, parent, false);
        return new NormalHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder returns a NormalHolder for every viewType.
        NormalHolder mHolder = (NormalHolder) holder;
        mHolder.sortTV.setText(cellsVoltageViewItemArrayList.get(position).getSort());
        mHolder.valueTV.setText(cellsVoltageViewItemArrayList.get(position).getValue());
        // The background is a drawable resource id taken from the item, so each cell's colouring
        // is decided where the items are built.
        mHolder.cellsLL.setBackgroundResource(cellsVoltageViewItemArrayList.get(position).getBackground());

    }

    @Override
    public int getItemCount() {
        return cellsVoltageViewItemArrayList.size();
    }


    /**
     * Static nested holder, so it keeps no reference to the adapter; it looks up its three views
     * once per inflation.
     */
    public static class NormalHolder extends RecyclerView.ViewHolder {

        public TextView sortTV;
        public TextView valueTV;
        public LinearLayout cellsLL;

        public NormalHolder(View itemView) {
            super(itemView);
            sortTV = itemView.findViewById(R.id.sort_t_v);
            valueTV = itemView.findViewById(R.id.value_t_v);
            cellsLL = itemView.findViewById(R.id.cells_l_l);
        }
    }

}
