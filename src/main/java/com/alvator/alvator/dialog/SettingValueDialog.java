/*
 * Shows a bottom sheet with a title, a unit label and a WheelPicker of values, opened at once by
 * each constructor. The constructors differ only in how the wheel's list is built: a ready list, a
 * numeric range formatted to a fixed number of decimals, or a string array. The caller's confirm
 * listener is attached to the floating button, the selection stays readable through getWheelPicker
 * while the sheet is open, and dismiss closes it.
 */
package com.alvator.alvator.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alvator.alvator.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingValueDialog {

    private final WheelPicker wheelPicker;
    /**
     * dismiss sets this to null, so it is called once per instance.
     */
    public BottomSheetDialog dialog;

    /*通用对话框，使用WheelPicker实现.*/
    public SettingValueDialog(Context context, String title, List wheelData, int position, String unit, View.OnClickListener confirmListener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.setting_value_dialog, null, false);
        dialog = new BottomSheetDialog(context);
        TextView titleTextView = dialogView.findViewById(R.id.title);
        TextView unitTextView = dialogView.findViewById(R.id.unit);
        unitTextView.setText(unit);
        titleTextView.setText(title);
        wheelPicker = dialogView.findViewById(R.id.value);
        wheelPicker.setData(wheelData);
        // A position at or past the end of the list falls back to the first item.
        wheelPicker.setSelectedItemPosition(position >= wheelData.size() ? 0 : position);
        FloatingActionButton confirm = dialogView.findViewById(R.id.confirm_button);
        confirm.setOnClickListener(confirmListener);
        dialog.setContentView(dialogView);
        try {
            // After setContentView the layout sits inside the sheet's container; making that
            // parent transparent lets the layout's own background show, and any failure here only
            // leaves the default background without stopping the show.
            ViewGroup parent = (ViewGroup) dialogView.getParent();
            parent.setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }
    public SettingValueDialog(Context context, String title, Double minData, Double maxData, Double delta,int followDecimals, int position, String unit, View.OnClickListener confirmListener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.setting_value_dialog, null, false);
        dialog = new BottomSheetDialog(context);
        TextView titleTextView = dialogView.findViewById(R.id.title);
        TextView unitTextView = dialogView.findViewById(R.id.unit);
        unitTextView.setText(unit);
        titleTextView.setText(title);
        wheelPicker = dialogView.findViewById(R.id.value);
        List<String> data = new ArrayList<>();
        // Builds a DecimalFormat pattern with followDecimals fixed digits: 0 gives "##0" and 2
        // gives "##0.00"; the decimal separator follows the default locale.
        StringBuilder stringBuilder = new StringBuilder("##0");
        if(followDecimals>0){
            stringBuilder.append(".");
        }
        for (int i = 0; i < followDecimals; i++) {
            stringBuilder.append("0");
        }
        DecimalFormat decimalFormat = new DecimalFormat(stringBuilder.toString());
        // A thousandth of a step absorbs the drift of the repeated additions, so the maximum stays in.
        while (minData <= maxData + delta / 1000) {
            data.add(decimalFormat.format(minData));
            minData = minData + delta;
        }
        wheelPicker.setData(data);
        // Unlike the list constructor, a position at or past the end selects the last value, so
        // position 9 with the four values above selects 2.0.
        wheelPicker.setSelectedItemPosition(position >= data.size() ? data.size()-1 : position);
        FloatingActionButton confirm = dialogView.findViewById(R.id.confirm_button);
        confirm.setOnClickListener(confirmListener);
        dialog.setContentView(dialogView);
        try {
            ViewGroup parent = (ViewGroup) dialogView.getParent();
            parent.setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /*通用对话框，使用WheelPicker实现.*/
    public SettingValueDialog(Context context, String title, String[] wheelData, int position, String unit, View.OnClickListener confirmListener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.setting_value_dialog, null, false);
        dialog = new BottomSheetDialog(context);
        TextView titleTextView = dialogView.findViewById(R.id.title);
        TextView unitTextView = dialogView.findViewById(R.id.unit);
        unitTextView.setText(unit);
        titleTextView.setText(title);
        wheelPicker = dialogView.findViewById(R.id.value);
        // Arrays.asList wraps the array as a fixed-size list view; the position is passed on
        // without a range check.
        wheelPicker.setData(Arrays.asList(wheelData));
        wheelPicker.setSelectedItemPosition(position);
        FloatingActionButton confirm = dialogView.findViewById(R.id.confirm_button);
        confirm.setOnClickListener(confirmListener);
        dialog.setContentView(dialogView);
        try {
            ViewGroup parent = (ViewGroup) dialogView.getParent();
            parent.setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Exposes the wheel so the confirm listener can read the selected position or item.
     */
    public WheelPicker getWheelPicker() {
        return this.wheelPicker;
    }

    public void dismiss() {
        dialog.dismiss();
        dialog = null;
    }
}
