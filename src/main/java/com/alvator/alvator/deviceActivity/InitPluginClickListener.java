/*
 * A click listener for the plugin init form that passes the clicked view to
 * AlvaTorActivity.savePluginInit, along with each captured form field, the bottom sheet dialog and
 * the preferences.
 */
package com.alvator.alvator.deviceActivity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class InitPluginClickListener implements View.OnClickListener {
    public final AlvaTorActivity activity;
    public final EditText capacityEditText;
    public final EditText chargeEditText;
    public final EditText dischargeEditText;
    public final EditText manufacturerEditText;
    public final EditText passwordEditText;
    public final TextView chemistryValue;
    public final TextView cellsValue;
    public final BottomSheetDialog initDialog;
    public final SharedPreferences sharedPreferences;

    /**
     * Holds references to the views only; their text is read later, when savePluginInit runs on
     * click, so edits made after construction are included.
     */
    public InitPluginClickListener(AlvaTorActivity activity, EditText capacityEditText, EditText chargeEditText, EditText dischargeEditText, EditText manufacturerEditText, EditText passwordEditText, TextView chemistryValue, TextView cellsValue, BottomSheetDialog initDialog, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.capacityEditText = capacityEditText;
        this.chargeEditText = chargeEditText;
        this.dischargeEditText = dischargeEditText;
        this.manufacturerEditText = manufacturerEditText;
        this.passwordEditText = passwordEditText;
        this.chemistryValue = chemistryValue;
        this.cellsValue = cellsValue;
        this.initDialog = initDialog;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        // Passes the arguments in the declared field order; savePluginInit's parameter order must
        // match, since several share the EditText type and a swap would compile silently.
        activity.savePluginInit(capacityEditText, chargeEditText, dischargeEditText, manufacturerEditText, passwordEditText, chemistryValue, cellsValue, initDialog, sharedPreferences, view);
    }
}
