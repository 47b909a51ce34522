/*
 * Holds one scanned battery as an immutable value: the constructor copies each of its nineteen
 * arguments into the final field of the same name, and each getter hands back one field unchanged.
 * No parsing, scaling or validation happens here, so the units and ranges noted on the fields hold
 * only if the caller's values already meet them.
 */
package com.alvator.alvator.item;

/**
 * One scanned battery as parsed from its advertisement, shown as a row of the device list.
 */
public class BleScanListViewItem {
    /** MAC address as reported by BluetoothDevice.getAddress(). */
    private final String bleMAC;
    private final String bleName;
    /** State of charge, 0-100. */
    private final int percentage;
    private final String batteryType;
    private final int cells;
    /** Capacity in tens of mAh. */
    private final int capacity;
    /** Pack voltage in units of 10 mV. */
    private final int voltage;
    /** Temperature in degrees Celsius. */
    private final int temperature;
    private final int cycles;
    private final int workingStatus;
    private final int exceptionRecord;
    private final int transportationStatus;
    private final int shakeDetection;
    private final int connectStatus;
    private final int rssiValue;
    private final int carrierID;
    /** Four-character keyword used by the keyword filter. */
    private final String filterValue;
    private final int initStatus;
    private final int assemblyProperties;

    /**
     * Arguments are assigned by position, and many adjacent ones are plain ints, so swapping two,
     * such as voltage and temperature, compiles and silently stores the wrong values. Null is
     * accepted for the String arguments and is later returned as is.
     */
    public BleScanListViewItem(String bleMAC, String bleName, int percentage, String batteryType, int cells,
                               int capacity, int voltage, int temperature, int cycles, int workingStatus,
                               int exceptionRecord, int transportationStatus, int shakeDetection, int connectStatus, int rssiValue,
                               int carrierID, String filterValue, int initStatus, int assemblyProperties) {
        // Every field is final, so these assignments are the only writes and an instance never
        // changes after construction.
        this.bleMAC = bleMAC;
        this.bleName = bleName;
        this.percentage = percentage;
        this.batteryType = batteryType;
        this.cells = cells;
        this.capacity = capacity;
        this.voltage = voltage;
        this.temperature = temperature;
        this.cycles = cycles;
        this.workingStatus = workingStatus;
        this.exceptionRecord = exceptionRecord;
        this.transportationStatus = transportationStatus;
        this.shakeDetection = shakeDetection;
        this.connectStatus = connectStatus;
        this.rssiValue = rssiValue;
        this.carrierID = carrierID;
        this.filterValue = filterValue;
        this.initStatus = initStatus;
        this.assemblyProperties = assemblyProperties;
    }

    public String getBleMAC() {
        return bleMAC;
    }

    public String getBleName() {
        return bleName;
    }

    public int getPercentage() {
        return percentage;
    }

    public String getBatteryType() {
        return batteryType;
    }

    public int getCells() {
        return cells;
    }

    /**
     * Returned in raw tens of mAh, so a value of 250 stands for 2500 mAh.
     */
    public int getCapacity() {
        return capacity;
    }

    /**
     * Returned in raw 10 mV units, so a value of 1234 stands for 12.34 V and must be divided by
     * 100 to show volts.
     */
    public int getVoltage() {
        return voltage;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getCycles() {
        return cycles;
    }

    public int getWorkingStatus() {
        return workingStatus;
    }

    public int getExceptionRecord() {
        return exceptionRecord;
    }

    public int getTransportationStatus() {
        return transportationStatus;
    }

    public int getShakeDetection() {
        return shakeDetection;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public int getRssiValue() {
        return rssiValue;
    }

    public int getCarrierID() {
        return carrierID;
    }

    /**
     * The four-character length is not enforced here; whatever string the constructor received is
     * returned.
     */
    public String getFilterValue() {
        return filterValue;
    }

    public int getInitStatus() {
        return initStatus;
    }

    public int getAssemblyProperties() {
        return assemblyProperties;
    }
}
