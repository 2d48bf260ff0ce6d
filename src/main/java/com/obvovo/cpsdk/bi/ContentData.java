/*
 * Carries the device, user and SDK context attached to each log entry as eight string fields,
 * which can be moved through a Parcel or through Java serialization.
 */
package com.obvovo.cpsdk.bi;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ContentData implements Parcelable, Serializable {
    public String sdkVer = "";// SDK版本号
    public String runEnv = "";// 运行环境
    public String phone = "";// sdk生成的匿名手机号或者咪咕原始手机号
    public String userId = "";// sdk生成的注册成功后，splase接口返回的匿名用户id或咪咕原始用户id
    public String deviceId = "";// 设备ID，此设备ID由咪咕终端每次启动时问cp获取
    public String isSended = "";// 是否上传the statistics
    public String parasList = "";
    public String packageName = "";

    /**
     * Reads the strings back in the exact order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later value into the wrong field.
     */
    public ContentData(Parcel in) {
        sdkVer = in.readString();
        runEnv = in.readString();
        phone = in.readString();
        userId = in.readString();
        deviceId = in.readString();
        isSended = in.readString();
        parasList = in.readString();
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are allowed here, because writeString records a null and readString gives it
        // back.
        dest.writeString(sdkVer);
        dest.writeString(runEnv);
        dest.writeString(phone);
        dest.writeString(userId);
        dest.writeString(deviceId);
        dest.writeString(isSended);
        dest.writeString(parasList);
        dest.writeString(packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContentData> CREATOR = new Creator<ContentData>() {
        @Override
        public ContentData createFromParcel(Parcel in) {
            return new ContentData(in);
        }

        @Override
        public ContentData[] newArray(int size) {
            return new ContentData[size];
        }
    };

    /**
     * Keeps the empty-string defaults, which the private LogInfo constructor then overwrites field
     * by field.
     */
    public ContentData() {
    }
}
