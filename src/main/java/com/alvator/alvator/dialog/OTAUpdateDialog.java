/*
 * Runs a firmware update for one device inside a dialog that cannot be cancelled: it downloads the
 * firmware file, hands its local path to the OTA tool, then shows progress until success or
 * failure. show starts a state machine on a main-thread Handler that ticks about once a second.
 * Each tick reads the progress and error code pushed in from outside through setProcess and
 * setErrorCode. setDeviceForUpdate, setOtaSdkUtils and setDeviceMac must be called before show,
 * because show reads the download URL at once and later ticks use the tool and the address.
 * onCreateDialog builds the views the ticks update, and onDestroy clears both handlers to end the
 * loop.
 */
package com.alvator.alvator.dialog;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvator.alvator.R;
import com.alvator.alvator.ota.OTASDKUtils;
import com.alvator.alvator.util.DeviceUpdateDataAnalysis;
import com.alvator.alvator.util.Downloader;
import com.alvator.alvator.util.LogUtil;

public class OTAUpdateDialog extends DialogFragment {
    private static String LOG_TAG = "UpgradeDialog";
    private static final String TAG = "OTAUpdateDialog";
    private Dialog dialog;
    /**
     * Tick budget for the current state; the download and progress states count it down by one per
     * tick and switch to error once it drops below zero.
     */
    private int timeout = 0;
    //固件信息。
    private DeviceUpdateDataAnalysis deviceForUpdate;
    private LinearLayout linearButton;

    private String deviceMac;
    private StringBuilder stringTitle = new StringBuilder();
    /**
     * States of the update loop: download, start upgrade, watch progress, show success, stop
     * ticking, show failure.
     */
    private static final int STATE_DOWNLOAD = 0;
    private static final int STATE_UPGRADE = 1;
    private static final int STATE_PROCESS = 2;
    private static final int STATE_COMPLETE = 3;
    private static final int STATE_STOP = 4;
    private static final int STATE_ERROR = 5;

    OTASDKUtils otasdkUtils;
    private Handler OtaHandler;
    /**
     * Base tick unit in milliseconds; the loop reschedules itself after handlerPeriod * 10, so
     * ticks are 1000 ms apart.
     */
    private final int handlerPeriod = 100;
    /**
     * Initial download budget: with 10, the download may stay unfinished for 11 ticks (10 down to
     * -1), about 11 seconds, before the error state.
     */
    private final int downloadTimeoutRate = 10;
    private TextView otaTitleView;
    private TextView otaButtonTextView;
    private ProgressBar otaProgressBar;
    /**
     * Upgrade progress as a percentage, written by setProcess and read once per tick.
     */
    private float process;
    private Handler mHandler;
    private int upgradeState;
    /**
     * Last code reported through setErrorCode; each tick acts on it once and then resets it to 0.
     */
    private int errorCode;
    //下载器
    private Downloader downloaderTmp;

