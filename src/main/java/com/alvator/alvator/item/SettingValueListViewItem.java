package com.alvator.alvator.item;

/**
 * One settings row: logo, title and the current value as text.
 */
public class SettingValueListViewItem {
    /** Drawable resource id of the logo. */
    private final int logId;
    private final String title;
    private final String settingValue;

    public SettingValueListViewItem(int logId, String title, String settingValue) {
        this.logId = logId;
        this.title = title;
        this.settingValue = settingValue;
    }

    public int getLogId() {
        return logId;
    }

    public String getTitle() {
        return title;
    }

    public String getSettingValue() {
        return settingValue;
    }
}
