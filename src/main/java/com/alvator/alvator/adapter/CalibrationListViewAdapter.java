/*
 * Shows each calibration entry as a title, an editable value and a unit, and writes each edit
 * straight back into the item held by the adapter. The caller therefore reads the entered values
 * from the same list objects, with -1.0 marking an empty or unreadable entry.
 */
package com.alvator.alvator.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.alvator.alvator.R;
import com.alvator.alvator.item.CalibrationListViewItem;

import java.util.List;

public class CalibrationListViewAdapter extends ArrayAdapter {
    private final String LOG_TAG = "CalibrationListViewAdapter";
    private final int resourceId;

    public CalibrationListViewAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CalibrationListViewItem calibrationListViewItem = (CalibrationListViewItem) getItem(position);
        // No view is reused, so each EditText gets exactly one watcher; a recycled view would
        // stack watchers from earlier positions.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);

        TextView titleTV = view.findViewById(R.id.title);
        EditText valueTV = view.findViewById(R.id.value);
        TextView unitTV = view.findViewById(R.id.unit);
        titleTV.setText(calibrationListViewItem.getTitle());
        // The Double is shown through toString, e.g. 3.7 shows as "3.7" and a stored -1.0 as
        // "-1.0".
        valueTV.setText(calibrationListViewItem.getSettingValue().toString());
        unitTV.setText(calibrationListViewItem.getUnit());
        // The watcher is added after setText, so filling in the initial value does not write back
        // to the item.
        valueTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CalibrationListViewItem editedItem = (CalibrationListViewItem) getItem(position);
                // Blank input and input Double.parseDouble rejects both store -1.0, e.g. " 3.7 "
                // stores 3.7 and "abc" stores -1.0. A value typed as -1 looks the same as either
                // case.
                if (s.toString().trim().isEmpty()) {
                    editedItem.setSettingValue(-1.0);
                } else {
                    try {
                        editedItem.setSettingValue(Double.parseDouble(s.toString().trim()));
                    } catch (Exception e) {
                        editedItem.setSettingValue(-1.0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }
}
