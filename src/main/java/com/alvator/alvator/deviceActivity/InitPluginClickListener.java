package com.alvator.alvator.deviceActivity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class InitPluginClickListener implements android.view.View.OnClickListener {
    public final AlvaTorActivity activity;
    public final android.widget.EditText editText1;
    public final android.widget.EditText editText2;
    public final android.widget.EditText editText3;
    public final android.widget.EditText editText4;
    public final android.widget.EditText editText5;
    public final android.widget.TextView textView1;
    public final android.widget.TextView textView2;
    public final com.google.android.material.bottomsheet.BottomSheetDialog initDialog;
    public final android.content.SharedPreferences sharedPreferences;

    public InitPluginClickListener(AlvaTorActivity activity,  EditText editText1,  EditText editText2,  EditText editText3,  EditText editText4,  EditText editText5,  TextView textView1,  TextView textView2,  BottomSheetDialog initDialog,  SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.editText5 = editText5;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.initDialog = initDialog;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        activity._lambda$initPlugin$35$AlvaTorActivity(editText1, editText2, editText3, editText4, editText5, textView1, textView2, initDialog, sharedPreferences, view);
    }
}
