/*
 * Fetches a battery's stored parameters over Bluetooth and saves them into the DeviceData database
 * row for its MAC. UpdateData sets up a BleMessage session, queues the one-shot queries and picks
 * an existing or new row. It then posts a runnable that sends the next packet, routes the reply by
 * its type to an overloaded updateUI, and reposts itself 50 ms later. The RealTimeParameter1 reply
 * queues an unbind request. A BindingRequestResponse with false status, once the one-shot map is
 * empty, calls remove(), which stops the polling. The singleton's fields (isOwnData, ownData,
 * deviceData, deviceMAC) carry one session's state and are overwritten by the next UpdateData
 * call.
 */
package com.alvator.alvator.util;

import android.os.Handler;

import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.ble.MyBluetoothDevice;
import com.alvator.alvator.ble.packet.AbnormalStatisticsQuery;
import com.alvator.alvator.ble.packet.AbnormalStatisticsResponse;
import com.alvator.alvator.ble.packet.BatteryOEMParametersQuery;
import com.alvator.alvator.ble.packet.BatteryOEMParametersResponse;
import com.alvator.alvator.ble.packet.BindRequest;
import com.alvator.alvator.ble.packet.BindingRequestResponse;
import com.alvator.alvator.ble.packet.HardwareInformationResponse;
import com.alvator.alvator.ble.packet.LoopRecordResponse;
import com.alvator.alvator.ble.packet.OEMNameQuery;
import com.alvator.alvator.ble.packet.OEMNameResponse;
import com.alvator.alvator.ble.packet.PacketBase;
import com.alvator.alvator.ble.packet.RealTimeParameter0Response;
import com.alvator.alvator.ble.packet.RealTimeParameter1Query;
import com.alvator.alvator.ble.packet.RealTimeParameter1Response;
import com.alvator.alvator.ble.packet.UserParameterQuery;
import com.alvator.alvator.ble.packet.UserParameterResponse;
import com.alvator.alvator.database.DeviceData;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class UpdateDataUtil {
    private final BleMessage bleMessage = BleMessage.getInstance();
    private static UpdateDataUtil mUpdateDataUtil;
    private DeviceData deviceData;
    private DeviceData ownData = null;
    /**
     * Chooses which row every updateUI overload writes: ownData when true, deviceData when false.
     * UpdateData resets it to false at the start of each session.
     */
    private boolean isOwnData;
    public Handler updateDataUtilHandler = new Handler();
    /**
     * The current session's runnable. A new UpdateData replaces it, and remove() cancels only the
     * runnable held here.
     */
    public Runnable updateDataUtilRunnable;
    /**
     * Read only by DisconnectRequest to address the unbind packet.
     */
    private String deviceMAC = null;
    /**
     * True means no session is running. It starts true, UpdateData clears it, and remove() sets it
     * again. Polls repost only while it is false.
     */
    public boolean updateDataBoolean = true;

    /**
     * Starts a session, and updateDataBoolean stays false until remove(). Replies go to ownData
     * when a row with this MAC already exists, otherwise to a new deviceData.
     */
    public void UpdateData(String name, String mac, int capacity, Handler handler) {
        updateDataBoolean = false;
        isOwnData = false;
        bleMessage.setBleHandler(handler);
        MyBluetoothDevice myBluetoothDeviceTmp = new MyBluetoothDevice(name, mac);
        bleMessage.setCurrentDevice(myBluetoothDeviceTmp);
        // Fills the one-shot command map. Each handled reply below deletes its command, and the
        // session may end only once the map is empty. The map is sent in order, so the real-time
        // query, whose reply asks to unbind, goes last.
        bleMessage.initOnceOnlyCmdMap();
        bleMessage.putOnceOnlyCmdMap(AbnormalStatisticsResponse.CMD_WORD, new AbnormalStatisticsQuery());
        bleMessage.putOnceOnlyCmdMap(UserParameterResponse.CMD_WORD, new UserParameterQuery());
        bleMessage.putOnceOnlyCmdMap(BatteryOEMParametersResponse.CMD_WORD, new BatteryOEMParametersQuery());
        bleMessage.putOnceOnlyCmdMap(OEMNameResponse.CMD_WORD, new OEMNameQuery());
        bleMessage.putOnceOnlyCmdMap(RealTimeParameter1Response.CMD_WORD, new RealTimeParameter1Query());
        bleMessage.startCommConn();

        // The runnable is posted only at the end of this method, so this is set before any reply
        // can lead to DisconnectRequest.
        deviceMAC = mac;

        // Only the first matching row is used. Any further rows with the same MAC are left
        // untouched.
        List<DeviceData> deviceDataList = LitePal.where("deviceMAC = ?", mac).find(DeviceData.class);
        if (deviceDataList.size() != 0) {
            //存在数据库
            ownData = deviceDataList.get(0);
            isOwnData = true;
        } else {
            //不存在数据库
            deviceData = new DeviceData();
            // The new row is first written when a reply handler calls save(). If no handled reply
            // arrives, nothing is stored for this MAC.
            deviceData.setDeviceMAC(mac);
            deviceData.setRatedCapacity(capacity);
        }

        updateDataUtilRunnable = new Runnable() {
            @Override
            public void run() {
                List<PacketBase> list = new ArrayList<>();
                try {
                    // Each poll takes one packet from bleMessage. bleDo sends it and fills list,
                    // and only the first element is treated as the reply.
                    PacketBase packetBase = bleMessage.getNextPack();
                    list.clear();
                    PacketBase packetBaseResponse;
                    bleMessage.bleDo(packetBase, list);
                    // Replies are handled only when the temporary device's MAC still equals the
                    // mac this session was started with.
                    if (!list.isEmpty() && myBluetoothDeviceTmp.getBleMAC().equals(mac)) {
                        //发包成功
                        packetBaseResponse = list.get(0);
                        //获取值和更新ui

                        if (packetBaseResponse instanceof HardwareInformationResponse) {
                            HardwareInformationResponse hardwareInformationResponse = (HardwareInformationResponse) packetBaseResponse;
                            bleMessage.deleteOnceOnlyCmd(hardwareInformationResponse.getCmdWord());
                            updateUI(hardwareInformationResponse);
                        } else if (packetBaseResponse instanceof AbnormalStatisticsResponse) {
                            AbnormalStatisticsResponse abnormalStatisticsResponse = (AbnormalStatisticsResponse) packetBaseResponse;
                            bleMessage.deleteOnceOnlyCmd(abnormalStatisticsResponse.getCmdWord());
                            updateUI(abnormalStatisticsResponse);
                        } else if (packetBaseResponse instanceof LoopRecordResponse) {
                            LoopRecordResponse loopRecordResponse = (LoopRecordResponse) packetBaseResponse;
                            bleMessage.deleteOnceOnlyCmd(loopRecordResponse.getCmdWord());
                            updateUI(loopRecordResponse);
                        } else if (packetBaseResponse instanceof UserParameterResponse) {
                            UserParameterResponse userSettingParameterQueryResponse = (UserParameterResponse) packetBaseResponse;
                            bleMessage.deleteOnceOnlyCmd(userSettingParameterQueryResponse.getCmdWord());
                            updateUI(userSettingParameterQueryResponse);
                        } else if (packetBaseResponse instanceof RealTimeParameter0Response) {
                            RealTimeParameter0Response realTimeParameter0Response = (RealTimeParameter0Response) packetBaseResponse;
                            bleMessage.deleteOnceOnlyCmd(realTimeParameter0Response.getCmdWord());
                            updateUI(realTimeParameter0Response);
                        } else if (packetBaseResponse instanceof RealTimeParameter1Response) {
                            RealTimeParameter1Response realTimeParameter1Response = (RealTimeParameter1Response) packetBaseResponse;
                            bleMessage.deleteOnceOnlyCmd(realTimeParameter1Response.getCmdWord());
                            updateUI(realTimeParameter1Response);
                        } else if (packetBaseResponse instanceof BatteryOEMParametersResponse) {
                            BatteryOEMParametersResponse batteryOEMParametersResponse = (BatteryOEMParametersResponse) packetBaseResponse;
                            bleMessage.deleteOnceOnlyCmd(batteryOEMParametersResponse.getCmdWord());
                            updateUI(batteryOEMParametersResponse);
                        } else if (packetBaseResponse instanceof OEMNameResponse) {
                            OEMNameResponse oemStringResponse = (OEMNameResponse) packetBaseResponse;
                            bleMessage.deleteOnceOnlyCmd(oemStringResponse.getCmdWord());
                            updateUI(oemStringResponse);
                        } else if (packetBaseResponse instanceof BindingRequestResponse) {
                            BindingRequestResponse bindingRequestResponse = (BindingRequestResponse) packetBaseResponse;
                            updateUI(bindingRequestResponse);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the runnable reposts after every run, failed ones
                // included, until its session ends or a newer session replaces it. The handler
                // belongs to the thread that built this instance, and polls run there.
                if (!updateDataBoolean && this == updateDataUtilRunnable) {
                    updateDataUtilHandler.postDelayed(this, 50);
                }
            }
        };

        // The first poll is posted with no delay, and each later one follows 50 ms after the
        // previous run.
        updateDataUtilHandler.postDelayed(updateDataUtilRunnable, 0);
    }

    private void updateUI(HardwareInformationResponse hardwareInformationResponse) {
        String version = hardwareInformationResponse.getMainHardwareVersion() + "."
                + hardwareInformationResponse.getSubHardwareVersion() + "."
                + hardwareInformationResponse.getMainSoftwareVersion() + "."
                + hardwareInformationResponse.getSubSoftwareVersion();

        // Codes outside 0x00 to 0x06 leave this empty, so 6 cells are stored as " 6S".
        String batteryTypeName = "";
        switch (hardwareInformationResponse.getBatteryType()) {
            case 0x00:
                batteryTypeName = "LiHv";
                break;
            case 0x01:
                batteryTypeName = "LiPo";
                break;
            case 0x02:
                batteryTypeName = "LiIon";
                break;
            case 0x03:
                batteryTypeName = "LiFe";
                break;
            case 0x04:
                batteryTypeName = "Pb";
                break;
            case 0x05:
                batteryTypeName = "NiMh/Cd";
                break;
            case 0x06:
                batteryTypeName = "LiUhv";
                break;
        }
        // The same four fields are written to whichever row this session uses, and the row is
        // saved at once.
        if (isOwnData) {
            ownData.setMainHardwareVersion(version);
            ownData.setManufactureDate(hardwareInformationResponse.getProductionDate());
            // E.g. LiPo with 6 cells gives "LiPo 6S".
            ownData.setBatteryType(batteryTypeName + ' ' + hardwareInformationResponse.getCells() + 'S');
            ownData.setCells(hardwareInformationResponse.getCells());
            ownData.save();
        } else {
            deviceData.setMainHardwareVersion(version);
            deviceData.setManufactureDate(hardwareInformationResponse.getProductionDate());
            deviceData.setBatteryType(batteryTypeName + ' ' + hardwareInformationResponse.getCells() + 'S');
            deviceData.setCells(hardwareInformationResponse.getCells());
            deviceData.save();
        }
    }

    private void updateUI(AbnormalStatisticsResponse abnormalStatisticsResponse) {
        //电池充放电循环次数
        if (isOwnData) {
            // The count is stored as text with a suffix, e.g. 120 cycles gives "120cyc".
            ownData.setCycles(abnormalStatisticsResponse.getBatteryCycles() + "cyc");
            ownData.save();
        } else {
            deviceData.setCycles(abnormalStatisticsResponse.getBatteryCycles() + "cyc");
            deviceData.save();
        }
    }

    /**
     * This does nothing; the branch in the runnable has already deleted the reply's command.
     */
    private void updateUI(LoopRecordResponse loopRecordResponse) {
    }

    private void updateUI(UserParameterResponse userSettingParameterQueryResponse) {
//        用户设置的参数
        if (isOwnData) {
            ownData.setUserRechargingCurrent(userSettingParameterQueryResponse.getUserRechargingCurrent());
            ownData.setUserStorageVoltage(userSettingParameterQueryResponse.getUserStorageVoltage());
            ownData.setUserFullChargeVoltage(userSettingParameterQueryResponse.getUserFullChargeCutOffVoltage());
            ownData.setUserSelfDischargeTiming(userSettingParameterQueryResponse.getUserSelfDischargeTiming());
            ownData.save();
        } else {
            deviceData.setUserRechargingCurrent(userSettingParameterQueryResponse.getUserRechargingCurrent());
            deviceData.setUserStorageVoltage(userSettingParameterQueryResponse.getUserStorageVoltage());
            deviceData.setUserFullChargeVoltage(userSettingParameterQueryResponse.getUserFullChargeCutOffVoltage());
            deviceData.setUserSelfDischargeTiming(userSettingParameterQueryResponse.getUserSelfDischargeTiming());
            deviceData.save();
        }
    }

    /**
     * This does nothing beyond the command deletion done by the caller.
     */
    private void updateUI(RealTimeParameter0Response realTimeParameter0Response) {
    }

    /**
     * The session does not end here. It ends only when the binding reply comes back with false
     * status and the one-shot map is empty.
     */
    private void updateUI(RealTimeParameter1Response realTimeParameter1Response) {
//        收到后发送断开连接请求
        DisconnectRequest();
    }

    private void updateUI(BatteryOEMParametersResponse batteryOEMParametersResponse) {
//        需要存到数据库
        if (isOwnData) {
            // Only the over-discharge voltage is converted: it is divided by 1000, formatted by
            // MathUtil.voltage and suffixed 'V', so 3000 becomes 3 before formatting. The other
            // values are stored raw.
            ownData.setOverDischargeVoltage(MathUtil.voltage.format((double) batteryOEMParametersResponse.getSingleCoreOverDischargeVoltage() / 1000) + 'V');
            ownData.setDischargeVoltage(batteryOEMParametersResponse.getSingleCoreDischargeVoltage());
            ownData.setFullChargeVoltage(batteryOEMParametersResponse.getSingleCoreFullChargingVoltage());
            ownData.setStorageVoltage(batteryOEMParametersResponse.getSingleCoreStorageVoltage());
            ownData.setChargingRate(batteryOEMParametersResponse.getChargingRate());
            ownData.setDischargingRate(batteryOEMParametersResponse.getDischargingRate());
            ownData.save();
        } else {
            deviceData.setOverDischargeVoltage(MathUtil.voltage.format((double) batteryOEMParametersResponse.getSingleCoreOverDischargeVoltage() / 1000) + 'V');
            deviceData.setDischargeVoltage(batteryOEMParametersResponse.getSingleCoreDischargeVoltage());
            deviceData.setFullChargeVoltage(batteryOEMParametersResponse.getSingleCoreFullChargingVoltage());
            deviceData.setStorageVoltage(batteryOEMParametersResponse.getSingleCoreStorageVoltage());
            deviceData.setChargingRate(batteryOEMParametersResponse.getChargingRate());
            deviceData.setDischargingRate(batteryOEMParametersResponse.getDischargingRate());
            deviceData.save();
        }
    }

    /**
     * The OEM string becomes the row's brand.
     */
    private void updateUI(OEMNameResponse oemStringResponse) {
        if (isOwnData) {
            ownData.setBrand(oemStringResponse.getOEMString());
            ownData.save();
        } else {
            deviceData.setBrand(oemStringResponse.getOEMString());
            deviceData.save();
        }
    }

    private void updateUI(BindingRequestResponse bindingRequestResponse) {
        //状态为假且一次性指令都已完成时结束
        if (!bindingRequestResponse.getStatus()) {
            // The one-shot map is read directly, so any unanswered query keeps the polling alive
            // even after the unbind is acknowledged.
            if (bleMessage.mPackCmdOnceOnlyMap.size() == 0) {
                remove();
            }
        }

    }

    public void remove() {
        //断开蓝牙、清空所有请求、删除runnable
        updateDataBoolean = true;
        bleMessage.disConnectDevice();
        // disConnectDevice only asks for idle; this step settles it, so that the state machine
        // leaves COMMUNICATION and whoever connects next (the device screen) starts a connection.
        bleMessage.bleDo(null, null);
        // The user packet list and the one-shot map are emptied, so nothing queued in this session
        // is sent later.
        bleMessage.clearPackCmdUserList();
        bleMessage.mPackCmdOnceOnlyMap.clear();
        // Only the runnable held in the field is cancelled.
        updateDataUtilHandler.removeCallbacks(updateDataUtilRunnable);
    }

    //发送断开连接请求
    private void DisconnectRequest() {
        // Builds a bind request with status 0 for the session's MAC. It is queued in bleMessage's
        // user packet list, not sent immediately.
        BindRequest request = new BindRequest();
        request.setBleMAC(deviceMAC);
        request.setBindingStatus(0);
        bleMessage.putPackBaseUser(request);
    }

    public static UpdateDataUtil getInstance() {
        // Created lazily on the first call; all callers share one instance and its handler.
        if (mUpdateDataUtil == null) {
            mUpdateDataUtil = new UpdateDataUtil();
        }
        return mUpdateDataUtil;
    }
}
