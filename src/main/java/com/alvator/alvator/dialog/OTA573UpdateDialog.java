/*
 * Shows a firmware update dialog and drives the whole update through a state machine that a
 * main-looper Handler re-runs about once per second. The machine waits for a ready flag, waits for
 * the downloaded Firmware.zip and unzips it, then flashes Firmware.hex through CH573OTAManager on
 * a worker thread and finally shows the confirm button. upgradeState, timeout and value are
 * written both by the handler and by the OTA progress callbacks registered from that worker
 * thread. Callers set the update data, MAC and image info before show, and setCurrentBoolean(true)
 * lets the wait state move on. The handler stops rescheduling at STATE_STOP, and onDestroy removes
 * any pending tick.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvator.alvator.R;
import com.alvator.alvator.ota573.ch573.ota.CH573OTAManager;
import com.alvator.alvator.ota573.ch573.ota.callback.IProgress;
import com.alvator.alvator.ota573.ch573.ota.entry.CurrentImageInfo;
import com.alvator.alvator.ota573.ch573.ota.exception.CH573OTAException;
import com.alvator.alvator.ota573.exception.BLELibException;
import com.alvator.alvator.util.DeviceUpdateDataAnalysis;
import com.alvator.alvator.util.Downloader;
import com.alvator.alvator.util.LogUtil;
import com.alvator.alvator.util.ZipUtil;

import java.io.File;
import java.io.IOException;

/**
 * update_ota_dialog.xml
 *
 * 更新提示窗
 * 启动下载功能，
 * 开启蓝牙升级功能
 */

public class OTA573UpdateDialog extends DialogFragment {
    /**
     * deviceMac
     */
    private String deviceMac;
    /**
     * deviceForUpdate
     */
    private DeviceUpdateDataAnalysis deviceForUpdate;
    /**
     * dialog
     */
    private Dialog dialog;
    /**
     * downloaderTmp
     */
    private Downloader downloaderTmp;

    /**
     * mHandler
     */
    private Handler mHandler;
    /**
     * LOG_TAG
     */
    private static String LOG_TAG = "UpgradeDialog";

    /**
     * 等待
     */
    private static final int WAIT = 6;
    /**
     * 下载
     * 状态码
     */
    private static final int STATE_DOWNLOAD = 0;

    /**
     * --
     * 升级提示窗
     * --
     * 状态码
     */
    private static final int STATE_UPGRADE = 1;
    /**
     * 升级中
     */
    private static final int STATE_PROCESS = 2;

    private static final int STATE_COMPLETE = 3;
    private static final int STATE_STOP = 4;
    private static final int STATE_ERROR = 5;
    /**
     * 升级状态标识  默认0
     * 0 下载
     * 1 更新提示座
     * 2 更新执行
     * 3 更新完成
     * 4 结束
     * 5 错误
     * 6 等待
     */
    private int upgradeState;
    private Handler OtaHandler;
    private ProgressBar otaProgressBar;
    private TextView otaButtonTextView;
    private LinearLayout linearButton;
    private TextView otaTitleView;
    /**
     * Holds the last programming percentage, written by onProgramProgress and copied to the bar on
     * each STATE_PROCESS tick.
     */
    private int value;
    /**
     * Counts down in handler ticks: each waiting state decrements it once per tick and moves to
     * STATE_ERROR once it drops below zero.
     */
    private int timeout = 0;
    private final int handlerPeriod = 100;
    private final int downloadTimeoutRate = 10;
    private CurrentImageInfo currentImageInfo;
    /**
     * A single builder reused for the progress title; it is cleared before each update.
     */
    private StringBuilder stringTitle = new StringBuilder();

    /**
     * Ready flag: while it is false, the WAIT state only counts down.
     */
    private boolean currentBoolean = false;


    private static final String TAG = "OTAUpdateDialog";

