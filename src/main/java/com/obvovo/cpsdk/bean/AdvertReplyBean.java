/*
 * Parses an ad event reply. The base constructor reads the event fields, then this one reads the
 * "Content" object. When eventResult is true, the adType string decides which flags are read;
 * otherwise only the id, type and reason are read. toBeanString uses the same switch, so the log
 * shows only the flags that apply to that ad type.
 */
package com.obvovo.cpsdk.bean;

import android.text.TextUtils;

import com.obvovo.cpsdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertReplyBean extends MsgReplyeBean {
    public String advertId = ""; //advertisementId
    /**
     * Selects the switch branch. Any value other than the five listed, including "", goes to
     * default, which reads adSkip and rewardVerify.
     */
    public String advertType = ""; //splash banner interaction fullvideo rewardvideo
    /**
     * Missing keys leave these flags false, and so does a failed event, which never reads them.
     */
    public boolean adShow = false; //出现
    public boolean adClick = false; //点击
    public boolean adSkip = false; //跳过
    public boolean adFinish = false; //完成
    public boolean adClose = false; //关闭
    public boolean rewardVerify = false; //视频播放是否完成
    /**
     * Filled only on the failure branch.
     */
    public String reason = "";

    public AdvertReplyBean(String msgbody) {
        super(msgbody);
        if (TextUtils.isEmpty(msgbody)) {
            return;
        }
        // eventResult is already set by the superclass constructor, which parsed the same body.
        if (eventResult) {
            try {
                JSONObject jbj = new JSONObject(msgbody);
                JSONObject contentj = jbj.optJSONObject("Content");
                // Without "Content" every field keeps its default, and advertType "" later sends
                // toBeanString to its default branch.
                if (contentj == null) {
                    return;
                }
                advertId = contentj.optString("adId");
                advertType = contentj.optString("adType");
                adShow = contentj.optBoolean("adShow");
                switch (advertType) {
                    case "splash":
                        adClick = contentj.optBoolean("adClick");
                        adSkip = contentj.optBoolean("adSkip");
                        adFinish = contentj.optBoolean("adFinish");
                        break;
                    // A banner reads nothing beyond adId, adType and adShow.
                    case "banner":
                        break;
                    case "interaction":
                        adClick = contentj.optBoolean("adClick");
                        adClose = contentj.optBoolean("adClose");
                        break;
                    case "fullvideo":
                        adClick = contentj.optBoolean("adClick");
                        adClose = contentj.optBoolean("adClose");
                        adFinish = contentj.optBoolean("adFinish");
                        break;
                    case "rewardvideo":
                        adClick = contentj.optBoolean("adClick");
                        adClose = contentj.optBoolean("adClose");
                        adFinish = contentj.optBoolean("adFinish");
                        rewardVerify = contentj.optBoolean("rewardVerify");
                        break;
                    default:
                        adSkip = contentj.optBoolean("adSkip");
                        rewardVerify = contentj.optBoolean("rewardVerify");
                        break;
                }
            } catch (JSONException e) {
                Logger.d("MsgReplyeBean", "PayReplyBean parse error:" + e.toString());
            }
        } else {
            // On failure adShow and the other flags stay false, so the log prints false for them.
            try {
                JSONObject jbj = new JSONObject(msgbody);
                JSONObject contentj = jbj.optJSONObject("Content");
                if (contentj == null) {
                    return;
                }
                advertId = contentj.optString("adId");
                advertType = contentj.optString("adType");
                reason = contentj.optString("reason");
            } catch (JSONException e) {
                Logger.d("MsgReplyeBean", "PayReplyBean parse error:" + e.toString());
            }
        }
    }

    @Override
    public String toBeanString() {
        String str = "advertId:" + advertId + " advertType:" + advertType + " adShow:" + adShow;
        // Mirrors the constructor's switch. For example "interaction" prints adClick and adClose,
        // while an unknown type prints adSkip and rewardVerify.
        switch (advertType) {
            case "splash":
                str += " adClick:" + adClick + " adSkip:" + adSkip + " adFinish:" + adFinish;
                break;
            case "banner":
                break;
            case "interaction":
                str += " adClick:" + adClick + " adClose:" + adClose;
                break;
            case "fullvideo":
                str += " adClick:" + adClick + " adClose:" + adClose + " adFinish:" + adFinish;
                break;
            case "rewardvideo":
                str += " adClick:" + adClick + " adClose:" + adClose + " adFinish:" + adFinish + " rewardVerify:" + rewardVerify;
                break;
            default:
                str += " adSkip:" + adSkip + " rewardVerify:" + rewardVerify;
                break;
        }
        return str;
    }
}
