/*
 * Runs a firmware update over BLE as a state machine that polls itself every 45 ms on the main
 * looper and shows its progress in a dialog that cannot be cancelled. show() loads the image and
 * posts the first tick. Each tick passes the next packet to the shared BleMessage singleton,
 * checks the current state's time limit, and then moves through these states: boot-mode reconnect,
 * wait for communication, block size, erase, chunked write, checksum, end command, and then
 * success or timeout. The write and reboot steps wait on BleMessage's OTA flag: a step clears it
 * after sending and goes on only once it reads true again. onDestroy removes pending ticks.
 */
package com.alvator.alvator.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alvator.alvator.R;
import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.ble.MyBluetoothDevice;
import com.alvator.alvator.ble.packet.PacketBase;
import com.alvator.alvator.otherview.UpgradeProgressView;
import com.alvator.alvator.util.LogUtil;
import com.alvator.alvator.util.ble.CommandUtil;
import com.alvator.alvator.util.ble.FirmwareBleAnalysis;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 升级的弹窗
 */
public class UpgradeBleOTADialog extends DialogFragment {

    /**
     * The callback gets 0 on success and 1 on timeout or error, and the last states call it
     * without a null check, so set it before calling show.
     */
    public void setOTADialogCallback(OTADialogCallback dialogCallback) {
        mOTADialogCallback = dialogCallback;
    }

    private OTADialogCallback mOTADialogCallback;
    private View dialogView;
    //固件升级的弹窗
    private Dialog dialog;
    //进度
    private UpgradeProgressView progressView;
    //显示进度
    private TextView textView;
    /**
     * Bound to the main looper, so the WRITE step can update the views directly; onDestroy clears
     * its queue to stop the loop.
     */
    private Handler handler;
    //文件的字节数组
    private byte[] realBuffer;
    //已发送长度
    private int offset = 0;
    //擦除的标记位
    private boolean mEraseBool;
    /**
     * Whole seconds since mStartTimes, which each state change resets. It is compared against
     * mTimeOut, also in seconds.
     */
    private long mTimes = 0;
    private long mStartTimes = 0;
    /**
     * 30 s while connecting and erasing, 400 s for the whole write, 20 s for verify and reboot.
     */
    private long mTimeOut = 30;

    /**
     * Values of mUpgradeState; it starts at 0, CONNECT.
     */
    private static final int CONNECT = 0;
    private static final int UPGRADE = 1;
    private static final int RECONNECT = 2;
    private static final int ERASE = 3;
    private static final int WRITE = 4;
    private static final int VERIFY = 5;
    private static final int REBOOT = 6;
    private static final int SUCCESS = 7;
    private static final int ERROR = 8;
    private static final int TIMEOUT = 9;
    private static final int END = 10;

    private int mUpgradeState = 0;

    private final BleMessage mBleMessage = BleMessage.getInstance();

