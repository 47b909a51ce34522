/*
 * Shows a list of exception message strings, one per row of exception_list_item, and reuses the
 * recycled row view when one is given.
 */
package com.alvator.alvator.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvator.alvator.R;

import java.util.List;

public class ExceptionListViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> exceptionListItem;

    public ExceptionListViewAdapter(Context context, List<String> exceptionListItem) {
        this.context = context;
        this.exceptionListItem = exceptionListItem;
    }

    @Override
    public int getCount() {
        return exceptionListItem.size();
    }

    @Override
    public Object getItem(int position) {
        return exceptionListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no view is available to recycle; every row uses the same layout, so
        // any recycled view fits.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.exception_list_item, parent, false);
        }

        // The view is looked up again on each bind, as no holder caches it.
        TextView exceptionView = convertView.findViewById(R.id.exception_tv);

        exceptionView.setText(exceptionListItem.get(position));
        return convertView;
    }
}
