package com.alvator.alvator.item;

/**
 * One row of the voltage calibration list. The adapter writes the typed value back into
 * settingValue, with -1.0 for blank or invalid input.
 */
public class CalibrationListViewItem {
    private final String title;
    private Double settingValue;
    private final String unit;

    public CalibrationListViewItem(String title, Double settingValue, String unit) {
        this.title = title;
        this.settingValue = settingValue;
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public Double getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(Double settingValue) {
        this.settingValue = settingValue;
    }

    public String getUnit() {
        return unit;
    }
}
