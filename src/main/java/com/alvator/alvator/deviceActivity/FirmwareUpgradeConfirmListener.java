/*
 * Handles the two buttons of the firmware upgrade confirmation dialog. Cancelling stops and drops
 * the activity's upgrade handler. Confirming stops the main handler, then on a background thread
 * unzips Firmware.zip in the downloader's store path and loads Firmware.hex. On success it opens a
 * BLE link, sends a boot-mode request carrying the stored versions when capacity is non-zero, and
 * on the UI thread shows the OTA dialog and drops the upgrade handler. If loading fails, it shows
 * an error toast and restarts the connection loop.
 */
package com.alvator.alvator.deviceActivity;

import android.widget.Toast;

import com.alvator.alvator.R;
import com.alvator.alvator.ble.packet.BootModeRequest;
import com.alvator.alvator.dialog.UniversalDialog;
import com.alvator.alvator.dialog.UpgradeBleOTADialog;
import com.alvator.alvator.util.Downloader;
import com.alvator.alvator.util.LogUtil;
import com.alvator.alvator.util.ZipUtil;
import com.alvator.alvator.util.ble.FirmwareBleAnalysis;

import java.io.File;

import lombok.val;
import net.lingala.zip4j.exception.ZipException;

class FirmwareUpgradeConfirmListener implements UniversalDialog.OnConfirmSelectListener {
    final AlvaTorActivity activity;
    final UniversalDialog confirmDialog;
    final Downloader downloaderTmp;
    /**
     * Version numbers given at construction and copied unchanged into the BootModeRequest.
     */
    final int mainHardwareVersion;
    final int subHardwareVersion;
    final int mainSoftwareVersion;
    final int subSoftwareVersion;

    FirmwareUpgradeConfirmListener(final AlvaTorActivity activity, final UniversalDialog confirmDialog, final Downloader downloaderTmp, final int mainHardwareVersion, final int subHardwareVersion, final int mainSoftwareVersion, final int subSoftwareVersion) {
        this.activity = activity;
        this.confirmDialog = confirmDialog;
        this.downloaderTmp = downloaderTmp;
        this.mainHardwareVersion = mainHardwareVersion;
        this.subHardwareVersion = subHardwareVersion;
        this.mainSoftwareVersion = mainSoftwareVersion;
        this.subSoftwareVersion = subSoftwareVersion;
    }

    @Override
    public void onLeftClick() {
        // removeCallbacksAndMessages(null) removes every pending callback and message of the
        // handler before the reference is cleared.
        activity.mUpgradeBleHandler.removeCallbacksAndMessages(null);
        activity.mUpgradeBleHandler = null;
        confirmDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        confirmDialog.dismiss();
        // Removes all of mHandler's pending work before the unzip starts; the null check covers a
        // handler that was already cleared.
        if (activity.mHandler != null) {
            activity.mHandler.removeCallbacksAndMessages(null);
            activity.mHandler = null;
        }
        LogUtil.d("下载状态", String.valueOf(downloaderTmp.isDonwloadOk()));
        LogUtil.d("下载状态", String.valueOf(downloaderTmp.getStorePath()));//下载文件路径
        // 根据下载的路径，获取文件
        new Thread(() -> {
            // 解压后进行固件升级操作
            val file = new File(downloaderTmp.getStorePath() + "/Firmware.zip");
            // A ZipException is only printed; the code still goes on to load Firmware.hex, and
            // loadFirmware's result then decides which path runs.
            try {
                //先解压固件
                ZipUtil.unZip(file, downloaderTmp.getStorePath());
            } catch (ZipException e) {
                e.printStackTrace();
            }
            //初始化数据
            val firmwareBleAnalysis = new FirmwareBleAnalysis();
            //解析项目固件具体逻辑
            val firmwareLoaded = firmwareBleAnalysis.loadFirmware(downloaderTmp.getStorePath(), "Firmware.hex");
            LogUtil.d("解析状态：", String.valueOf(firmwareLoaded));
            // Both branches post their UI work through runOnUiThread because this lambda runs on a
            // background thread.
            if (firmwareLoaded) {
                activity.mBleMessage.setCurrentDevice(activity.myBluetoothDeviceTmp);
                activity.mBleMessage.startCommConn();
                //如果是已激活才发送跳转命令
                if (0 != activity.capacity) {
                    //准备进入BOOT模式需要发送的数据
                    val bootModeRequest = new BootModeRequest();
                    bootModeRequest.setMainHardwareVersion(mainHardwareVersion);
                    bootModeRequest.setSubHardwareVersion(subHardwareVersion);
                    bootModeRequest.setMainSoftwareVersion(mainSoftwareVersion);
                    bootModeRequest.setSubSoftwareVersion(subSoftwareVersion);
                    bootModeRequest.setAppID(activity.hardwareInformation.getAppID());
                    activity.mBleMessage.putPackBaseUser(bootModeRequest);
                }
                //在UI线程中显示升级进度对话框
                activity.runOnUiThread(() -> {
                    val upgradeBleOTADialog = new UpgradeBleOTADialog();
                    if (0 == activity.capacity) {
                        activity.mBleMessage.setBootModeBool(true);
                    } else {
                        activity.mBleMessage.setBootModeBool(false);
                    }
                    upgradeBleOTADialog.show(activity.getFragmentManager(), firmwareBleAnalysis, activity.myBluetoothDeviceTmp);
                    upgradeBleOTADialog.setOTADialogCallback(activity);
                    //清除固件升级通信连接任务，以便DFU升级
                    activity.mUpgradeBleHandler.removeCallbacksAndMessages(null);
                    activity.mUpgradeBleHandler = null;
                });
            } else {
                //Toast必须在UI线程中显示
                activity.runOnUiThread(() -> Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.firmware_error), Toast.LENGTH_LONG).show());
                // The BLE loop was stopped above; restarts it so the screen keeps reading the battery.
                activity.runOnUiThread(activity::connection);
            }
        }).start();
    }
}
