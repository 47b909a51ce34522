/*
 * Turns a JSON update description into a serializable record of title, content, download link and
 * version. The static language field decides which title and content keys are read: exactly
 * "zh-CN" selects the plain keys, and any other value selects the "-en" keys. The url and version
 * keys are read the same way on both paths. Callers get null when the text is not a JSON object.
 */
package com.alvator.alvator.appupdate.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadData implements Serializable {
    public String title;
    public String content;
    public String url;
    public String versionCode;
    public String versionName;

    // Picks the Chinese or English fields; must be set before parse is called.
    public static String language;

    /**
     * optString turns missing keys into empty strings, so only unparseable input yields null; for
     * example {"url":"x"} gives title "" and url "x".
     */
    public static DownloadData parse(String response) {
        // The comparison is exact and case-sensitive, so "zh-cn" or "zh" falls through to the
        // English keys.
        if (language.equals("zh-CN")) {
            try {
                JSONObject json = new JSONObject(response);
                String title = json.optString("title");
                String content = json.optString("content");
                String url = json.optString("url");
                // The version code stays text; a numeric JSON value such as 5 comes back as "5".
                String versionCode = json.optString("versionCode");
                String versionName = json.optString("versionName");

                DownloadData downloadData = new DownloadData();
                downloadData.title = title;
                downloadData.content = content;
                downloadData.url = url;
                downloadData.versionCode = versionCode;
                downloadData.versionName = versionName;

                return downloadData;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            try {
                JSONObject json = new JSONObject(response);
                String title = json.optString("title-en");
                String content = json.optString("content-en");
                String url = json.optString("url");
                String versionCode = json.optString("versionCode");
                String versionName = json.optString("versionName");

                DownloadData downloadData = new DownloadData();
                downloadData.title = title;
                downloadData.content = content;
                downloadData.url = url;
                downloadData.versionCode = versionCode;
                downloadData.versionName = versionName;

                return downloadData;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
