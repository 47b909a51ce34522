/*
 * Supplies the rows of a list of sort choices. Each ListSortData entry becomes a row built from
 * setting_list_item, with an icon and label picked from the entry's name and a state marker shown
 * or hidden from its state flag. The constructor stores the list reference it is given without
 * copying it, so rows always reflect what that list holds when the view asks for them.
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
import com.alvator.alvator.database.ListSortData;

import java.util.List;

public class ListSortLVAdapter extends BaseAdapter {

    private final Context context;
    private final List<ListSortData> listSortDataList;

    public ListSortLVAdapter(Context context, List<ListSortData> listSortDataList) {
        this.context = context;
        this.listSortDataList = listSortDataList;
    }

    @Override
    public int getCount() {
        return listSortDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return listSortDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not stay with an entry if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled row is passed in; a recycled row is rebound
        // below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.setting_list_item, parent, false);
        }
        TextView textTV = convertView.findViewById(R.id.text_t_v);
        ImageView imageIV = convertView.findViewById(R.id.image_i_v);
        ImageView stateIV = convertView.findViewById(R.id.state_i_v);

        // GONE rather than INVISIBLE, so a hidden state marker takes no space in the row.
        if(listSortDataList.get(position).getState()){
            stateIV.setVisibility(View.VISIBLE);
        } else {
            stateIV.setVisibility(View.GONE);
        }

        // A name matching none of the four cases sets nothing, so a recycled row keeps the icon
        // and text it showed before; a null name throws NullPointerException in the string switch.
        switch (listSortDataList.get(position).getName()){
            case "scan_order":
                imageIV.setImageResource(R.drawable.ic_scan_order);
                textTV.setText(R.string.scan_order);
                break;
            case "power_ascending":
                imageIV.setImageResource(R.drawable.ic_ascending);
                textTV.setText(R.string.power_ascending);
                break;
            case "power_descending":
                imageIV.setImageResource(R.drawable.ic_descending);
                textTV.setText(R.string.power_descending);
                break;
            case "signal_strength":
                imageIV.setImageResource(R.drawable.ic_signal_strength);
                textTV.setText(R.string.signal_strength);
                break;
        }


        return convertView;
    }
}
