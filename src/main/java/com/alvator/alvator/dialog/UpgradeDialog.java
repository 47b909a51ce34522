/*
 * Shows a modal fragment dialog while firmware is downloaded and then flashed to a device. show
 * starts the Downloader singleton on deviceForUpdate's url and then drives a state machine from a
 * main-looper Handler that re-posts itself every handlerPeriod * downloadTimeoutRate ms. The
 * download state waits for the download to finish, and the upgrade state calls
 * otasdkUtils.updateFirware once. After that, ticks display the progress pushed in through
 * setProcess. setProcess and setErrorCode are the outside inputs: the first resets the stall
 * counter, and the second can restart the upgrade.
 */
package com.alvator.alvator.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvator.alvator.R;
import com.alvator.alvator.ota.OTASDKUtils;
import com.alvator.alvator.util.DeviceUpdateDataAnalysis;
import com.alvator.alvator.util.Downloader;
import com.alvator.alvator.util.LogUtil;

public class UpgradeDialog extends DialogFragment {
    private static String LOG_TAG = "UpgradeDialog";

    private static final String SAVED_DIALOG_STATE_TAG = "android:savedDialogState";

    /**
     * Number of poll ticks allowed with no download completion or progress report; the counter is
     * decremented before it is checked against below zero, so the 11th idle tick fails.
     */
    private static final int DEFAULT_TIMEOUT = 10;

    /**
     * TIMEOUT, ERROR, INVALID_FIRMWARE and DOWNLOAD_TIMEOUT are terminal: the check after the
     * switch dismisses the dialog and stops rescheduling when one is reached.
     */
    private static final int STATE_DOWNLOAD = 0;
    private static final int STATE_UPGRADE = 1;
    private static final int STATE_COMPLETED = 2;
    private static final int STATE_TIMEOUT = 3;
    private static final int STATE_ERROR = 4;
    private static final int STATE_INVALID_FIRMWARE = 5;
    private static final int STATE_DOWNLOAD_TIMEOUT = 6;

    private View dialogView;
    private TextView textView;
    private Dialog dialog;

    private Handler handler;
    private int timeout = 0; //超时数据，用于下载及升级进度停止时使用
    private int downloadTimeoutRate = 10;//下载等待增强率
    private int upgradeState;
    /**
     * The poll delay is handlerPeriod * downloadTimeoutRate, so the defaults give 100 * 10 = 1000
     * ms per tick.
     */
    private int handlerPeriod = 100;

    public int getHandlerPeriod() {
        return handlerPeriod;
    }

    public void setHandlerPeriod(int handlerPeriod) {
        this.handlerPeriod = handlerPeriod;
    }

    public void setDownloadTimeoutRate(int downloadTimeoutRate) {
        this.downloadTimeoutRate = downloadTimeoutRate;
    }

