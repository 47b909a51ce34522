/*
 * Lists saved scan filters by name in the shared setting_list_item layout, with the leading image
 * hidden. The state icon is shown for filters whose state is true and removed from the layout
 * otherwise. Rows are recycled when possible.
 */
package com.alvator.alvator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvator.alvator.R;
import com.alvator.alvator.database.ScanFilterData;

import java.util.List;

public class KeywordLVAdapter extends BaseAdapter {
    private final Context context;
    private final List<ScanFilterData> scanFilterDataList;

    public KeywordLVAdapter(Context context, List<ScanFilterData> scanFilterDataList) {
        this.context = context;
        this.scanFilterDataList = scanFilterDataList;
    }

    @Override
    public int getCount() {
        return scanFilterDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return scanFilterDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.setting_list_item, parent, false);
        }
        TextView textTV = convertView.findViewById(R.id.text_t_v);
        ImageView imageIV = convertView.findViewById(R.id.image_i_v);
        ImageView stateIV = convertView.findViewById(R.id.state_i_v);
        // This text is overwritten two lines below by the filter name, so only the name is
        // displayed.
        textTV.setText(R.string.scan_order);
        imageIV.setVisibility(View.INVISIBLE);
        textTV.setText(scanFilterDataList.get(position).getFilterName());
        // Both branches set visibility, which is needed because a recycled row keeps the state
        // icon visibility from its previous position.
        if (scanFilterDataList.get(position).getState()) {
            stateIV.setVisibility(View.VISIBLE);
        } else {
            stateIV.setVisibility(View.GONE);
        }
        return convertView;
    }
}
