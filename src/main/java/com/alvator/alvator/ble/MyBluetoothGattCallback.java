/*
 * Extends the Android BluetoothGattCallback with slots for a read, a write and a notify listener
 * and for one PackSend. Each slot is a plain field with a getter and a setter. No GATT callback
 * method is overridden in this class, so nothing here calls the listeners or uses the stored
 * packet. All four fields start as null until their setters are called.
 */
package com.alvator.alvator.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import com.alvator.alvator.ble.packet.PacketBase;

/**
 * 蓝牙数据接口
 */
public class MyBluetoothGattCallback extends BluetoothGattCallback {
    /**
     * 写入数据
     */
    private UpdateWriteDataListener updateWriteDataListener = null;
    /**
     * 读取数据
     */
    private UpdateReadDataListener updateReadDataListener = null;

    /**
     * 通知数据
     */
    private UpdateNotifyDataListener updateNotifyDataListener = null;

    /**
     * Holds whatever setPackSend was last given. It starts as null and is never cleared here.
     */
    private PacketBase.PackSend packSend;

    /**
     * 读取数据接口
     */
    public UpdateReadDataListener getUpdateReadDataListener() {
        return updateReadDataListener;
    }

    /**
     * 写入数据接口
     */
    public UpdateWriteDataListener getUpdateWriteDataListener() {
        return updateWriteDataListener;
    }

    /**
     * 通知数据接口
     */
    public UpdateNotifyDataListener getUpdateNotifyDataListener() {
        return updateNotifyDataListener;
    }

    /**
     * 读取数据接口
     */
    public void setUpdateReadDataListener(UpdateReadDataListener updateReadDataListener) {
        this.updateReadDataListener = updateReadDataListener;
    }

    /**
     * 写入数据接口
     */
    public void setUpdateWriteDataListener(UpdateWriteDataListener updateWriteDataListener) {
        this.updateWriteDataListener = updateWriteDataListener;
    }

    /**
     * 通知数据接口
     */
    public void setUpdateNotifyDataListener(UpdateNotifyDataListener updateNotifyDataListener) {
        this.updateNotifyDataListener = updateNotifyDataListener;
    }


    public PacketBase.PackSend getPackSend() {
        return packSend;
    }

    public void setPackSend(PacketBase.PackSend packSend) {
        this.packSend = packSend;
    }

    /**
     * The read and write listeners receive the gatt, the characteristic and the GATT status code.
     * The notify listener takes no status.
     */
    public interface UpdateReadDataListener {
        void UpdateReadData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    }

    public interface UpdateWriteDataListener {
        void UpdateWriteData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    }

    public interface UpdateNotifyDataListener {
        void UpdateNotifyData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }

}
