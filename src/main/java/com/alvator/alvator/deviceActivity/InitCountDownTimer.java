/*
 * Waits for an initialization write to finish by checking on each tick whether the BLE layer's
 * once-only command map has emptied, which the code treats as success. On success it stops
 * scanning, cancels itself, clears both command queues, closes the dialogs, stores the form values
 * in SharedPreferences and restarts the connection loop. On timeout it clears the queues, resets
 * initInProgress and shows a save-timeout toast. The form views are held only so their text can be
 * read at success.
 */
package com.alvator.alvator.deviceActivity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvator.alvator.R;
import com.alvator.alvator.util.LogUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import lombok.val;

class InitCountDownTimer extends CountDownTimer {
    final AlvaTorActivity activity;
    final ProgressDialog waitingDialog;
    final BottomSheetDialog initDialog;
    final EditText capacityEditText;
    final SharedPreferences sharedPreferences;
    final EditText manufacturerEditText;
    final TextView cellsValue;
    final EditText dischargeEditText;
    final EditText chargeEditText;
    final EditText passwordEditText;

    InitCountDownTimer(final AlvaTorActivity activity, long millisInFuture, long countDownInterval, final ProgressDialog waitingDialog, final BottomSheetDialog initDialog, final EditText capacityEditText, final SharedPreferences sharedPreferences, final EditText manufacturerEditText, final TextView cellsValue, final EditText dischargeEditText, final EditText chargeEditText, final EditText passwordEditText) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.waitingDialog = waitingDialog;
        this.initDialog = initDialog;
        this.capacityEditText = capacityEditText;
        this.sharedPreferences = sharedPreferences;
        this.manufacturerEditText = manufacturerEditText;
        this.cellsValue = cellsValue;
        this.dischargeEditText = dischargeEditText;
        this.chargeEditText = chargeEditText;
        this.passwordEditText = passwordEditText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //计时过程显示
        LogUtil.d("millisUntilFinished", millisUntilFinished + "");

        // An empty map on the first tick also counts as success, so the init commands must be
        // queued before this timer starts.
        if (activity.mBleMessage.mPackCmdOnceOnlyMap.size() == 0) {
            activity.mBleMessage.scanStop();
            activity.countDownTimer.cancel();
            activity.countDownTimer = null;
            waitingDialog.dismiss();
            // Both queues are emptied on success and on timeout alike, so neither path leaves
            // commands queued.
            activity.mBleMessage.mPackCmdOnceOnlyMap.clear();
            activity.mBleMessage.mPackCmdUserList.clear();
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.initialization_successful), Toast.LENGTH_LONG).show();
            initDialog.dismiss();
            activity.initStatus = 0;
            // Stores the capacity with a unit suffix, e.g. typing 2200 gives 2200mAh.
            activity.ratedCapacity = capacityEditText.getText().toString() + "mAh";
            val editor = sharedPreferences.edit();
            // chemistry comes from the activity field while the other keys read the current form
            // text; apply() writes asynchronously.
            editor.putString("chemistry", activity.chemistry);
            editor.putString("cells", cellsValue.getText().toString());
            editor.putString("dischargeRate", dischargeEditText.getText().toString());
            editor.putString("chargeRate", chargeEditText.getText().toString());
            editor.putString("capacity", capacityEditText.getText().toString());
            editor.putString("manufacturer", manufacturerEditText.getText().toString());
            editor.putString("password", passwordEditText.getText().toString());
            editor.apply();
            activity.connection();
        }
    }

    @Override
    public void onFinish() {
        //计时结束关闭弹窗
        activity.countDownTimer.cancel();
        activity.countDownTimer = null;
        waitingDialog.dismiss();
        // Only the timeout path resets initInProgress in this class.
        activity.initInProgress = false;
        activity.mBleMessage.mPackCmdOnceOnlyMap.clear();
        activity.mBleMessage.mPackCmdUserList.clear();
        // No connection() call follows the timeout, unlike the success path.
        Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.save_timeout), Toast.LENGTH_LONG).show();
    }
}
