/*
 * Handles the Android GATT callbacks for one BLE link and writes all it learns into the BleMessage
 * state it shares with other code. A connect requests a 150-byte MTU. The MTU result starts
 * service discovery, and discovery picks up the ba01 and baa1 characteristics, turns on ba01
 * notifications and marks the link connected. Reads of ba01 give the device's unique ID. Reads of
 * baa1, which also follow every baa1 write, fill in the boot info or raise the OTA flag.
 * Notifications pass through PacketBase.parseByte and are routed by their first byte to a matching
 * response class, whose parsed result goes to mBleCommunicate along with the setting flags.
 */
package com.alvator.alvator.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.alvator.alvator.ble.packet.AbnormalStatisticsResponse;
import com.alvator.alvator.ble.packet.ActivationDaysResponse;
import com.alvator.alvator.ble.packet.BatteryOEMParametersResponse;
import com.alvator.alvator.ble.packet.BindingRequestResponse;
import com.alvator.alvator.ble.packet.BleNameResponse;
import com.alvator.alvator.ble.packet.BleNameSettingResponse;
import com.alvator.alvator.ble.packet.BootModeResponse;
import com.alvator.alvator.ble.packet.EraseDataResponse;
import com.alvator.alvator.ble.packet.HardwareInformationResponse;
import com.alvator.alvator.ble.packet.LoopRecordResponse;
import com.alvator.alvator.ble.packet.OEMNameResponse;
import com.alvator.alvator.ble.packet.PacketBase;
import com.alvator.alvator.ble.packet.RealTimeParameter0Response;
import com.alvator.alvator.ble.packet.RealTimeParameter1Response;
import com.alvator.alvator.ble.packet.TransportationResponse;
import com.alvator.alvator.ble.packet.UserFilterResponse;
import com.alvator.alvator.ble.packet.UserGSensorResponse;
import com.alvator.alvator.ble.packet.UserParameterResponse;
import com.alvator.alvator.ble.packet.UserSetFilterResponse;
import com.alvator.alvator.ble.packet.UserSetGSensorResponse;
import com.alvator.alvator.ble.packet.UserSetParameterResponse;
import com.alvator.alvator.ble.packet.UserSetTransportationResponse;
import com.alvator.alvator.ble.packet.VoltageCalibrationResponse;
import com.alvator.alvator.ble.packet.plugin.BattOEMWritingResp;
import com.alvator.alvator.ble.packet.plugin.EraseCalibrationDataResp;
import com.alvator.alvator.ble.packet.plugin.EraseStorageInfoResp;
import com.alvator.alvator.ble.packet.plugin.L2SecurityPrivilegeResp;
import com.alvator.alvator.ble.packet.plugin.OEMInfoWritingResp;
import com.alvator.alvator.ble.packet.plugin.SecurityPrivilegeResp;
import com.alvator.alvator.ble.packet.plugin.UserPasswordWritingResp;
import com.alvator.alvator.util.LogUtil;
import com.alvator.alvator.util.ble.FormatUtil;

import java.math.BigInteger;
import java.util.UUID;

public class BleGattCallback extends BluetoothGattCallback {
    private final String TAG = "BleGattCallback";

    // 蓝牙消息对象
    private BleMessage mBleMessage;

    /**
     * Every callback below reads and writes its state on the BleMessage fetched here. The class
     * keeps no link state of its own besides this reference and the log tag.
     */
    public BleGattCallback() {
        mBleMessage = BleMessage.getInstance();
    }

