/*
 * Reads the "md5" string from JSON; a missing key gives "", and null input also keeps "".
 */
package com.obvovo.cpsdk.bean;

import org.json.JSONObject;

/**
 * md5
 */
public class DownloadMd5Bean {

    public String md5 = "";//md5

    public DownloadMd5Bean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.md5 = jsonObject.optString("md5");
    }

    @Override
    public String toString() {
        return "DownloadMd5Bean{" +
                "md5='" + md5 + '\'' +
                '}';
    }
}
