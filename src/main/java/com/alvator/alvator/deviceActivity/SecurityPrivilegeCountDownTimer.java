/*
 * Waits for the target device to appear in the BLE scan list with a shake or connected flag. It
 * then stops scanning, cancels itself, opens a link if none is up, queues a SecurityPrivilegeReq
 * as a once-only command keyed by SecurityPrivilegeResp.CMD_WORD, and calls the activity's
 * reset(). On timeout it stops scanning and restarts the connection loop.
 */
package com.alvator.alvator.deviceActivity;

import android.app.ProgressDialog;
import android.os.CountDownTimer;

import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.ble.packet.plugin.SecurityPrivilegeReq;
import com.alvator.alvator.ble.packet.plugin.SecurityPrivilegeResp;
import com.alvator.alvator.util.LogUtil;

import lombok.val;

class SecurityPrivilegeCountDownTimer extends CountDownTimer {
    final AlvaTorActivity activity;
    final ProgressDialog waitingDialog;

    SecurityPrivilegeCountDownTimer(final AlvaTorActivity activity, long millisInFuture, long countDownInterval, final ProgressDialog waitingDialog) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.waitingDialog = waitingDialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //计时过程显示
        LogUtil.d("millisUntilFinished", millisUntilFinished + "");
        val list = activity.mBleMessage.getBleScanListViewItemListNew();
        // Each entry is compared by MAC against activity.deviceMac, which must be non-null since
        // equals is called on it.
        for (int i = 0; i < list.size(); i++) {//取出当前扫描到的设备列表看看是否有和我们确定要连接的设备匹配
            // Logs each entry's shake flag on every tick, whether it matches or not.
            LogUtil.d("millisUntilFinisheds", list.get(i).getShakeDetection() + "");
            if (activity.deviceMac.equals(list.get(i).getBleMAC())) {//找到蓝牙设备
                if (list.get(i).getShakeDetection() == 1 || list.get(i).getConnectStatus() == 1) {
                    //发现目标，结束扫描
                    activity.mBleMessage.scanStop();
                    activity.countDownTimer.cancel();
                    activity.countDownTimer = null;//避免重复onFinish和onTick执行
                    waitingDialog.dismiss();
                    if (BleMessage.BleState.COMMUNICATION != activity.mBleMessage.mBleState) {//如果还没连上就连接
                        activity.mBleMessage.setCurrentDevice(activity.myBluetoothDeviceTmp);//把焦点赋给我们要连接的蓝牙设备
                        activity.mBleMessage.startCommConn();//开始连接蓝牙设备通信
                    }
                    //初始化数据
                    val securityPrivilegeReq = new SecurityPrivilegeReq();
                    activity.mBleMessage.putOnceOnlyCmdMap(SecurityPrivilegeResp.CMD_WORD, securityPrivilegeReq);
                    // reset() runs right after the request is queued, in the same tick.
                    activity.reset();
                }
            }
        }
    }

    @Override
    public void onFinish() {
        //计时结束关闭弹窗
        waitingDialog.dismiss();
        // Reached only when no tick matched; a match cancels the timer first, which keeps onFinish
        // from running.
        activity.countDownTimer.cancel();
        activity.countDownTimer = null;
        activity.mBleMessage.scanStop();
        // shake() dropped the link; without a shake nothing is written, and reading goes on.
        activity.connection();
    }
}
