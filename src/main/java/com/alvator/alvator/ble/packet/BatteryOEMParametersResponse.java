/*
 * Decodes the battery OEM parameter reply (0x15) from fixed offsets. It holds a 16-bit id, four
 * 16-bit voltages, two 16-bit rates, four one-byte temperature limits and a one-byte
 * self-discharge value. Every 16-bit value is low byte first. A reply shorter than 20 bytes stops
 * at the first missing index; the exception is printed and later fields keep earlier values.
 */
package com.alvator.alvator.ble.packet;

public class BatteryOEMParametersResponse extends PacketBase{
    public static final int CMD_WORD = 0x15;

    private int bleID;//bleid
    private int singleCoreOverDischargeVoltage;//单核过放电压
    private int singleCoreDischargeVoltage;//单核放电电压
    private int singleCoreFullChargingVoltage;//单核满充电压
    private int singleCoreStorageVoltage;//单核存储电压
    private int chargingRate;//充电速率
    private int dischargingRate;//放电速率
    private int useLowTemperatureLimit;//使用低温极限
    private int useHighTemperatureLimit;//使用高温极限
    private int storageLowTemperatureLimit;//储存低温极限
    private int storageHighTemperatureLimit;//储存高温极限
    private int selfDischargeEnable;//自放电开启


    @Override
    public void parse(byte[] data) {
        // data[0] is read outside the try, so an empty array throws to the caller.
        setCmdWord(data[0]);
        try {
            bleID = data[1] & 0xff;
            bleID = (data[2] & 0xff) << 8 | bleID;

            // Voltages take indexes 3–10 and the two rates 11–14, two bytes each. For example,
            // 0x74 then 0x0E decodes to 0x0E74 = 3700.
            singleCoreOverDischargeVoltage = data[3] & 0xff;
            singleCoreOverDischargeVoltage = (data[4] & 0xff) << 8 | singleCoreOverDischargeVoltage;

            singleCoreDischargeVoltage = data[5] & 0xff;
            singleCoreDischargeVoltage = (data[6] & 0xff) << 8 | singleCoreDischargeVoltage;

            singleCoreFullChargingVoltage = data[7] & 0xff;
            singleCoreFullChargingVoltage = (data[8] & 0xff) << 8 | singleCoreFullChargingVoltage;

            singleCoreStorageVoltage = data[9] & 0xff;
            singleCoreStorageVoltage = (data[10] & 0xff) << 8 | singleCoreStorageVoltage;

            chargingRate = data[11] & 0xff;
            chargingRate = (data[12] & 0xff) << 8 | chargingRate;

            dischargingRate = data[13] & 0xff;
            dischargingRate = (data[14] & 0xff) << 8 | dischargingRate;

            // The two low limits keep the byte's sign, so 0xF6 gives -10. The high limits are
            // masked to 0–255, so 0xF6 there gives 246.
            useLowTemperatureLimit = data[15];

            useHighTemperatureLimit = data[16] & 0xff;

            storageLowTemperatureLimit = data[17];

            storageHighTemperatureLimit = data[18] & 0xff;

            // The byte is stored as 0–255 without mapping to a boolean.
            selfDischargeEnable = data[19] & 0xff;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public int getSingleCoreOverDischargeVoltage() {
        return singleCoreOverDischargeVoltage;
    }

    public int getSingleCoreDischargeVoltage() {
        return singleCoreDischargeVoltage;
    }

    public int getSingleCoreFullChargingVoltage() {
        return singleCoreFullChargingVoltage;
    }

    public int getSingleCoreStorageVoltage() {
        return singleCoreStorageVoltage;
    }

    public int getChargingRate() {
        return chargingRate;
    }

    public int getDischargingRate() {
        return dischargingRate;
    }

    public int getUseLowTemperatureLimit() {
        return useLowTemperatureLimit;
    }

    public int getUseHighTemperatureLimit() {
        return useHighTemperatureLimit;
    }

    public int getStorageLowTemperatureLimit() {
        return storageLowTemperatureLimit;
    }

    public int getStorageHighTemperatureLimit() {
        return storageHighTemperatureLimit;
    }

    public int getSelfDischargeEnable() {
        return selfDischargeEnable;
    }
}
