/*
 * Decodes a real-time status frame. The first byte is the command word, and the other fields are
 * little-endian unsigned integers at fixed offsets. parse fills the fields and the getters return
 * them. A frame that is too short throws inside the try block, which is logged, so any field not
 * yet reached keeps its previous value.
 */
package com.alvator.alvator.ble.packet;

/*

     * 名称 数据bit 范围 说明
     * 蓝牙ID   16  0x0000 - 0xffff  0x0000为主机，子机编号从0x0001, 0x0002, 依次递增
     * 温度 8 0-255  读数-20
     * 放电电流  32 0 - 0xffffffff
     * 充电电流  32 0-0xffffffff
     * 电量  8 0-4  0电量0格
     *           1:  0-10%
     *           2:  10%-50%
     *           3:  50%-90%
     *           4:  90%以上
 */

public class RealTimeParameter1Response extends PacketBase {
    public static final int CMD_WORD = 0x13;
    private int bleID;
    private int temperature;
    private int dischargingCurrent;
    private int chargingCurrent;
    private int electricity;

    @Override
    public void parse(byte[] data) {
        // The command byte is read outside the try block, so an empty array throws out of parse
        // instead of being logged.
        setCmdWord(data[0]);
        try {
            bleID = data[1] & 0xff;
            bleID |= (data[2] & 0xff) << 8;
            // Unsigned, 0 to 255. The value is stored as read, with no offset applied.
            temperature = data[3] & 0xff;
            // Each current is built from four bytes, low byte first. A top byte of 0x80 or more
            // gives a negative int, so FF FF FF FF reads as -1.
            dischargingCurrent = data[4] & 0xff;
            dischargingCurrent |= (data[5] & 0xff) << 8;
            dischargingCurrent |= (data[6] & 0xff) << 16;
            dischargingCurrent |= (data[7] & 0xff) << 24;
            chargingCurrent = data[8] & 0xff;
            chargingCurrent |= (data[9] & 0xff) << 8;
            chargingCurrent |= (data[10] & 0xff) << 16;
            chargingCurrent |= (data[11] & 0xff) << 24;
            // A 12-byte frame has no charge-level byte, so electricity keeps its earlier value,
            // which is 0 for a new instance.
            if (data.length > 12) {
                electricity = data[12];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getDischargingCurrent() {
        return dischargingCurrent;
    }

    public int getChargingCurrent() {
        return chargingCurrent;
    }

    public int getElectricity() {
        return electricity;
    }
}
