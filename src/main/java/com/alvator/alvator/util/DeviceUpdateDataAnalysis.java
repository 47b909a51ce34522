/*
 * Holds one firmware entry parsed from the update list: name, version, download URL and release
 * notes in two languages. Fields start empty rather than null, so the downloader can test
 * url.isEmpty() directly.
 */
package com.alvator.alvator.util;

public class DeviceUpdateDataAnalysis {

    public String name = "";
    
    public String version = "";
    
    public String url = "";
    
    public String information = "";
    
    public String informationEn = "";

    @Override
    public String toString() {
        // The text leaves out url.
        return "DeviceForUpdate{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", information='" + information + '\'' +
                ", informationEn='" + informationEn + '\'' +
                '}';
    }
}
