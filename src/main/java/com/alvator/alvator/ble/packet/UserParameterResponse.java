package com.alvator.alvator.ble.packet;

/**
 * Response cmd to user parameter request
 * 名称 数据bit 范围 说明
 * 蓝牙ID   16  0x0000 - 0xffff  0x0000为主机，子机编号从0x0001, 0x0002, 依次递增
 * 充电电流 24 0x0 - 0xffffff 默认值：50，范围为1-50
 * 关 机 存 储
 * 电 压 16  0x0 - 0xffff 默认值：900，范围为800-1900
 * 关机放电截止电压  16 0x0 - 0xffff 默认值：1000，范围为800-10500
 * 自放电时长   8  0x0 - 0xff 默认值：1，范围为0-20，0表示不自放电，单位是天
 * LED enable 8 0x0 - 0x1  0:禁用
 * 1：使能
 * 0x2的时候全灭
 */

public class UserParameterResponse extends PacketBase {
    public static final int CMD_WORD = 0x0F;

    private int bleID;
    private int userRechargingCurrent;
    private int userStorageVoltage;
    private int userFullChargeCutOffVoltage;
    private int userSelfDischargeTiming;
    private int lEDEnable;

    @Override
    public void parse(byte[] data) {
        // From byte 3 on, fields sit at the same positions that UserSetParameterRequest writes.
        setCmdWord(data[0]);
        try {
            bleID = data[1] & 0xff;
            bleID |= (data[2] & 0xff) << 8;
            // Bytes 3-5 form a little-endian 24-bit value, e.g. 32 00 00 gives 50.
            userRechargingCurrent = data[3] & 0xff;
            userRechargingCurrent |= (data[4] & 0xff) << 8;
            userRechargingCurrent |= (data[5] & 0xff) << 16;
            // Two-byte little-endian values follow, e.g. 84 03 gives 900.
            userStorageVoltage = data[6] & 0xff;
            userStorageVoltage |= (data[7] & 0xff) << 8;
            userFullChargeCutOffVoltage = data[8] & 0xff;
            userFullChargeCutOffVoltage |= (data[9] & 0xff) << 8;
            // Bytes 10 and 11 are single unsigned bytes. A frame cut short before them leaves
            // their old values while the earlier fields are already updated.
            userSelfDischargeTiming = data[10] & 0xff;
            lEDEnable = data[11] & 0xff;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public int getUserRechargingCurrent() {
        return userRechargingCurrent;
    }

    public int getUserStorageVoltage() {
        return userStorageVoltage;
    }

    public int getUserFullChargeCutOffVoltage() {
        return userFullChargeCutOffVoltage;
    }

    public int getUserSelfDischargeTiming() {
        return userSelfDischargeTiming;
    }

    public int getLEDEnable() {
        return lEDEnable;
    }
}
