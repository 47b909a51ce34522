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


    /**
     * Needs 20 bytes: command word, ID, six little-endian 16-bit values, four temperature bytes
     * and the self-discharge flag. Byte 0 is read outside the try, so an empty array throws from
     * here.
     */
    @Override
    public void parse(byte[] ours_bytes) {
        setCmdWord(ours_bytes[0]);
        try {
            bleID = ours_bytes[1] & 0xff;
            bleID = (ours_bytes[2] & 0xff) << 8 | bleID;

            singleCoreOverDischargeVoltage = ours_bytes[3] & 0xff;
            // Little-endian, e.g. 0x74 0x0E gives 0x0E74, which is 3700.
            singleCoreOverDischargeVoltage = (ours_bytes[4] & 0xff) << 8 | singleCoreOverDischargeVoltage;

            singleCoreDischargeVoltage = ours_bytes[5] & 0xff;
            singleCoreDischargeVoltage = (ours_bytes[6] & 0xff) << 8 | singleCoreDischargeVoltage;

            singleCoreFullChargingVoltage = ours_bytes[7] & 0xff;
            singleCoreFullChargingVoltage = (ours_bytes[8] & 0xff) << 8 | singleCoreFullChargingVoltage;

            singleCoreStorageVoltage = ours_bytes[9] & 0xff;
            singleCoreStorageVoltage = (ours_bytes[10] & 0xff) << 8 | singleCoreStorageVoltage;

            chargingRate = ours_bytes[11] & 0xff;
            chargingRate = (ours_bytes[12] & 0xff) << 8 | chargingRate;

            dischargingRate = ours_bytes[13] & 0xff;
            dischargingRate = (ours_bytes[14] & 0xff) << 8 | dischargingRate;

            // Low limits are signed bytes and high limits unsigned, so 0xF6 reads as -10 here but
            // as 246 in the next field.
            useLowTemperatureLimit = ours_bytes[15];

            useHighTemperatureLimit = ours_bytes[16] & 0xff;

            // Signed, like the low use limit.
            storageLowTemperatureLimit = ours_bytes[17];

            storageHighTemperatureLimit = ours_bytes[18] & 0xff;

            selfDischargeEnable = ours_bytes[19] & 0xff;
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
