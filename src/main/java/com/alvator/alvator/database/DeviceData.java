/*
 * LitePal model. Extending LitePalSupport maps each private field to a column, and rows are saved
 * or updated through the inherited methods. Only some fields have getters; the rest are set and
 * persisted but not read back through this class.
 */
package com.alvator.alvator.database;

import org.litepal.crud.LitePalSupport;

/**
 * Battery data harvested by UpdateDataUtil, one row per device MAC.
 */
public class DeviceData extends LitePalSupport {
    /**
     * Key of the one-row-per-device rule; nothing in this class enforces that it is unique.
     */
    private String deviceMAC;
    /** Capacity from the advertisement, in tens of mAh. */
    private int ratedCapacity;
    /** Versions as "mainHw.subHw.mainSw.subSw". */
    private String mainHardwareVersion;
    /**
     * Stored as text, in whatever form the caller passes.
     */
    private String manufactureDate;
    /** Chemistry and cell count, e.g. "LiPo 6S". */
    private String batteryType;
    /**
     * The numeric cell count; batteryType shows the same count as text, as in its "6S" example.
     */
    private int cells;
    /** Cycle count with suffix, e.g. "120cyc". */
    private String cycles;
    /**
     * On a LitePal update, an int set to its default 0 is not written unless setToDefault names
     * that column, so clearing one of these values needs that call.
     */
    private int userRechargingCurrent;
    private int userStorageVoltage;
    private int userFullChargeVoltage;
    private int userSelfDischargeTiming;
    /** Per-cell over-discharge voltage as text, e.g. "3.30V". */
    private String overDischargeVoltage;
    /**
     * These plain-named voltage and rate columns are separate from the user-prefixed settings
     * above.
     */
    private int dischargeVoltage;
    private int fullChargeVoltage;
    private int storageVoltage;
    private int chargingRate;
    private int dischargingRate;
    private String brand;

    /**
     * The setters store values as given, with no range check, until the object is saved.
     */
    public void setDeviceMAC(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }

    public void setRatedCapacity(int ratedCapacity) {
        this.ratedCapacity = ratedCapacity;
    }

    public String getMainHardwareVersion() {
        return mainHardwareVersion;
    }

    public void setMainHardwareVersion(String mainHardwareVersion) {
        this.mainHardwareVersion = mainHardwareVersion;
    }

    public void setManufactureDate(String manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public String getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(String batteryType) {
        this.batteryType = batteryType;
    }

    public int getCells() {
        return cells;
    }

    public void setCells(int cells) {
        this.cells = cells;
    }

    public String getCycles() {
        return cycles;
    }

    public void setCycles(String cycles) {
        this.cycles = cycles;
    }

    public void setUserRechargingCurrent(int userRechargingCurrent) {
        this.userRechargingCurrent = userRechargingCurrent;
    }

    public int getUserStorageVoltage() {
        return userStorageVoltage;
    }

    public void setUserStorageVoltage(int userStorageVoltage) {
        this.userStorageVoltage = userStorageVoltage;
    }

    public void setUserFullChargeVoltage(int userFullChargeVoltage) {
        this.userFullChargeVoltage = userFullChargeVoltage;
    }

    public void setUserSelfDischargeTiming(int userSelfDischargeTiming) {
        this.userSelfDischargeTiming = userSelfDischargeTiming;
    }

    public void setOverDischargeVoltage(String overDischargeVoltage) {
        this.overDischargeVoltage = overDischargeVoltage;
    }

    public void setDischargeVoltage(int dischargeVoltage) {
        this.dischargeVoltage = dischargeVoltage;
    }

    public void setFullChargeVoltage(int fullChargeVoltage) {
        this.fullChargeVoltage = fullChargeVoltage;
    }

    public void setStorageVoltage(int storageVoltage) {
        this.storageVoltage = storageVoltage;
    }

    public void setChargingRate(int chargingRate) {
        this.chargingRate = chargingRate;
    }

    public void setDischargingRate(int dischargingRate) {
        this.dischargingRate = dischargingRate;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