    /**
     * 显示弹窗
     * (开启升级)
     *
     * @param manager FragmentManager
     */
    public void show(FragmentManager manager){
        // 超时计数 每次 handler 执行 timeout--
        timeout = 40;
        // 等待 启动下载实例
        upgradeState = WAIT;
        // DialogFragment 弹窗
        show(manager, LOG_TAG);
        // 启动下载实例
        Downloader.getInstance().download(deviceForUpdate.url);
        // 创建 Handler
        this.OtaHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    LogUtil.d(LOG_TAG, "执行了" + upgradeState);
                    //调用Ota的相应方法
                    switch (upgradeState) {
                        // Starting from 40, the wait lasts about 40 ticks before failing. The
                        // title is set on every tick, including the one that leaves this state.
                        case WAIT:
                            LogUtil.e("timeout",timeout+"");
                            timeout--;
                            // 已就绪 -> 切换到下载状态
                            if(currentBoolean){
                                // 切换状态
                                upgradeState = STATE_DOWNLOAD;
                            }
                            // This check comes after the ready test, so once the counter is below
                            // zero the error state overrides a download switch made on the same
                            // tick.
                            if(timeout < 0){
                                upgradeState = STATE_ERROR;
                            }
                            otaTitleView.setText(getResources().getString(R.string.upgrade_state));
                            break;

                        case STATE_DOWNLOAD:
                            //检查文件是否下载完成
                            downloaderTmp = Downloader.getInstance();
                            // The download status is polled once per tick. On success the counter
                            // is set to 10, but STATE_UPGRADE replaces it with 50 on the next
                            // tick.
                            if (downloaderTmp.isDonwloadOk()) {
                                timeout = 10;
                                LogUtil.d("下载成功","下载");
                                // The zip must sit directly under the downloader's store path. It
                                // is extracted into that same directory, where STATE_UPGRADE later
                                // looks for Firmware.hex.
                                File file = new File(downloaderTmp.getStorePath() + "/Firmware.zip");
                                if (file.exists()) {
                                    //解压
                                    ZipUtil.unZip(file, downloaderTmp.getStorePath());

                                    // 更新
                                    upgradeState = STATE_UPGRADE;
                                } else {
                                    upgradeState = STATE_ERROR;
                                }
                            }else { //尚未下载完成，继续等待
                                // This shares the counter left over from WAIT rather than starting
                                // a fresh budget; for example, becoming ready after 5 ticks leaves
                                // about 35 ticks for the download.
                                timeout--;
                                if(timeout < 0){
                                    upgradeState = STATE_ERROR;
                                }
                            }
                            break;
                        case STATE_UPGRADE:
                            // The state switches to STATE_PROCESS before the thread starts, so the
                            // next tick monitors progress instead of launching a second flash.
                            upgradeState = STATE_PROCESS;
                            otaProgressBar.setProgress(0);
                            otaTitleView.setText(getResources().getString(R.string.upgrading));
                            // After 50 ticks with no program or verify progress callback, the
                            // state moves to STATE_ERROR.
                            timeout = 50;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs off the main thread, so every view change from here
                                    // goes through post().
                                    final File firmwareFile = new File(downloaderTmp.getStorePath() + "/Firmware.hex");
                                    int startaddr = 0;
                                    try {
                                        // The erase start address comes from the hex file. A parse
                                        // failure shows the resolution error and the button but
                                        // leaves upgradeState at STATE_PROCESS, so the counter
                                        // later moves it to STATE_ERROR.
                                        startaddr = CH573OTAManager.getInstance().getHexFileEraseAddr(firmwareFile);
                                    } catch (CH573OTAException e) {
                                        otaTitleView.post(() -> otaTitleView.setText(getResources().getString(R.string.firmware_resolution_error)));
                                        otaButtonTextView.post(() -> otaButtonTextView.setVisibility(View.VISIBLE));
                                        return;
                                    }
                                    try {
                                        CH573OTAManager.getInstance().start(startaddr, firmwareFile, currentImageInfo, new IProgress() {
                                            @Override
                                            public void onEraseStart() {
                                                LogUtil.d("进度", "onEraseStart");
                                            }

                                            @Override
                                            public void onEraseFinish() {
                                                LogUtil.d("进度", "onEraseFinish");
                                            }

                                            @Override
                                            public void onProgramStart() {
                                                LogUtil.d("进度", "onProgramStart");
                                            }

                                            @Override
                                            public void onProgramProgress(final int current, final int max) {
                                                LogUtil.d("进度", "onProgramProgress");
                                                // Each progress step restarts the 50 s timeout.
                                                timeout = 50;
                                                // Float division keeps the ratio from truncating to
                                                // 0 before the multiply; for example, current 3072
                                                // of max 12288 gives 25.
                                                value = (int) ((float) current / max * 100);
                                                LogUtil.d("进度", "onVerifyProgress" + value);
                                                // The title shows the upgrading text followed by the
                                                // number.
                                                otaTitleView.post(() -> {
                                                    stringTitle.setLength(0);
                                                    stringTitle.append(getResources().getString(R.string.upgrading)).append(value);
                                                    otaTitleView.setText(stringTitle);
                                                });
                                                otaProgressBar.post(() -> otaProgressBar.setProgress(value));
                                            }

                                            @Override
                                            public void onProgramFinish() {
                                                LogUtil.d("进度", "onProgramFinish");
                                            }

                                            @Override
                                            public void onVerifyStart() {
                                                LogUtil.d("进度", "onVerifyStart");
                                            }

                                            @Override
                                            public void onVerifyProgress(int current, int max) {
                                                // Verify progress only refills the counter; the bar
                                                // keeps the last programming value.
                                                timeout = 50;
                                            }

                                            @Override
                                            public void onVerifyFinish() {
                                                LogUtil.d("进度", "onVerifyFinish");
                                            }

                                            @Override
                                            public void onEnd() {
                                                // The end and error callbacks only set upgradeState,
                                                // and the handler acts on it at its next tick.
                                                upgradeState = STATE_COMPLETE;
                                            }

                                            @Override
                                            public void onCancel() {

                                            }

                                            @Override
                                            public void onError(String message) {
                                                upgradeState = STATE_ERROR;
                                            }
                                        });
                                    } catch (IOException | CH573OTAException e) {

                                        e.printStackTrace();
                                        // A start failure shows the failed title here, and the
                                        // handler's STATE_ERROR tick then shows the button.
                                        otaTitleView.post(() -> otaTitleView.setText(getResources().getString(R.string.update_failed)));
                                        upgradeState = STATE_ERROR;
                                    }
                                }
                            }).start();
                            break;
                        case STATE_PROCESS:
                            //更新进度显示
                            otaProgressBar.setProgress(value);
                            timeout--;
                            LogUtil.e("timeout",timeout+"");
                            if(timeout < 0){
                                upgradeState = STATE_ERROR;
                            }
                            break;
                        case STATE_COMPLETE:
                            // Shows the success text and the button, then ends the tick loop
                            // through STATE_STOP.
                            otaTitleView.post(() -> otaTitleView.setText(getResources().getString(R.string.update_successed)));
                            otaButtonTextView.post(() -> otaButtonTextView.setVisibility(View.VISIBLE));
                            upgradeState = STATE_STOP;
                            break;
                        case STATE_ERROR:
                            // The button and layout changes are posted, so they run after this
                            // handler pass. Control then continues into the STATE_STOP case, which
                            // only breaks.
                            otaButtonTextView.post(() -> otaButtonTextView.setVisibility(View.VISIBLE));
                            linearButton.post(() -> linearButton.setVerticalGravity(Gravity.NO_GRAVITY));
                            upgradeState = STATE_STOP;
                        case STATE_STOP:
                            break;

                        default:
                    }
                } catch (Exception e) {
                    // An exception thrown in any tick sets STATE_ERROR, and the loop keeps running
                    // so the next tick handles it.
                    e.printStackTrace();
                    upgradeState = STATE_ERROR;
                    LogUtil.d(LOG_TAG, "Exception");
                }
                // 约1s执行一次
                if (STATE_STOP != upgradeState) {
                    // Each tick that has not reached STATE_STOP schedules the next one. Apart from
                    // that state, only onDestroy's removal ends the loop.
                    Message message = OtaHandler.obtainMessage();
                    OtaHandler.sendMessageDelayed(message, 1000);
                }
            }
        };
        // The first tick runs without delay.
        Message msg = OtaHandler.obtainMessage();
        OtaHandler.sendMessage(msg);
    }

    /**
     * onCreateDialog
     *
     * @param savedInstanceState savedInstanceState
     * @return Dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View root = getActivity().getLayoutInflater().inflate(R.layout.update_ota_dialog, null);
        builder.setView(root);
        otaTitleView = root.findViewById(R.id.ota_title);
        otaTitleView.setText(getResources().getString(R.string.downloading));

        otaProgressBar = root.findViewById(R.id.ota_progress_bar);
        otaProgressBar.setProgress(0);

        otaButtonTextView = root.findViewById(R.id.ota_button_text_view);
        otaButtonTextView.setText(getResources().getString(R.string.confirm));
        // The confirm button stays hidden until the handler reaches completion or an error.
        otaButtonTextView.setVisibility(View.GONE);
        // Confirm cancels the OTA, clears the manager's progress field and dismisses the dialog.
        // Setting dialog to null makes onPause and onDestroy skip their dismiss.
        otaButtonTextView.setOnClickListener(view -> {
            CH573OTAManager.getInstance().cancel();
            CH573OTAManager.getInstance().progress = null;
            dialog.dismiss();
            dialog = null;
        });

        linearButton = root.findViewById(R.id.linear_button);
        linearButton.setVisibility(View.GONE);

        // The left button also disconnects the device by MAC. If disconnect throws
        // BLELibException, cancel and the progress reset are skipped, but the dialog still closes.
        root.findViewById(R.id.ota_left_text_view).setOnClickListener(view -> {
            try {
                CH573OTAManager.getInstance().disconnect(deviceMac, false);
                CH573OTAManager.getInstance().cancel();
                CH573OTAManager.getInstance().progress = null;
            } catch (BLELibException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
            dialog = null;
        });


        // Forces STATE_UPGRADE so the next tick flashes again from the already extracted files.
        // This takes effect only while the handler is still ticking, and it leaves the counter as
        // is.
        root.findViewById(R.id.ota_right_text_view).setOnClickListener(view -> {
            upgradeState = STATE_UPGRADE;
            otaProgressBar.setProgress(0);
        });

        this.dialog = builder.create();
        // 不可触摸外面
        dialog.setCanceledOnTouchOutside(false);
        // 关键监听器，返回键相关的
        // 只有当 keyCode = 4 时才返回 true
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override  //Prevent user from exiting dialog without update.
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });

        return dialog;
    }



    @Override
    public void onPause() {
        super.onPause();
        // 关闭弹窗
        if (null != dialog) {
            // Dismissing here does not remove OtaHandler's messages; that happens in onDestroy.
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");

        // 移除消息
        if (null != OtaHandler) {
            // Removing all messages stops the tick loop, because each tick only schedules the
            // next.
            OtaHandler.removeCallbacksAndMessages(null);
            OtaHandler = null;
        }

        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // 关闭弹窗
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * 提供以下方法
     */
    // 设置升级设备
    public void setDeviceForUpdate(DeviceUpdateDataAnalysis deviceForUpdate) {
        // Must be set before show, which reads its url straight away.
        this.deviceForUpdate = deviceForUpdate;
    }

    // 设置蓝牙 设备 Mac 地址
    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    // 设置 版本信息
    public void setCurrentImageInfo(CurrentImageInfo currentImageInfo) {
        // This image info is passed to CH573OTAManager.start when flashing begins.
        this.currentImageInfo = currentImageInfo;
    }

    public void setCurrentBoolean(Boolean currentBoolean) {
        // True lets the next WAIT tick move to STATE_DOWNLOAD. A null argument throws
        // NullPointerException on unboxing.
        this.currentBoolean = currentBoolean;
    }

    // 重置为等待状态
    public void setUpgradeState() {
        // Returns the machine to WAIT without resetting timeout, so whatever budget the earlier
        // states left still applies.
        this.upgradeState = WAIT;
    }
}