    /**
     * Only defers to the base class, so PHY changes are not acted on.
     */
    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super.onPhyUpdate(gatt, txPhy, rxPhy, status);
    }

    /**
     * Only defers to the base class; the PHY values read back are not used.
     */
    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super.onPhyRead(gatt, txPhy, rxPhy, status);
    }

    // 连接状态发生变化
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // The connected state starts the setup chain: the MTU request here, then onMtuChanged
        // starting discovery, then onServicesDiscovered wiring up the characteristics. This branch
        // does not look at status.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.e("BleGattCallback", "onConnectionStateChange:连接成功 ");
            // Discovery is not started here but in onMtuChanged, so this request must stay.
            // Without it no MTU callback arrives, no discovery runs and no characteristic is
            // found.
            gatt.requestMtu(150);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.e("BleGattCallback", "onConnectionStateChange:断开连接 ");
            // After close this gatt object cannot be used again, so reaching the device again
            // takes a fresh connection.
            if (gatt != null) {
                gatt.close();
            }

            // Only the connected flag is reset here. characteristicBA01, characteristicBAA1 and
            // mBluetoothGatt on BleMessage keep their values unless the status 133 path below
            // clears the handle.
            mBleMessage.setConnected(false);
        }
        // A failed connect arrives as status 133 with the disconnected state, so this cleanup
        // follows the branch above.
        if (status == 133) {
            LogUtil.e(TAG, "Got the status 133 bug, closing gatt");
            if (gatt != null) {
                gatt.close();
            }

            // Besides the callback's own gatt, the handle kept on BleMessage is closed and set to
            // null, so later code finds no handle instead of a closed one.
            if (mBleMessage.mBluetoothGatt != null) {
                mBleMessage.mBluetoothGatt.close();
                mBleMessage.mBluetoothGatt = null;
            }
        }
    }

    //New services discovered
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        // Both services are looked up by the full 128-bit forms of the 16-bit UUIDs ba00 and baa0
        // on the Bluetooth base UUID. Either may be missing, and each is handled on its own.
        BluetoothGattService service = gatt.getService(UUID.fromString("0000ba00-0000-1000-8000-00805f9b34fb"));
        BluetoothGattService serviceBAA0 = gatt.getService(UUID.fromString("0000baa0-0000-1000-8000-00805f9b34fb"));

        if (service != null) {
            // Stored on BleMessage for use outside this callback. onCharacteristicRead later
            // recognises this characteristic by its UUID string, not by this reference.
            mBleMessage.characteristicBA01 = service.getCharacteristic(UUID.fromString("0000ba01-0000-1000-8000-00805f9b34fb"));
            /*
                Enabling local notifications
            */
            boolean isEnableNotification = gatt.setCharacteristicNotification(mBleMessage.characteristicBA01, true);
            // setCharacteristicNotification only lets the local stack pass notifications to
            // onCharacteristicChanged; the device sends none until the descriptor below is
            // written. If it returns false, this service does nothing further and does not mark
            // the link connected.
            if (isEnableNotification) {
                /*
                    Enabling remote notifications
                */
                BluetoothGattDescriptor descriptor = mBleMessage.characteristicBA01.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                // 0x2902 is the standard Client Characteristic Configuration Descriptor, and
                // writing ENABLE_NOTIFICATION_VALUE (0x01, 0x00) to it asks the device to start
                // notifying. If the descriptor is absent, this path neither enables notifications
                // nor marks the link connected.
                if (descriptor != null) {
                    byte[] val = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
                    descriptor.setValue(val);
                    // writeDescriptor only starts the request; its outcome arrives later in
                    // onDescriptorWrite.
                    boolean descriptorWriteStarted = gatt.writeDescriptor(descriptor);
                    LogUtil.e(TAG, "writeDescriptor: BleEnableNotification-" + descriptorWriteStarted);
                    // Connected is reported as soon as the descriptor write is queued, not when
                    // onDescriptorWrite reports back. The result is only logged, so a false
                    // return still marks the link connected.
                    mBleMessage.setConnected(true);
                    // Kept here, since the link can be closed, and BleMessage's copy cleared,
                    // before the thread reads it.
                    final BluetoothGattCharacteristic characteristicBA01 = mBleMessage.characteristicBA01;
                    // The read runs on its own thread after a 100 ms pause, which gives the
                    // descriptor write queued above time to finish, since Android runs one GATT
                    // request at a time and readCharacteristic returns false while another is
                    // pending. A false return is only logged, and uniqueID then stays unset.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(100);
                                LogUtil.d("特征读取回调", String.valueOf(gatt.readCharacteristic(characteristicBA01)));
                            } catch (InterruptedException e) {
                                // An interrupt during the pause skips the read, so no unique ID is
                                // obtained on this connection.
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
        if (serviceBAA0 != null) {
            // No notification is enabled for baa1; its data comes back only through reads handled
            // in onCharacteristicRead. This path sets connected by itself, so a device that offers
            // only baa0 still counts as connected.
            mBleMessage.characteristicBAA1 = serviceBAA0.getCharacteristic(UUID.fromString("0000baa1-0000-1000-8000-00805f9b34fb"));
            mBleMessage.setConnected(true);
        }
    }

    //Result of a characteristic read operation
    @Override
    public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        // Only a successful read is decoded. On failure a log line is the only effect, and
        // BleMessage is left untouched.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] vals = characteristic.getValue();
            StringBuilder stringBuilder = new StringBuilder("获取读取到的特征值: ");
            // The hex dump is for the log only; bytes 0x0A and 0xFF give " 0a ff".
            for (int i = 0; i < vals.length; i++)
                stringBuilder.append(String.format(" %02x", vals[i]));

            StringBuilder uniqueSb = new StringBuilder();
            LogUtil.d("获取读取到的特征值", stringBuilder.toString());
            // The UUID is matched as a string, so any read of ba01 is decoded the same way. The
            // length check rules out only an empty value.
            if (characteristic.getUuid().toString().contains("0000ba01-0000-1000-8000-00805f9b34fb") && vals.length != 0) {
                // Builds the unique ID from bytes 7 to 14. The unsigned decimal text of each byte
                // is appended, the joined text is read as a whole number, and the result is stored
                // as upper-case hex. Example: bytes 1,2,3,4,5,6,7,8 give "12345678", then 12345678,
                // then "BC614E". The value must hold at least 15 bytes. Bytes of 0x80 and above
                // count as 128 to 255, and a number beyond the long range is kept whole.
                for (int i = 7; i < 15; i++) {
                    uniqueSb.append(vals[i] & 0xff);
                }
                mBleMessage.uniqueID = uniqueSb.toString();
                BigInteger uniqueId = new BigInteger(mBleMessage.uniqueID);
                LogUtil.d("获取读取到的特征值", uniqueId + "");
                LogUtil.d("获取读取到的特征值", String.format("%02x", uniqueId));
                // %02x on a BigInteger prints its hex digits with no prefix, and the width of 2
                // pads only values below 16: 7 becomes "07" before upper-casing.
                mBleMessage.uniqueID = String.format("%02x", uniqueId).toUpperCase();
            }
            if (characteristic.getUuid().toString().contains("0000baa1-0000-1000-8000-00805f9b34fb") && vals.length != 0) {
                // Boot info is taken once. While the stored blockSize is 0 and byte 0 is non-zero,
                // the read is parsed as boot info. Once a non-zero blockSize is stored, or when
                // byte 0 is 0x00, the read sets mBleOTAUpgradeBool instead. A boot info read needs
                // at least 8 bytes.
                if (mBleMessage.mBootInfoModel.blockSize == 0 && vals[0] != 0x00) {
                    // A byte 0 of 1 selects type B, and any other non-zero value selects A.
                    if (vals[0] == 1){
                        mBleMessage.mBootInfoModel.setType("B");
                    }else {
                        mBleMessage.mBootInfoModel.setType("A");
                    }
                    // The format has a leading space, so byte 0x12 is stored as " 12"; a byte of
                    // 0x80 or above prints as its two unsigned hex digits.
                    mBleMessage.mBootInfoModel.setVersion(String.format(" %02x", vals[7]));
                    // The offset is decoded by FormatUtil starting at index 1, in little-endian
                    // order.
                    mBleMessage.mBootInfoModel.setOffset(FormatUtil.bytesToIntLittleEndian(vals,1));
                    // Block size is byte 5 as the low byte and byte 6 as the high byte, unsigned:
                    // 0x00 then 0x02 gives 2*256+0 = 512. If both bytes are 0, the stored
                    // blockSize stays 0 and the next baa1 read parses boot info again.
                    mBleMessage.mBootInfoModel.setBlockSize((vals[6]&0xff)*256+(vals[5]&0xff));
                    // The same byte 7 as the version, stored as its unsigned value from 0 to 255.
                    mBleMessage.mBootInfoModel.setSupport0x85Instruction(vals[7]&0xff);
                }else {            // bms的版本，可以升级了
                    // Reached on every baa1 read once boot info is stored, including the read that
                    // follows each baa1 write.
                    mBleMessage.mBleOTAUpgradeBool = true;
                }
            }

        } else {
            LogUtil.d("特征读取回调", "失败");
        }
    }

    //Result of a characteristic write operation
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // Status only picks the log text; the baa1 read-back below runs whatever the status.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            LogUtil.d(TAG, "onCharacteristicWrite: write success");
        } else {
            LogUtil.d(TAG, "onCharacteristicWrite: write failure" + "status=" + status);
        }

        if (characteristic.getUuid().toString().contains("0000baa1-0000-1000-8000-00805f9b34fb")) {
            LogUtil.d(TAG, "onCharacteristicWrite: write success UUID_BLE_WRITE_BAA1");
            // Each write to baa1 is followed by a read of it, and that read's value is decoded in
            // the baa1 branch of onCharacteristicRead into boot info or the OTA flag. Only the
            // read's start result is logged here.
            LogUtil.d("特征读取回调", String.valueOf(gatt.readCharacteristic(characteristic)));
        }
    }

    //Characteristic notification
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);

        // The raw value passes through PacketBase.parseByte, and only its result is used from here
        // on.
        byte[] data = characteristic.getValue();
        data = PacketBase.parseByte(data);
        // Frames of 3 bytes or fewer are dropped with no state change and no log line.
        if (data.length > 3) {
            LogUtil.d("收到", "判断");
            // Masking with 0xFF gives the unsigned command byte, so 0xA1 becomes 161 instead of
            // -95. Every CMD_WORD compared in the switch must therefore be the 0 to 255 value.
            int frameType = data[0] & 0xFF;

            // The once-only entry for this command byte is removed before dispatch for every
            // frame, unknown types included. Several cases below call deleteOnceOnlyCmd again with
            // the parsed command word.
            mBleMessage.deleteOnceOnlyCmd(data[0]);

            // Most cases keep one order: parse a fresh response object, update any setting flags,
            // set communicated, clear communicating, then pass the response to setPackBaseRead.
            // Cases that also call clearPackCmdUserList do so after setPackBaseRead, except boot
            // mode.
            switch (frameType) {
                case BindingRequestResponse.CMD_WORD:
                    // 绑定响应
                    BindingRequestResponse bindingRequestResponse = new BindingRequestResponse();
                    bindingRequestResponse.parse(data);

                    // A true status marks the device as bound. False raises the bound-info-changed
                    // flag instead and leaves bound as it was. This case changes neither
                    // communicated nor communicating.
                    if (bindingRequestResponse.getStatus()) {
                        mBleMessage.mBleBinder.setBound(true);
                    } else {
                        mBleMessage.mBleBinder.setBoundInfoChanged(true);
                    }

                    mBleMessage.mBleCommunicate.setPackBaseRead(bindingRequestResponse);
                    break;
                case HardwareInformationResponse.CMD_WORD:
                    // MNT硬件信息响应
                    HardwareInformationResponse hardwareInformationResponse = new HardwareInformationResponse();
                    hardwareInformationResponse.parse(data);

                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(hardwareInformationResponse);
                    break;
                case AbnormalStatisticsResponse.CMD_WORD:
                    // MNT异常统计响应
                    AbnormalStatisticsResponse abnormalStatisticsResponse = new AbnormalStatisticsResponse();
                    abnormalStatisticsResponse.parse(data);

                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(abnormalStatisticsResponse);
                    break;
                case LoopRecordResponse.CMD_WORD:
                    //MNT循环统计响应
                    LoopRecordResponse loopRecordResponse = new LoopRecordResponse();
                    loopRecordResponse.parse(data);

                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(loopRecordResponse);
                    mBleMessage.clearPackCmdUserList();
                    break;
                case BleNameSettingResponse.CMD_WORD:
                    //MNT蓝牙设备命名设置响应
                    BleNameSettingResponse bleNameSettingResponse = new BleNameSettingResponse();
                    bleNameSettingResponse.parse(data);

                    mBleMessage.deleteOnceOnlyCmd(bleNameSettingResponse.getCmdWord());
                    // The status here is numeric, and only 0 counts as success; this case does not
                    // set setBleSettingBoolean.
                    mBleMessage.setBleSettingBooleanOk(bleNameSettingResponse.getStatus() == 0);

                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(bleNameSettingResponse);
                    mBleMessage.clearPackCmdUserList();
                    break;
                case BleNameResponse.CMD_WORD:
                    //MNT蓝牙设备命名响应
                    BleNameResponse bleNameResponse = new BleNameResponse();
                    bleNameResponse.parse(data);

                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(bleNameResponse);
                    break;
                case UserSetParameterResponse.CMD_WORD:
                    // MNT用户设置参数响应
                    UserSetParameterResponse userSetParameterResponse = new UserSetParameterResponse();
                    userSetParameterResponse.parse(data);

                    mBleMessage.deleteOnceOnlyCmd(userSetParameterResponse.getCmdWord());
                    // This response's status is already a boolean. Unlike the name-setting case,
                    // setBleSettingBoolean(true) is also set.
                    mBleMessage.setBleSettingBooleanOk(userSetParameterResponse.getStatus());

                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(userSetParameterResponse);
                    break;
                case UserParameterResponse.CMD_WORD:
                    //MNT用户参数响应
                    UserParameterResponse userParameterResponse = new UserParameterResponse();
                    userParameterResponse.parse(data);

                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(userParameterResponse);
                    break;
                case RealTimeParameter0Response.CMD_WORD:
                    //MNT实时参数0响应
                    RealTimeParameter0Response realTimeParameter0Response = new RealTimeParameter0Response();
                    realTimeParameter0Response.parse(data);

                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(realTimeParameter0Response);
                    break;
                case RealTimeParameter1Response.CMD_WORD:
                    //MNT实时参数1响应
                    RealTimeParameter1Response realTimeParameter1Response = new RealTimeParameter1Response();
                    realTimeParameter1Response.parse(data);

                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(realTimeParameter1Response);
                    break;
                case BatteryOEMParametersResponse.CMD_WORD:
                    //MNT电池OEM参数响应
                    BatteryOEMParametersResponse batteryOEMParametersResponse = new BatteryOEMParametersResponse();
                    batteryOEMParametersResponse.parse(data);

                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(batteryOEMParametersResponse);
                    break;
                case OEMNameResponse.CMD_WORD:
                    //MNT OEM名称响应
                    OEMNameResponse oemNameResponse = new OEMNameResponse();
                    oemNameResponse.parse(data);

                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(oemNameResponse);
                    break;
                case UserSetGSensorResponse.CMD_WORD:
                    // MNT用户设置重力传感器参数响应
                    UserSetGSensorResponse userSetGSensorResponse = new UserSetGSensorResponse();
                    userSetGSensorResponse.parse(data);

                    mBleMessage.deleteOnceOnlyCmd(userSetGSensorResponse.getCmdWord());
                    // As with name setting, only a status of 0 is success, and
                    // setBleSettingBoolean is not set.
                    mBleMessage.setBleSettingBooleanOk(userSetGSensorResponse.getStatus() == 0);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(userSetGSensorResponse);
                    mBleMessage.clearPackCmdUserList();
                    break;
                case UserGSensorResponse.CMD_WORD:
                    // MNT用户重力传感器响应
                    UserGSensorResponse userGSensorResponse = new UserGSensorResponse();
                    userGSensorResponse.parse(data);

                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(userGSensorResponse);
                    break;
                case UserSetFilterResponse.CMD_WORD:
                    // MNT用户设置过滤器参数响应
                    UserSetFilterResponse userSetFilterResponse = new UserSetFilterResponse();
                    userSetFilterResponse.parse(data);

                    mBleMessage.deleteOnceOnlyCmd(userSetFilterResponse.getCmdWord());
                    // The filter status follows the same rule: 0 is success, any other value is
                    // failure.
                    mBleMessage.setBleSettingBooleanOk(userSetFilterResponse.getStatus() == 0);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(userSetFilterResponse);
                    mBleMessage.clearPackCmdUserList();
                    break;
                case UserFilterResponse.CMD_WORD:
                    // MNT用户过滤器响应
                    UserFilterResponse userFilterResponse = new UserFilterResponse();
                    userFilterResponse.parse(data);

                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(userFilterResponse);
                    break;
                case UserSetTransportationResponse.CMD_WORD:
                    // MNT用户设置运输模式标志位响应
                    UserSetTransportationResponse userSetTransportationResponse = new UserSetTransportationResponse();
                    userSetTransportationResponse.parse(data);

                    // This case, voltage calibration and erase data clear communicating without
                    // calling setCommunicated, so whatever that flag held stays as it was.
                    mBleMessage.setBleSettingBooleanOk(userSetTransportationResponse.getStatus());
                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(userSetTransportationResponse);
                    break;
                case TransportationResponse.CMD_WORD:
                    // MNT运输模式标志位响应
                    TransportationResponse transportationResponse = new TransportationResponse();
                    transportationResponse.parse(data);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(transportationResponse);
                    break;
                case ActivationDaysResponse.CMD_WORD:
                    // MNT激活天数响应
                    ActivationDaysResponse activationDaysResponse = new ActivationDaysResponse();
                    activationDaysResponse.parse(data);

                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(activationDaysResponse);
                    break;

                case UserPasswordWritingResp.CMD_WORD:
                    // MNT界面 输入密码设置，响应
                    UserPasswordWritingResp userPasswordWritingResp = new UserPasswordWritingResp();
                    userPasswordWritingResp.parse(data);

                    mBleMessage.deleteOnceOnlyCmd(userPasswordWritingResp.getCmdWord());
                    // The password result comes from getState, a boolean, and goes straight into
                    // the shared setting result.
                    mBleMessage.setBleSettingBooleanOk(userPasswordWritingResp.getState());

                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(userPasswordWritingResp);
                    break;
                case SecurityPrivilegeResp.CMD_WORD:
                    // L1安全权限  写  响应
                    SecurityPrivilegeResp securityPrivilegeResp = new SecurityPrivilegeResp();
                    securityPrivilegeResp.parse(data);

                    mBleMessage.deleteOnceOnlyCmd(securityPrivilegeResp.getCmdWord());
                    mBleMessage.setBleSettingBooleanOk(securityPrivilegeResp.getState());
                    // The L1 result is kept in l1Bool as well as in the shared setting result, so
                    // it stays after a later setting reply overwrites the shared one.
                    mBleMessage.l1Bool = securityPrivilegeResp.getState();            // 记录l1 授权是否成功

                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(securityPrivilegeResp);
                    break;
                case L2SecurityPrivilegeResp.CMD_WORD:
                    // L2安全权限  写  响应
                    L2SecurityPrivilegeResp l2SecurityPrivilegeResp = new L2SecurityPrivilegeResp();
                    l2SecurityPrivilegeResp.parse(data);

                    mBleMessage.deleteOnceOnlyCmd(l2SecurityPrivilegeResp.getCmdWord());
                    mBleMessage.setBleSettingBooleanOk(l2SecurityPrivilegeResp.getState());

                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    // l2Bool is set before setPackBaseRead, so it is already in place when the
                    // response is passed on.
                    mBleMessage.l2Bool = l2SecurityPrivilegeResp.getState();                // 设置 l2 授权的值
                    mBleMessage.mBleCommunicate.setPackBaseRead(l2SecurityPrivilegeResp);
                    break;
                case OEMInfoWritingResp.CMD_WORD:
                    // OEM信息写  响应
                    OEMInfoWritingResp oemInfoWritingResp = new OEMInfoWritingResp();
                    oemInfoWritingResp.parse(data);

                    // Unlike most write responses, this case makes no second deleteOnceOnlyCmd
                    // call with the parsed word; only the call before the switch ran.
                    mBleMessage.setBleSettingBooleanOk(oemInfoWritingResp.getState());

                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(oemInfoWritingResp);
                    break;
                case EraseCalibrationDataResp.CMD_WORD:
                    // 删除校正数据  响应
                    EraseCalibrationDataResp eraseCalibrationDataResp = new EraseCalibrationDataResp();
                    eraseCalibrationDataResp.parse(data);

                    mBleMessage.deleteOnceOnlyCmd(eraseCalibrationDataResp.getCmdWord());
                    mBleMessage.setBleSettingBooleanOk(eraseCalibrationDataResp.getState());

                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(eraseCalibrationDataResp);
                    mBleMessage.clearPackCmdUserList();
                    break;

                case BattOEMWritingResp.CMD_WORD:
                    // 电池OEM参数写  响应
                    BattOEMWritingResp battOEMWritingResp = new BattOEMWritingResp();
                    battOEMWritingResp.parse(data);
                    // Unlike most write responses, this case does not raise setBleSettingBoolean;
                    // only the result and the communication flags change.
                    mBleMessage.setBleSettingBooleanOk(battOEMWritingResp.getState());

                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(battOEMWritingResp);
                    break;
                case EraseStorageInfoResp.CMD_WORD:
                    // 删除存储信息  响应
                    EraseStorageInfoResp eraseStorageInfoResp = new EraseStorageInfoResp();
                    eraseStorageInfoResp.parse(data);

                    mBleMessage.deleteOnceOnlyCmd(eraseStorageInfoResp.getCmdWord());
                    mBleMessage.setBleSettingBooleanOk(eraseStorageInfoResp.getState());
                    // The erase-storage result is also copied into passwordBool.
                    mBleMessage.passwordBool = eraseStorageInfoResp.getState();

                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(eraseStorageInfoResp);
                    mBleMessage.clearPackCmdUserList();
                    break;

                case VoltageCalibrationResponse.CMD_WORD:
                    // 仪表电压校准响应
                    VoltageCalibrationResponse voltageCalibrationResponse = new VoltageCalibrationResponse();
                    voltageCalibrationResponse.parse(data);

                    mBleMessage.setBleSettingBooleanOk(voltageCalibrationResponse.getStatus());
                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(voltageCalibrationResponse);
                    break;
                case BootModeResponse.CMD_WORD:
                    // 仪表 Boot Menu进入响应
                    BootModeResponse bootModeResponse = new BootModeResponse();
                    bootModeResponse.parse(data);

                    // The boot mode result goes to setBootModeBool, not the shared setting result.
                    // clearPackCmdUserList runs here before setPackBaseRead, the reverse of the
                    // other cases that call it.
                    mBleMessage.setBootModeBool(bootModeResponse.getStatus());
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.clearPackCmdUserList();     // 清除其他命令

                    mBleMessage.mBleCommunicate.setPackBaseRead(bootModeResponse);
                    break;
                case EraseDataResponse.CMD_WORD:
                    // 仪表 擦除数据响应
                    EraseDataResponse eraseDataResponse = new EraseDataResponse();
                    eraseDataResponse.parse(data);

                    mBleMessage.setBleSettingBooleanOk(eraseDataResponse.getStatus());
                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(eraseDataResponse);
                    break;

                default:
                    // Unknown command bytes are only logged; the once-only entry removed before
                    // the switch stays removed.
                    LogUtil.d(TAG, "packet type unknown");
            }
        }
    }

    // 读取Descriptor返回的结果
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // No descriptor is read in this class, so this only defers to the base class.
        super.onDescriptorRead(gatt, descriptor, status);
    }

    // 对描述符写入操作的结果
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // The only descriptor written in this class is ba01's configuration descriptor, so this
        // logs that write's outcome. The connected flag does not depend on it.
        super.onDescriptorWrite(gatt, descriptor, status);
        LogUtil.d(TAG, "onDescriptorWrite: " + status);
    }

    // 当可靠写入完成时调用
    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        // Reliable writes are not started in this class; only the base call runs.
        super.onReliableWriteCompleted(gatt, status);
    }

    // 读取远程设备的rssi的结果
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // RSSI results are not stored; only the base call runs.
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    // 通过进行成功的MTU改变操作进行回调
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        // Discovery starts once the MTU exchange ends. If the exchange fails, the link keeps the
        // default MTU and discovery still starts.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Only a successful exchange logs the negotiated MTU, which can be lower than the 150
            // requested.
            LogUtil.e(TAG, "mtu:" + mtu);
        }
        gatt.discoverServices();
    }
}
