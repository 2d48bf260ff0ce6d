/*
 * Builds BI event records, logs each as Gson JSON and posts it with HttpRequest. Every saveBIInfo
 * overload and the Keyword, PageName and Type shortcuts end in uploadActivityEvent with a
 * one-element list. The 10-argument form and the shortcuts go through the 16-argument form, which
 * fills an ExtraBean and stamps opTime. saveCPLog and uploadLoginInfoLog post to their own URLs.
 * All requests use anonymous HttpCallBack subclasses that override nothing.
 */
package com.obvovo.cpsdk.utils;

import android.util.Log;

import cn.emagsoftware.gamehall.model.bean.BI.BIInfo;
import cn.emagsoftware.gamehall.model.bean.BI.ExtraBean;
import cn.emagsoftware.gamehall.model.bean.BI.LocationLogEvent;
import cn.emagsoftware.gamehall.model.bean.BI.LoginInfoEvent;
import cn.emagsoftware.gamehall.model.bean.rsp.BaseRspBean;

import com.google.gson.Gson;
import com.obvovo.cpsdk.bi.LogInfo;
import com.obvovo.cpsdk.bi.SimpleBIInfo;
import com.obvovo.cpsdk.config.UrlPath;
import com.obvovo.cpsdk.http.HttpCallBack;
import com.obvovo.cpsdk.http.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 经分（BI系统）
 */
public class BIUtil {

    /**
     * 上传简化的BI事件
     * @param simpleBIInfo
     */
    public static void saveBIInfo(SimpleBIInfo simpleBIInfo){
        // SimpleBIInfo goes into a BIInfo list, so it is a BIInfo subtype. It is sent as given:
        // unlike the other overloads, this one sets no opTime or extra data.
        ArrayList<BIInfo> location = new ArrayList<BIInfo>();
        location.add(simpleBIInfo);
        //上传日志到服务器
        String jsonObject = new Gson().toJson(simpleBIInfo);
        Log.e("经分_客户端事件_2", jsonObject);
        uploadActivityEvent(location);
    }

    /**
     * ExtraBean类通用的二次封装，eventType和eventDesc类型只需传递
     *
     * @param eventType
     * @param eventDesc
     * @param extraBean
     */
    public static void saveBIInfo(String eventType, String eventDesc, ExtraBean extraBean) {
        BIInfo bIInfo = new BIInfo();
        bIInfo.setEventType(eventType);
        // extraBean must be non-null and is changed in place. The description goes only into
        // rese8, while the 16-argument form also sets it as the event description.
        extraBean.setRese8(eventDesc);
        // opTime is 14 digits of date and time, a dot, then three digits of milliseconds,
        // formatted with the China locale.
        bIInfo.setOpTime(new SimpleDateFormat("yyyyMMddHHmmss.SSS", Locale.CHINA).format(new Date(System.currentTimeMillis())));

        bIInfo.setExtra(extraBean);

        //上传日志到服务器
        String jsonObject = new Gson().toJson(bIInfo);
        Log.e("经分_客户端事件_2", jsonObject);
        ArrayList<BIInfo> location = new ArrayList<BIInfo>();
        location.add(bIInfo);
        uploadActivityEvent(location);
    }

    /**
     * 普通通用的二次封装，eventType和eventDesc类型只需传递
     *
     * @param eventType
     * @param eventDesc
     * @param reserved         未使用
     * @param pageName         当前页面
     * @param page             当前页面序号
     * @param index            序号
     * @param gameId           游戏ID
     * @param reason           原因
     * @param definition       清晰度
     * @param network          网络类型
     */


    public static void saveBIInfo(String eventType, String eventDesc,String reserved, String pageName,
                                  String page, String index, String gameId, String reason,
                                  String definition, String network) {
        // The six trailing fields (topicIndex through rese2) are filled with empty strings.
        // reserved is passed on, but the 16-argument form never reads it.
        saveBIInfo(eventType,eventDesc,reserved,pageName,page,index,gameId,reason,definition,network,"","","","","","");
    }