    /**
     * deviceForUpdate has to be set before this call because its url is read right here, before
     * the loop starts.
     */
    public void show(FragmentManager manager) {
        timeout = downloadTimeoutRate;
        upgradeState = STATE_DOWNLOAD;
        show(manager, LOG_TAG);
        // The download runs apart from the loop; the download state only polls the shared
        // Downloader instance for completion.
        Downloader.getInstance().download(deviceForUpdate.url);
        OtaHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // Truncates the progress: 99.9 becomes 99, so completion is seen only once
                    // setProcess passes a value of at least 100 and below 101.
                    int value = (int) process;
                    LogUtil.d(LOG_TAG, "执行了" + upgradeState);
                    switch (upgradeState) {
                        case STATE_DOWNLOAD:
                            downloaderTmp = Downloader.getInstance();
                            // downloaderTmp is assigned just above, and the upgrade state reads
                            // the file path from it, so this state must run before that one.
                            if (downloaderTmp.isDonwloadOk()) {
                                timeout = 5;
                                LogUtil.d("下载成功", "下载");
                                upgradeState = STATE_UPGRADE;
                            } else {
                                timeout--;
                                if (timeout < 0) {
                                    upgradeState = STATE_ERROR;
                                }
                            }
                            break;
                        case STATE_UPGRADE:
                            // Starts the device update from the file Firmware.hex16 under the
                            // downloader's store path, then gives the progress state 50 ticks,
                            // about 50 seconds, to reach 100.
                            String storePath = downloaderTmp.getStorePath();
                            otasdkUtils.updateFirware(deviceMac, storePath + "/Firmware.hex16");
                            upgradeState = STATE_PROCESS;
                            otaProgressBar.setProgress(0);
                            timeout = 50;
                            break;
                        case STATE_PROCESS:
                            // The state becomes complete here, but this tick still refreshes the
                            // UI and counts down, so the success text appears on the next tick.
                            if (100 == value) {
                                upgradeState = STATE_COMPLETE;
                            }
                            // A new Handler bound to this main-thread looper; the worker thread
                            // only posts back through it, so the view updates run on the main
                            // thread with the value captured at this tick, e.g. progress 42 shows
                            // the upgrading text followed by 42.
                            mHandler = new Handler();
                            //开启子线程进行UI更新
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //将数据通过handler传到主线程
                                    Handler handler = mHandler;
                                    // onDestroy sets mHandler to null, so a thread that starts
                                    // after teardown posts nothing.
                                    if (null == handler) {
                                        return;
                                    }
                                    handler.post(() -> {
                                        stringTitle.setLength(0);
                                        stringTitle.append(getResources().getString(R.string.upgrading)).append(value);
                                        otaTitleView.setText(stringTitle);
                                        otaProgressBar.setProgress(value);
                                    });
                                }
                            }).start();
                            timeout--;
                            LogUtil.e("timeout", "" + timeout);
                            if (timeout < 0) {
                                upgradeState = STATE_ERROR;
                            }
                            break;
                        // Shows success and the confirm button, then STOP ends rescheduling, so
                        // this branch runs once.
                        case STATE_COMPLETE:
                            otaTitleView.setText(getResources().getString(R.string.update_successed));
                            otaButtonTextView.setVisibility(View.VISIBLE);
                            upgradeState = STATE_STOP;
                            break;
                        // No transition leaves this state inside the switch, so each tick re-sets
                        // the failure text and button; only the error-code check below or the
                        // retry button moves it on.
                        case STATE_ERROR:
                            otaTitleView.post(() -> {
                                otaTitleView.setText(getResources().getString(R.string.download_failed));
                            });
                            otaButtonTextView.post(() -> {
                                otaButtonTextView.setVisibility(View.VISIBLE);
                            });
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    upgradeState = STATE_ERROR;
                    LogUtil.d(LOG_TAG, "Exception");
                }
                // Every state except STOP queues the next tick, error included, so the loop runs
                // until STOP or until onDestroy removes pending messages.
                if (STATE_STOP != upgradeState) {
                    Message message = OtaHandler.obtainMessage();
                    OtaHandler.sendMessageDelayed(message, handlerPeriod * 10);
                }

                // Checked after the next tick is queued, so the state set here is what that tick
                // runs: codes 1007, 1004 and 1005 lead to the error state, while 1006 and 1001
                // send it back to the upgrade state, which calls the update again and resets the
                // budget to 50.
                if ((errorCode == 1007) || (errorCode == 1004) || (errorCode == 1005)) {
                    upgradeState = STATE_ERROR;
                } else if ((errorCode == 1006) || (errorCode == 1001)) {
                    upgradeState = STATE_UPGRADE;
                    otaTitleView.setText(getResources().getString(R.string.reconnecting));
                }
                // Clearing the code makes each reported error act on one tick only; a new
                // setErrorCode call is needed to trigger it again.
                errorCode = 0;
            }
        };
        Message message = OtaHandler.obtainMessage();
        OtaHandler.sendMessage(message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.update_ota_dialog, null);
        builder.setView(view);
        otaTitleView = view.findViewById(R.id.ota_title);
        otaTitleView.setText(getResources().getString(R.string.downloading));

        otaProgressBar = view.findViewById(R.id.ota_progress_bar);
        otaProgressBar.setProgress(0);

        otaButtonTextView = view.findViewById(R.id.ota_button_text_view);
        otaButtonTextView.setText(getResources().getString(R.string.confirm));
        otaButtonTextView.setVisibility(View.GONE);
        // Confirm and left-button clicks dismiss and drop the dialog reference, so onPause and
        // onDestroy skip a second dismiss.
        otaButtonTextView.setOnClickListener(v -> {
            dialog.dismiss();
            dialog = null;
        });

        linearButton = view.findViewById(R.id.linear_button);
        linearButton.setVisibility(View.GONE);

        TextView leftText = view.findViewById(R.id.ota_left_text_view);
        leftText.setOnClickListener(v -> {
            dialog.dismiss();
            dialog = null;
        });

        TextView rightText = view.findViewById(R.id.ota_right_text_view);
        // Retries the update with the file from the last download and goes straight to the
        // progress state; the tick budget is left as it is.
        rightText.setOnClickListener(v -> {
            String storePath = downloaderTmp.getStorePath();
            otasdkUtils.updateFirware(deviceMac, storePath + "/Firmware.hex16");
            upgradeState = STATE_PROCESS;
            otaProgressBar.setProgress(0);
        });

        dialog = builder.create();
        // Outside touches are ignored and the key listener consumes Back by returning true, so the
        // dialog closes only through its buttons or the lifecycle methods below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        if (null != OtaHandler) {
            OtaHandler.removeCallbacksAndMessages(null);
            OtaHandler = null;
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /***
     * 设置固件目标.
     *
     * @param deviceForUpdate 固件信息.
     */
    public void setDeviceForUpdate(DeviceUpdateDataAnalysis deviceForUpdate) {
        this.deviceForUpdate = deviceForUpdate;
    }

    /***
     * 设置OTA工具接口.
     *
     * @param otasdkUtils
     */
    public void setOtaSdkUtils(OTASDKUtils otasdkUtils) {
        this.otasdkUtils = otasdkUtils;
    }

    /***
     * 设置设备Mac地址.
     *
     * @param deviceMac 设备Mac地址.
     */
    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    /***
     * 设置进度.
     *
     * @param process 进度.
     */
    public void setProcess(float process) {
        // Only the integer part is used, and values set between two ticks overwrite each other;
        // the next tick reads the latest one.
        this.process = process;
    }

    /***
     * 设置错误码.
     *
     * @param errorCode 错误码.
     */
    public void setErrorCode(int errorCode) {
        // Codes set between two ticks overwrite each other; only the latest one is acted on.
        this.errorCode = errorCode;
    }
}