    /**
     * deviceForUpdate, otasdkUtils and deviceMac must be set before calling, since the url is read
     * here and the other two on the upgrade tick; the counter and state are reset so each call
     * starts from the download.
     */
    public void show(final FragmentManager fragmentManager) {
        timeout = DEFAULT_TIMEOUT;
        upgradeState = STATE_DOWNLOAD;
        show(fragmentManager, LOG_TAG);
        //开启下载
        Downloader.getInstance().download(deviceForUpdate.url);
        //创建下载的监控
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    LogUtil.d(LOG_TAG, "执行了" + upgradeState);
                    switch (upgradeState) {
                        case STATE_DOWNLOAD:
                            // Kept in a field so the later upgrade tick builds the firmware path
                            // from the same downloader's store path.
                            downloaderTmp = Downloader.getInstance();
                            if (downloaderTmp.isDonwloadOk()) {
                                timeout = DEFAULT_TIMEOUT;

                                LogUtil.d("下载成功","下载");
                                upgradeState = STATE_UPGRADE;
                            } else {
                                // For example, from 10 the counter reaches -1 on the 11th tick
                                // without a finished download, which gives DOWNLOAD_TIMEOUT (about
                                // 11 s at the default delay).
                                timeout--;
                                if (timeout < 0) {
                                    upgradeState = STATE_DOWNLOAD_TIMEOUT;
                                }
                            }
                            break;
                        case STATE_COMPLETED:
                        case STATE_UPGRADE:
                            // COMPLETED shares this case so that updateFirware runs only on the
                            // first pass, while later ticks only refresh the progress text and
                            // count down.
                            if (upgradeState == STATE_UPGRADE) {
                                otasdkUtils.updateFirware(deviceMac, downloaderTmp.getStorePath() + "/" + "Firmware.hex16");
                                upgradeState = STATE_COMPLETED;
                            }
                            textView.setText("更新中：" + process);
                            // A progress of exactly 100.0 ends polling by switching to
                            // STATE_ERROR, which the terminal check below dismisses.
                            if (process == 100.0f) {
                                upgradeState = STATE_ERROR;
                            } else if (--timeout < 0) { // no progress for DEFAULT_TIMEOUT ticks
                                upgradeState = STATE_TIMEOUT;
                            }
                            break;
                        case STATE_TIMEOUT:
                            dialog.dismiss();
                            dialog = null;
                            upgradeState = STATE_ERROR;
                            LogUtil.d(LOG_TAG, "STATE_TIMEOUT");
                            break;
                        case STATE_INVALID_FIRMWARE:
                            upgradeState = STATE_ERROR;
                            LogUtil.d(LOG_TAG, "STATE_INVALID_FIRMWARE");
                            break;
                        default:
                            LogUtil.d(LOG_TAG, "default: " + upgradeState);
                            upgradeState = STATE_ERROR;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception thrown by the downloader, the update call or the view update
                    // ends the loop through the terminal check.
                    upgradeState = STATE_ERROR;
                    LogUtil.d(LOG_TAG, "Exception");
                }
                if (STATE_TIMEOUT == upgradeState || STATE_ERROR == upgradeState || STATE_DOWNLOAD_TIMEOUT == upgradeState
                        || STATE_INVALID_FIRMWARE == upgradeState) {
                    dialog.dismiss();
                } else {
                    // The loop lives only as long as each non-terminal tick posts the next
                    // message.
                    Message message = handler.obtainMessage();
                    handler.sendMessageDelayed(message, handlerPeriod * downloadTimeoutRate);
                }

                //如果获得失败的错误重新就更新
                if (errorCode == 1006 || errorCode == 1001
                        || errorCode == 1005
                ) {
                    // Cleared so one reported error causes one retry; the UPGRADE state makes a
                    // later tick call updateFirware again, provided a next tick was posted.
                    errorCode = 0;
                    upgradeState = STATE_UPGRADE;//重新更新
                    textView.setText("重新连接中");
                }
            }
        };

        // The first tick is posted without delay; later ones use the period above.
        Message message = handler.obtainMessage();
        handler.sendMessage(message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.ble_bind_waiting_dialog, null);
        builder.setView(dialogView);

        textView = dialogView.findViewById(R.id.text_view);
        textView.setText(getResources().getString(R.string.downloading));
        dialog = builder.create();

        // Touches outside the dialog and the back key are both ignored, so only the state machine
        // or onDestroy can close the dialog during an upgrade.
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
    public void onDestroy() {
        LogUtil.d("调用了","Upgrade");
        super.onDestroy();
        if (handler != null) {
            // Dropping pending messages stops the polling loop, so it does not run against a
            // destroyed fragment.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private DeviceUpdateDataAnalysis deviceForUpdate;
    OTASDKUtils otasdkUtils;
    private Downloader downloaderTmp;
    private String deviceMac;
    private float process;
    private int errorCode;

    public void setDeviceForUpdate(DeviceUpdateDataAnalysis deviceForUpdate) {
        this.deviceForUpdate = deviceForUpdate;
    }

    public void setOtasdkUtils(OTASDKUtils otasdkUtils) {
        this.otasdkUtils = otasdkUtils;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    /**
     * Each progress report gives the upgrade another DEFAULT_TIMEOUT ticks, so a stall is counted
     * only from the last report.
     */
    public void setProcess(float process) {
        this.process = process;
        this.timeout = DEFAULT_TIMEOUT;
    }

    /**
     * Read on the next tick: codes 1001, 1005 and 1006 put the machine back into the upgrade
     * state.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keep the superclass from setting up the dialog; it is done below instead
        if (getShowsDialog()) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
        // Set back to true after the superclass setup so the fragment still behaves as a dialog
        // afterwards.
        setShowsDialog(true);

        // Make sure the user has supplied their own view to the dialog
        View view = getView();
        if (view != null) {
            if (view.getParent() != null) {
                throw new IllegalStateException(
                        "DialogFragment can not be attached to a container view");
            }
            getDialog().setContentView(view);
        }

        final Activity activity = getActivity();
        if (activity != null) {
            getDialog().setOwnerActivity(activity);
        }

        if (savedInstanceState != null) {
            // Restores the dialog's own saved view state, which is stored under this key.
            Bundle dialogState = savedInstanceState.getBundle(SAVED_DIALOG_STATE_TAG);
            if (dialogState != null) {
                getDialog().onRestoreInstanceState(dialogState);
            }
        }
    }
}
