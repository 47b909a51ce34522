package com.alvator.alvator.util;

/**
 * Live main-screen settings, held by BleMessage.setModel. The defaults equal the values
 * MainActivity writes to the "Set" preferences and the sort rows on first launch, because that
 * branch does not copy them into this object.
 */
public class SetModel {
    public boolean beepBool = false;
    public boolean shockBool = true;
    public boolean keywordBool = false;
    public boolean conciseBool = true;
    /** Name of the active ListSortData row, as SortProcessingModel switches on it. */
    public String sort = "signal_strength";
    public String keywordFilter = "";
}
