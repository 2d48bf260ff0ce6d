/*
 * Builds CP log records and hands them to BIUtil.saveCPLog. The nested Builder starts from an
 * error code and a message and stamps the SDK version, operation time and package name when it is
 * created. Chained setters collect the other values, and submitLog turns the Builder into a
 * LogInfo through the private constructor. That constructor keeps the code, message, extra text
 * and time at the top level and moves the rest into a ContentData. The record is Parcelable and
 * Serializable, and the ContentData is nested inside it as its own Parcelable.
 */
package com.obvovo.cpsdk.bi;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvovo.cpsdk.ObvoVo;
import com.obvovo.cpsdk.utils.BIUtil;
import com.obvovo.cpsdk.utils.MiguUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogInfo  implements Parcelable, Serializable {
    /**
     * Reads the fields in the same order writeToParcel writes them. content needs ContentData's
     * class loader so that the nested Parcelable can be found and rebuilt.
     */
    public LogInfo(Parcel in) {
        errorCode = in.readString();
        message = in.readString();
        extramsg = in.readString();
        opTime = in.readString();
        content = in.readParcelable(ContentData.class.getClassLoader());
    }



    public static final Creator<LogInfo> CREATOR = new Creator<LogInfo>() {
        @Override
        public LogInfo createFromParcel(Parcel in) {
            return new LogInfo(in);
        }

        @Override
        public LogInfo[] newArray(int size) {
            return new LogInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorCode);
        dest.writeString(message);
        dest.writeString(extramsg);
        dest.writeString(opTime);
        dest.writeParcelable(content, flags);
    }

    public static class Builder {
        private String errorCode;// 错误码
        private String message;// 错误描述
        private String extramsg = "";// 额外信息
        private String opTime = "";// 操作时间
        public String sdkVer = "";// SDK版本号
        public String runEnv = "";// 运行环境
        public String phone = "";// sdk生成的匿名手机号或者咪咕原始手机号
        public String userId = "";// sdk生成的注册成功后，splase接口返回的匿名用户id或咪咕原始用户id
        public String deviceId = "";// 设备ID，此设备ID由咪咕终端每次启动时问cp获取
        public String isSended = "";// 是否上传the statistics
        public String parasList = "";
        public String packageName = "";

        /**
         * The time is taken here and not in submitLog, so a builder held for a while before
         * submitting records when it was created. The pattern yields 14 date-time digits, a dot
         * and 3 millisecond digits.
         */
        public Builder(String errorCode, String message) {
            this.errorCode = errorCode;
            this.message = message;
            sdkVer = ObvoVo.getInstance().getSdkVer();
            opTime = new SimpleDateFormat("yyyyMMddHHmmss.SSS", Locale.CHINA).format(new Date(System.currentTimeMillis()));
            // getMyPackageName is called twice, and a null result becomes the literal "unknow".
            packageName = (MiguUtils.getMyPackageName() == null) ? "unknow" : MiguUtils.getMyPackageName();
        }

        public Builder addParas(String paras) {
           parasList = paras;
            return this;
        }

        public Builder deviceid(String deviceid) {
            deviceId = deviceid;
            return this;
        }

        public Builder env(String runenv) {
            runEnv = runenv;
            return this;
        }

        public Builder extramessage(String extra) {
            extramsg = extra;
            return this;
        }

        public Builder sendornot(String isSend) {
            isSended = isSend;
            return this;
        }
        /**
         * Any exception from building or saving is caught and dropped. A failed log never reaches
         * the caller, and nothing reports it.
         */
        public void submitLog() {
            try {
                LogInfo logInfo = new LogInfo(this);

                BIUtil.saveCPLog(logInfo);

            } catch (Exception e) {

            }
        }
        public Builder userid(String userid) {
            userId = userid;
            return this;
        }

        public Builder userphone(String phone) {
            this.phone = phone;
            return this;
        }
    }

    public String errorCode = "";// 错误码
    public String message = "";// 错误描述
    public String extramsg = "";// 额外信息
    public String opTime = "";// 操作时间
    public ContentData content;

    /**
     * Copies every builder value. errorCode and message arrive exactly as given, so a null passed
     * to the Builder stays null here instead of taking the empty-string default.
     */
    private LogInfo(Builder builder) {
        this.errorCode = builder.errorCode;
        this.message = builder.message;
        this.extramsg = builder.extramsg;
        this.opTime = builder.opTime;

        ContentData contentData = new ContentData();
        contentData.sdkVer = builder.sdkVer;
        contentData.runEnv = builder.runEnv;
        contentData.phone = builder.phone;
        contentData.userId = builder.userId;
        contentData.deviceId = builder.deviceId;
        contentData.isSended = builder.isSended;
        contentData.parasList = builder.parasList;
        contentData.packageName = builder.packageName;

        this.content = contentData;
    }
}
