/*
 * Reads update info from JSON: whether the upgrade is forced, plus the download url, file name and
 * package size.
 */
package com.obvovo.cpsdk.bean;

import org.json.JSONObject;

/**
 * 升级信息
 */
public class ApkUpdateBean {

    public boolean forceUpgradeFlag = false;//false弱升级、true强升级
    /**
     * "gameup.apk" remains only for null input; a missing "gameName" gives "".
     */
    public String apkname = "gameup.apk"; //apk 名称
    public String url = "";//apk 下载的url
    public long totalSize = 0;//apk 大小

    public ApkUpdateBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Only exactly 1 makes the upgrade forced; 0, 2 or a missing key leave it optional.
        int needUpdate = jsonObject.optInt("needUpdate", 0);
        if (1 == needUpdate) {
            this.forceUpgradeFlag = true;
        }
        this.url = jsonObject.optString("url");
        this.apkname = jsonObject.optString("gameName");
        this.totalSize = jsonObject.optLong("packageSize");
    }

    @Override
    public String toString() {
        return "ApkUpdateBean{" +
                "forceUpgradeFlag=" + forceUpgradeFlag +
                ", url=" + url +
                ", apkname=" + apkname +
                ", totalSize=" + totalSize +
                '}';
    }
}