    /**
     * Clears the OTA flag and boot info before the first tick so later states only react to fresh
     * replies. bootConnected is a one-element array so the anonymous handler can change it.
     */
    public synchronized void show(FragmentManager fragmentManager, final FirmwareBleAnalysis firmwareAnalysis, final MyBluetoothDevice myBluetoothDeviceTmp){
        show(fragmentManager, "UpgradeBleOTADialog");
        mStartTimes = System.currentTimeMillis();
        mBleMessage.setBleOTAUpgradeBool(false);
        mBleMessage.mBootInfoModel.clear();
        final List<PacketBase> packetBaseList = new ArrayList<>();
        final boolean[] bootConnected = {false};
        realBuffer = firmwareAnalysis.getImageBuffer().array();
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    PacketBase sendPack = mBleMessage.getNextPack();
                    // The list is emptied each tick before bleDo receives it, so nothing carries
                    // over from earlier ticks.
                    packetBaseList.clear();
                    BleMessage.BleState bleState = mBleMessage.bleDo(sendPack,packetBaseList);
                    // mTimes is from the previous tick, so a time limit is detected up to one tick
                    // late.
                    if (mTimes > mTimeOut) {
                        LogUtil.d("超时","超时");
                        mUpgradeState = TIMEOUT;
                    }
                    LogUtil.d("start",String.valueOf(mUpgradeState));
                    switch (mUpgradeState){
                        case CONNECT://连接
                            mTimes = (System.currentTimeMillis() - mStartTimes) / 1000;
                            // On the first boot-mode tick the device is disconnected and the timer
                            // restarts. Reconnecting needs mTimes > 5, which means at least 6000
                            // ms have passed, because the division by 1000 truncates.
                            if(mBleMessage.isBootModeBool()){
                                if (!bootConnected[0]) {
                                    mBleMessage.disConnectDevice();
                                    mStartTimes = System.currentTimeMillis();
                                    mTimes = 0;
                                }
                                if (mTimes > 5) {
                                    mBleMessage.setCurrentDevice(myBluetoothDeviceTmp);
                                    mBleMessage.startCommConn();
                                    mBleMessage.setOTAUpgradeBool(true);
                                    mStartTimes = System.currentTimeMillis();
                                    mTimes = 0;
                                    mUpgradeState = UPGRADE;
                                }
                                bootConnected[0] = true;
                            }
                            break;
                        case UPGRADE://等待连接成功
                            mTimes = (System.currentTimeMillis() - mStartTimes) / 1000;
                            // Clears the stored boot info before sending the fixed request, so
                            // RECONNECT waits until getBlockSize reports more than 100 again.
                            if (BleMessage.BleState.COMMUNICATION == bleState) {
                                mBleMessage.mBootInfoModel.clear();
                                byte[] sendMessage = new byte[]{(byte) 0x84, 0x12};
                                mBleMessage.currentDevice.writeBAA1(sendMessage);
                                mStartTimes = System.currentTimeMillis();
                                mTimes = 0;
                                mUpgradeState = RECONNECT;
                            }
                            break;
                        case RECONNECT://通信成功
                            mTimes = (System.currentTimeMillis() - mStartTimes) / 1000;
                            // There is no break, so once a block size over 100 arrives, the ERASE
                            // code runs in the same tick.
                            if (mBleMessage.mBootInfoModel.getBlockSize() > 100) {
                                mStartTimes = System.currentTimeMillis();
                                mTimes = 0;
                                mUpgradeState = ERASE;
                            }
                        case ERASE://获取到BlockSize
                            LogUtil.d("getBlockSize",String.valueOf(mBleMessage.mBootInfoModel.getBlockSize()));
                            mTimes = (System.currentTimeMillis() - mStartTimes) / 1000;
                            // mEraseBool makes sure the erase command goes out only once. The
                            // block count rounds up: a total length of 10000 with a block size of
                            // 4096 gives 14095 / 4096 = 3 blocks.
                            if (!mEraseBool && mBleMessage.mBootInfoModel.getBlockSize() > 100) {
                                mEraseBool = true;
                                int blockNumber = (firmwareAnalysis.getTotalLen() + (mBleMessage.mBootInfoModel.getBlockSize() - 1)) / mBleMessage.mBootInfoModel.getBlockSize();
                                byte[] command = CommandUtil.getEraseCommand(firmwareAnalysis.getMinAddr(), blockNumber);
                                mBleMessage.currentDevice.writeBAA1(command);
                            }
                            // Until the flag is true, the BAA1 characteristic is read again every
                            // tick; the 400 s limit then covers the whole write, because
                            // mStartTimes is not reset per chunk.
                            if(mBleMessage.isBleOTAUpgradeBool()){
                                //开始写数据
                                mStartTimes = System.currentTimeMillis();
                                mTimes = 0;
                                mTimeOut = 400;
                                mUpgradeState = WRITE;
                            }
                            else {
                                mBleMessage.mBluetoothGatt.readCharacteristic(mBleMessage.characteristicBAA1);
                            }
                            break;
                        case WRITE://开始写
                            mTimes = (System.currentTimeMillis() - mStartTimes) / 1000;
                            int programmeLen = CommandUtil.getProgrammeLength(realBuffer, offset);
                            LogUtil.d("programmeLength", String.valueOf(offset));
                            // A new chunk is sent only after the previous send has set the flag
                            // back to true.
                            if (mBleMessage.isBleOTAUpgradeBool()) {
                                if (offset <= realBuffer.length) {
                                    byte[] commandProgramme = CommandUtil.getProgrammeCommand(offset + firmwareAnalysis.getMinAddr(), realBuffer, offset);
                                    // With a 4000-byte image, offset reaches 4000 after the last
                                    // chunk. The next tick adds 100 without sending and does not
                                    // clear the flag, and the tick after that sees 4100 > 4000 and
                                    // moves to VERIFY.
                                    if (offset == realBuffer.length) {
                                        offset += 100;
                                    }
                                    else{
                                        //发送
                                        offset += programmeLen;
                                        mBleMessage.currentDevice.writeBAA1(commandProgramme);
                                        //等待发送完成后再置为true
                                        mBleMessage.setBleOTAUpgradeBool(false);
                                    }
                                    // Offset over buffer length, at most 100: e.g. 1000 of 4000
                                    // bytes gives 25.
                                    int percentage = (int) ((double) Math.min(offset, realBuffer.length) / realBuffer.length * 100);
                                    LogUtil.d("percentage", String.valueOf(percentage));
                                    textView.setText(percentage + "%");
                                    progressView.setPercent(percentage);
                                } else {
                                    mUpgradeState = VERIFY;
                                }
                            }
                            break;
                        case VERIFY://开始校验
                            mTimes = (System.currentTimeMillis() - mStartTimes) / 1000;
                            long sum = 0;
                            // Sums the image as unsigned 4-byte little-endian words, kept to 32
                            // bits. The device compares this sum over the range from getMinAddr.
                            for (int i = 0; i < realBuffer.length; i += 0x04) {
                                sum = (sum + ((realBuffer[i] & 0xFF) | (realBuffer[i + 1] & 0xFF) << 8 | (realBuffer[i + 2] & 0xFF) << 16 | (realBuffer[i + 3] & 0xFF) << 24)) & 0xFFFFFFFFL;
                            }
                            // The checksum command gets the start address, the 32-bit sum and the
                            // image length. Clearing the flag afterwards makes REBOOT wait for the
                            // next true.
                            byte[] command = CommandUtil.getChecksumCommand(firmwareAnalysis.getMinAddr(),sum, realBuffer.length);
                            mBleMessage.currentDevice.writeBAA1(command);
                            mBleMessage.setBleOTAUpgradeBool(false);
                            mUpgradeState = REBOOT;
                            mStartTimes = System.currentTimeMillis();
                            mTimes = 0;
                            mTimeOut = 20;
                            break;
                        case REBOOT://开始重启
                            mTimes = (System.currentTimeMillis() - mStartTimes) / 1000;
                            // Reads BAA1 on every tick until the flag is set, then waits 40 ms on
                            // the handler's thread before writing the end command.
                            mBleMessage.mBluetoothGatt.readCharacteristic(mBleMessage.characteristicBAA1);
                            if(mBleMessage.isBleOTAUpgradeBool()){
                                byte[] commandEnd = CommandUtil.getEndCommand();
                                Thread.sleep(40);
                                //告诉设备复位
                                mBleMessage.currentDevice.writeBAA1(commandEnd);
                                // The characteristic reference is dropped after the end command,
                                // as it is in the error and timeout cases.
                                mBleMessage.characteristicBAA1 = null;
                                mUpgradeState = SUCCESS;
                            }
                            break;
                        case SUCCESS:
                            // Success: shows a toast, disconnects, closes the dialog and reports
                            // 0.
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.update_completed), Toast.LENGTH_LONG).show();
                            mBleMessage.disConnectDevice();
                            dismissDialog();
                            mBleMessage.setOTAUpgradeBool(false);
                            mOTADialogCallback.otaDialogCallback(0);
                            break;
                        case ERROR:
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.update_failed), Toast.LENGTH_LONG).show();
                            dismissDialog();
                            mBleMessage.characteristicBAA1 = null;
                            mBleMessage.setOTAUpgradeBool(false);
                            mOTADialogCallback.otaDialogCallback(1);
                            mBleMessage.disConnectDevice();
                            break;
                        case TIMEOUT:
                            // Timeout: shows a toast, disconnects, closes the dialog and reports
                            // 1.
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.update_timeout), Toast.LENGTH_LONG).show();
                            dismissDialog();
                            mBleMessage.setOTAUpgradeBool(false);
                            mBleMessage.characteristicBAA1 = null;
                            mBleMessage.disConnectDevice();
                            mOTADialogCallback.otaDialogCallback(1);
                            break;
                        case END:
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // An exception only prints a stack trace. The tick below is still scheduled,
                    // so the loop keeps running.
                    e.printStackTrace();
                }
                // Schedules the next tick 45 ms later unless the state is END.
                if (mUpgradeState != END) {
                    handler.sendMessageDelayed(handler.obtainMessage(), 45);
                }
            }
        };
        Message message = handler.obtainMessage();
        handler.sendMessage(message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the view-based dialog whose progress view and text the WRITE step updates.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_upgrade,null);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().getDecorView().setBackgroundColor(0);
        // Returning true for the back key consumes it; with outside touches also disabled, the
        // dialog closes only from code.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        float xdpi = getResources().getDisplayMetrics().xdpi;
        // The width is the horizontal dpi plus 500, in pixels.
        dialogParams.width = (int) (xdpi + 500);
        dialog.getWindow().setAttributes(dialogParams);
        progressView =  dialogView.findViewById(R.id.progress_v);
        progressView.setPercent(0);
        textView =  dialogView.findViewById(R.id.text_v);
        textView.setText("0%");
        return dialog;
    }

    /**
     * Clears the view references and closes the dialog.
     */
    private void dismissDialog(){
        textView = null;
        progressView = null;
        dialog.dismiss();
        dialog.cancel();
        dialogView = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it still exists, drops all references, and empties the handler
        // queue so no tick runs after destruction.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialogView = null;
        dialog = null;
        textView = null;
        progressView = null;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