    public static void saveBIInfo(String eventType, String eventDesc, String reserved, String pageName,
                                  String page, String index, String gameId, String reason,
                                  String definition, String network, String topicIndex, String topicName,
                                  String labelName, String keyword, String rese1, String rese2) {
        BIInfo bIInfo = new BIInfo();

        ExtraBean extra = new ExtraBean();
        extra.setPageName(pageName);//页面名称
        extra.setPage(page);//页面序号
        extra.setIndex(index);
        extra.setGameId(gameId);
        extra.setReason(reason);
        extra.setDefinition(definition);
        extra.setNetwork(network);
        extra.setTopicIndex(topicIndex);
        extra.setTopicName(topicName);
        extra.setLabelName(labelName);
        extra.setKeyword(keyword);
        extra.setRese1(rese1);
        extra.setRese2(rese2);
        // eventDesc is stored twice, as the extra's rese8 and as the record's eventDesc below.
        extra.setRese8(eventDesc);
        bIInfo.setExtra(extra);


        bIInfo.setEventType(eventType);
        bIInfo.setEventDesc(eventDesc);
        bIInfo.setOpTime(new SimpleDateFormat("yyyyMMddHHmmss.SSS", Locale.CHINA).format(new Date(System.currentTimeMillis())));
        //上传日志到服务器
        String jsonObject = new Gson().toJson(bIInfo);
        Log.e("经分_客户端事件", jsonObject);
        ArrayList<BIInfo> location = new ArrayList<BIInfo>();
        location.add(bIInfo);
        uploadActivityEvent(location);
    }

    //按页面名称和关键词上传
    public static void saveBIInfoKeyword(String eventType, String eventDesc, String pageName, String keyword) {
        // keyword fills the 14th position and pageName the 4th. All other fields are empty
        // strings.
        saveBIInfo(eventType, eventDesc, "", pageName, "", "", "", "", "", "", "", "", "", keyword, "", "");
    }

    //按页面名称上传
    public static void saveBIInfoPageName(String eventType, String eventDesc,String pageName) {
        saveBIInfoKeyword(eventType,eventDesc,pageName, "");
    }

    //只按事件类型上传
    public static void saveBIInfoType(String eventType, String eventDesc) {
        saveBIInfoPageName(eventType, eventDesc, "");
    }

    /**
     * 上传CP日志信息
     *
     * @param logInfo //日志实体类
     */
    public static void saveCPLog(LogInfo logInfo) {

        //上传日志到服务器
        String jsonObject = new Gson().toJson(logInfo);
        Logger.e("cpsdklog", jsonObject);

        // The log is posted to SDK_LOG_URL with request and response secrets turned off, whereas
        // uploadActivityEvent and uploadLoginInfoLog leave those builder settings at their
        // defaults.
        new HttpRequest.Builder().url(MiguUrl.SDK_LOG_URL)
                .requestSecret(false).responseSecret(false)
                .params(logInfo).callBack(new HttpCallBack<BaseRspBean>(
        ) {
        }).build().request();

    }

    /**
     * 用户浏览上报
     */
    public static void uploadActivityEvent(ArrayList<BIInfo> location) {

        LocationLogEvent reqBody = new LocationLogEvent();
        reqBody.location = location;
        // The check runs after the list is assigned, so a null or empty list sends nothing. Every
        // caller in this class passes exactly one record.
        if(reqBody.location == null || reqBody.location.size() == 0){
            return;
        }
        new HttpRequest.Builder().url(UrlPath.ADD_CLIENT_EVENT).params(reqBody).callBack(new HttpCallBack<BaseRspBean>() {
        }).build().request();


    }

    /**
     * 上报登录相关动作日志信息
     *
     * @param opType   点击动作标识
     * @param gameType 当前接入状态
     * @param rese11   登录页所属来源
     * @param playTime 游戏时长
     */
    public static void uploadLoginInfoLog(String opType, String gameType, String rese11, long playTime) {

        LoginInfoEvent eventBody = new LoginInfoEvent();
        eventBody.setOpType(opType);
        eventBody.setGameType(gameType);
        eventBody.setRese11(rese11);
        eventBody.setPlayTime(playTime);
        // Only logging depends on a non-negative playTime. The request below is sent for any
        // value.
        if(playTime >= 0){
            Log.e("经分_登录相关",  "opType:"+opType+"playTime:"+playTime);
        }
        new HttpRequest.Builder().url(UrlPath.ADD_LOGIN_EVENT).params(eventBody).callBack(new HttpCallBack<BaseRspBean>() {
        }).build().request();


    }

}
