/*
 * Shows SettingValueListViewItem entries as rows of logo, title and current value. It uses
 * whatever row layout id the caller passes in, which must contain views with the logo, text and
 * setting_value ids.
 */
package com.alvator.alvator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvator.alvator.R;
import com.alvator.alvator.item.SettingValueListViewItem;

import java.util.List;

public class SettingValueListViewAdapter extends ArrayAdapter <SettingValueListViewItem> {

    private final int resourceId;

    private int batteryTypeIndex;

    public SettingValueListViewAdapter(Context context, int resource, List<SettingValueListViewItem> objects) {
        // The shorter constructor sets the battery type index to 0.
        this(context, resource, objects, 0);
    }
    public SettingValueListViewAdapter(Context context, int resource, List<SettingValueListViewItem> objects, int batteryTypeIndex) {
        super(context, resource, objects);
        this.resourceId = resource;
        this.batteryTypeIndex = batteryTypeIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingValueListViewItem settingValueListViewItem = getItem(position);//当前项的实例
        // A fresh row is inflated on each call with no parent, so layout parameters on the row
        // layout's root are not applied against the list.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        ImageView logoIV = view.findViewById(R.id.logo);
        TextView titleTV = view.findViewById(R.id.text);
        TextView SettingValueTV = view.findViewById(R.id.setting_value);
        logoIV.setImageResource(settingValueListViewItem.getLogId());
        titleTV.setText(settingValueListViewItem.getTitle());
        SettingValueTV.setText(settingValueListViewItem.getSettingValue());
        return view;
    }
}
