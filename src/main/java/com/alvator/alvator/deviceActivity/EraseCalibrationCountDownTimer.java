/*
 * Waits for the target MAC to appear in the scan list with a shake or connected flag, then opens a
 * link if needed, queues an erase-calibration request and shows a waiting dialog. The dialog gets
 * EraseCalibrationWaitingEnd as its end test, which reads the BLE layer's isBleSettingBoolean
 * flag. Its two callbacks each re-check isBleSettingBooleanOk: one shows a success toast and
 * requests a disconnect, the other shows a failure toast, drops the link once and empties the user
 * command list. Both outcomes set dataUpdateBoolean. On timeout it stops scanning and restarts the
 * connection loop.
 */
package com.alvator.alvator.deviceActivity;

import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.ble.packet.plugin.EraseCalibrationDataReq;
import com.alvator.alvator.dialog.WaitingDialog;
import com.alvator.alvator.util.LogUtil;

import lombok.val;

class EraseCalibrationCountDownTimer extends CountDownTimer {
    final AlvaTorActivity activity;
    final ProgressDialog waitingDialog;

    EraseCalibrationCountDownTimer(final AlvaTorActivity activity, long millisInFuture, long countDownInterval, final ProgressDialog waitingDialog) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.waitingDialog = waitingDialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //计时过程显示
        LogUtil.d("millisUntilFinished", millisUntilFinished + "");
        val list = activity.mBleMessage.getBleScanListViewItemListNew();
        for (int i = 0; i < list.size(); i++) {//取出当前扫描到的设备列表看看是否有和我们确定要连接的设备匹配
            LogUtil.d("millisUntilFinisheds", list.get(i).getShakeDetection() + "");
            if (activity.deviceMac.equals(list.get(i).getBleMAC())) {//找到蓝牙设备
                // A shake flag or a connected status of 1 counts as ready; any other values leave
                // the countdown waiting.
                if (list.get(i).getShakeDetection() == 1 || list.get(i).getConnectStatus() == 1) {
                    //发现目标，结束扫描
                    activity.mBleMessage.scanStop();
                    activity.countDownTimer.cancel();
                    activity.countDownTimer = null;//避免重复onFinish和onTick执行
                    waitingDialog.dismiss();
                    // A link is opened only when the BLE state is not already COMMUNICATION; the
                    // erase request is queued either way.
                    if (BleMessage.BleState.COMMUNICATION != activity.mBleMessage.mBleState) {
                        activity.mBleMessage.setCurrentDevice(activity.myBluetoothDeviceTmp);//把焦点赋给我们要连接的蓝牙设备
                        activity.mBleMessage.startCommConn();//开始连接蓝牙设备通信
                    }
                    //构建EraseCalibrationDataReq类
                    val eraseCalibrationDataReq = new EraseCalibrationDataReq();
                    //调用BleMessage中的putPackBaseUser方法发送EraseCalibrationDataReq数据包
                    activity.mBleMessage.putPackBaseUser(eraseCalibrationDataReq);
                    //如果发送成功
                    new WaitingDialog().show(activity.getSupportFragmentManager(), 0, new EraseCalibrationWaitingEnd(this), () -> {
                        // Each callback re-tests the result flag, so only the branch that matches
                        // the outcome acts and the other does nothing.
                        if (activity.mBleMessage.isBleSettingBooleanOk()) {
                            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(com.alvator.alvator.R.string.sent_successfully), Toast.LENGTH_LONG).show();
                            //确认收到后手机主动断开蓝牙
                            activity.DisconnectRequest();
                            // Flags the activity to read data again, the same as the failure
                            // branch does below.
                            activity.dataUpdateBoolean = true;
                        }
                    }, () -> {
                        //如果发送失败
                        if (!activity.mBleMessage.isBleSettingBooleanOk()) {
                            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(com.alvator.alvator.R.string.failed_to_send), Toast.LENGTH_LONG).show();
                            activity.mBleMessage.onceDisconnect();
                            activity.mBleMessage.clearPackCmdUserList();
                            // The link is still up until the loop's next step takes it down; the
                            // loop then reads again, as after a success.
                            activity.dataUpdateBoolean = true;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onFinish() {
        //计时结束关闭弹窗
        waitingDialog.dismiss();
        // Reached only when no tick matched, since a match cancels the timer first; the field is
        // then still set and is cleared here.
        activity.countDownTimer.cancel();
        activity.countDownTimer = null;
        activity.mBleMessage.scanStop();
        // shake() dropped the link; without a shake nothing is written, and reading goes on.
        activity.connection();
    }
}
