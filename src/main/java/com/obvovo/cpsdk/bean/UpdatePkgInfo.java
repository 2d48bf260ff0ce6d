/*
 * Works out where an update apk is stored locally from an ApkUpdateBean. The folder is an "apk"
 * subfolder of FileUtil's root directory. The file name is the last path segment of apkname, with
 * ".apk" added when it is missing.
 */
package com.obvovo.cpsdk.bean;

import android.content.Context;

import com.obvovo.cpsdk.utils.FileUtil;

import java.io.File;
import java.io.Serializable;

/**
 * 需要请求的升级信息
 */
public class UpdatePkgInfo implements Serializable {

    private static final long serialVersionUID = -2219806428051745558L;
    public String apkUrl = "";// apk url
    public String name = "gameup";// apk name
    public String downloadDir = "";// apk存储文件夹目录
    public long apkSize = 0; // app文件大小
    public String apkAbsolutePath = "";

    private UpdatePkgInfo() {
    }

    public UpdatePkgInfo(Context context, ApkUpdateBean ab) {
        this.downloadDir = FileUtil.getRootDirectory(context) + File.separator + "apk";
        // A null bean keeps the name "gameup", giving <root>/apk/gameup.apk.
        if (ab != null) {
            this.apkUrl = ab.url;
            this.apkSize = ab.totalSize;
            // getName drops any directory part; for example "v2/game" becomes "game", and the path
            // becomes <root>/apk/game.apk.
            this.name = new File(ab.apkname).getName();
        }
        if (this.name.endsWith(".apk")) {
            this.apkAbsolutePath = this.downloadDir + File.separator + this.name;
        } else {
            this.apkAbsolutePath = this.downloadDir + File.separator + this.name + ".apk";
        }
    }

    @Override
    public String toString() {
        return "UpdatePkgInfo{" +
                "apkUrl='" + apkUrl + '\'' +
                ", name='" + name + '\'' +
                ", downloadDir='" + downloadDir + '\'' +
                ", apkSize=" + apkSize +
                ", apkAbsolutePath='" + apkAbsolutePath + '\'' +
                '}';
    }
}
