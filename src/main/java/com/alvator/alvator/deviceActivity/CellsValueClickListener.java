/*
 * Copies the selected wheel picker entry of the activity's setting dialog into the cells view,
 * then closes that dialog.
 */
package com.alvator.alvator.deviceActivity;

import android.view.View;
import android.widget.TextView;

import lombok.val;

class CellsValueClickListener implements android.view.View.OnClickListener {
    final AlvaTorActivity activity;
    final TextView cellsValue;

    CellsValueClickListener(final AlvaTorActivity activity, final TextView cellsValue) {
        this.activity = activity;
        this.cellsValue = cellsValue;
    }

    @Override
    public void onClick(View view) {
        val wheelPicker = activity.settingValueDialog.getWheelPicker();
        // The cast expects the picker's data list to hold strings; a non-string entry would throw
        // ClassCastException.
        cellsValue.setText((String) wheelPicker.getData().get(wheelPicker.getCurrentItemPosition()));
        activity.settingValueDialog.dismiss();
        activity.settingValueDialog = null;
    }
}
