/*
 * Shows a modal countdown dialog while parameters are sent, polling a caller-supplied completion
 * check once a second on the main looper. When waitingEnd returns true, the callbacks run and the
 * dialog closes. When the countdown runs out, doErr runs, the dialog closes and a failure toast is
 * shown. A negative timeout makes the poll wait with no limit. endFlag and okFlag are only reset
 * and exposed here for callers; the polling never reads them.
 */
package com.alvator.alvator.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alvator.alvator.R;

public class WaitingDialog extends DialogFragment {
    private static String LOG_TAG = "WaitingDialog";

    private View dialogView;
    private TextView textView;
    private Dialog dialog;

    private Handler handler;
    /**
     * Seconds to count down; this default applies when show receives 0 on a new instance.
     */
    private int timeout = 20;

    /**
     * When true, the countdown is never decremented, so the expiry branch cannot fire and polling
     * continues until waitingEnd returns true or the fragment is destroyed.
     */
    private boolean untilOk;

    private WaitingEndInterface waitingEndInterface = null;

    public interface WaitingEndInterface {
        boolean waitingEnd();
    }

    private WaitingOkInterface waitingOkInterface = null;

    public interface WaitingOkInterface {
        void doOk();
    }

    private WaitingErrInterface waitingErrInterface = null;

    public interface WaitingErrInterface {
        void doErr();
    }

    private boolean endFlag;
    private boolean okFlag;


    /**
     * A positive timeout replaces the countdown, a negative one switches to waiting with no limit,
     * and zero keeps the current value; the callbacks may be null and are skipped then.
     */
    public void show(final FragmentManager fragmentManager, final int timeout,
                     WaitingEndInterface waitingEndInterface,
                     WaitingOkInterface waitingOkInterface,
                     WaitingErrInterface waitingErrInterface) {
        if (timeout > 0) {
            this.timeout = timeout;
        } else if (timeout < 0) {
            this.untilOk = true;
        }
        this.endFlag = false;
        this.okFlag = false;
        this.waitingEndInterface = waitingEndInterface;
        this.waitingOkInterface = waitingOkInterface;
        this.waitingErrInterface = waitingErrInterface;
        show(fragmentManager, LOG_TAG);
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The completion check comes before the expiry check, so a condition met on the
                // same tick the count reaches zero counts as success.
                if (WaitingDialog.this.waitingEndInterface != null && WaitingDialog.this.waitingEndInterface.waitingEnd()) {
                    if (WaitingDialog.this.waitingOkInterface != null) {
                        WaitingDialog.this.waitingOkInterface.doOk();
                    }
                    if (WaitingDialog.this.waitingErrInterface != null) {
                        WaitingDialog.this.waitingErrInterface.doErr();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = null;
                    return;
                }
                // For example, with timeout 3 the ticks show (3), (2) and (1), and the fourth
                // tick, about 3 s after the start, finds 0 and fails.
                if (WaitingDialog.this.timeout <= 0) {
                    // Clamped so that a value pushed below zero is reported as zero.
                    WaitingDialog.this.timeout = 0;
                    if (WaitingDialog.this.waitingErrInterface != null) {
                        WaitingDialog.this.waitingErrInterface.doErr();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = null;
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.failed_to_send), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!WaitingDialog.this.untilOk) {
                    textView.setText(getResources().getString(R.string.sending_parameters) + "(" + WaitingDialog.this.timeout + ")...");
                    WaitingDialog.this.timeout--;
                } else {
                    textView.setText(getResources().getString(R.string.sending_parameters) + "...");
                }
                // Re-posted one second later; a tick that ends the wait returns before this, which
                // stops the loop.
                Message message = handler.obtainMessage();
                handler.sendMessageDelayed(message, 1000);
            }
        };
        Message message = handler.obtainMessage();
        handler.sendMessage(message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.ble_bind_waiting_dialog, null);
        builder.setView(dialogView);

        textView = dialogView.findViewById(R.id.text_view);
        // Shows the starting count before the first tick updates it.
        textView.setText(getResources().getString(R.string.sending_parameters) + "(" + this.timeout + ")...");
        dialog = builder.create();

        // Neither an outside touch nor the back key can close the dialog; only the poll outcome or
        // the lifecycle methods close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {//如果是返回键的监听
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The dialog is closed when the fragment pauses, but the handler keeps polling until
        // onDestroy clears its messages.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing pending messages ends the once-a-second loop, so no callback runs after
            // destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        textView = null;
    }

    public boolean isEndFlag() {
        return endFlag;
    }

    public void setEndFlag(boolean endFlag) {
        this.endFlag = endFlag;
    }

    public boolean isOkFlag() {
        return okFlag;
    }

    public void setOkFlag(boolean okFlag) {
        this.okFlag = okFlag;
    }
}
