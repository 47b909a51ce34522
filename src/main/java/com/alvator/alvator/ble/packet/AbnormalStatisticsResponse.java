/*
 * Decodes the abnormal-statistics reply, command word 0x05. After the command byte come counters
 * stored low byte first, all 16-bit except a one-byte outage count at index 7. A reply shorter
 * than 14 bytes stops at the first missing index. The exception is printed, and the fields not
 * reached keep their earlier values or 0.
 */
package com.alvator.alvator.ble.packet;

public class AbnormalStatisticsResponse extends PacketBase{
    public static final int CMD_WORD = 0x05;

    private int bleID;//bleid
    private int batteryCycles;//电池循环次数
    private int errorLogRecord;//错误日志记录
    private int outagesRecord;//停电记录
    private int abnormalTemperatureRecord;//异常温度记录
    private int overpressureRecord;//过压记录
    private int overDischargeRecord;//过放记录

    @Override
    public void parse(byte[] data) {
        // data[0] is read outside the try, so an empty array throws to the caller.
        setCmdWord(data[0]);
        try {
            // Each 16-bit field is low byte first, so bytes 0x34 then 0x12 give 0x1234 = 4660.
            bleID = data[1] & 0xff;
            bleID = (data[2] & 0xff) << 8 | bleID;
            batteryCycles = data[3] & 0xff;
            batteryCycles = (data[4] & 0xff) << 8 | batteryCycles;
            errorLogRecord = data[5] & 0xff;
            errorLogRecord = (data[6] & 0xff) << 8 | errorLogRecord;
            // This field is one byte only, so abnormal temperature follows at indexes 8 and 9.
            outagesRecord = data[7] & 0xff;
            abnormalTemperatureRecord = data[8] & 0xff;
            abnormalTemperatureRecord = (data[9] & 0xff) << 8 | abnormalTemperatureRecord;
            overpressureRecord = data[10] & 0xff;
            overpressureRecord = (data[11] & 0xff) << 8 | overpressureRecord;
            overDischargeRecord = data[12] & 0xff;
            overDischargeRecord = (data[13] & 0xff) << 8 | overDischargeRecord;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public int getBatteryCycles() {
        return batteryCycles;
    }

    public int getErrorLogRecord() {
        return errorLogRecord;
    }

    public int getOutagesRecord() {
        return outagesRecord;
    }

    public int getAbnormalTemperatureRecord() {
        return abnormalTemperatureRecord;
    }

    public int getOverpressureRecord() {
        return overpressureRecord;
    }

    public int getOverDischargeRecord() {
        return overDischargeRecord;
    }
}
