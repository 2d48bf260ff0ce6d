/*
 * Sends achievement queries and progress updates to the server through one lazily created shared
 * instance, running one network task per call. Each public method builds a CpNetTask subclass,
 * adds userId and gameId headers read from MiguUtils, installs a listener and then calls execute,
 * so results arrive through the listener rather than as return values. When the result is non-null
 * and successful (and, for the three queries, carries data), the listener casts the data to the
 * matching bean and passes it to the caller's callback. Otherwise it builds an error text from the
 * result, submits a LogInfo error record and calls fail. The single-achievement setter wraps its
 * arguments in a one-element list and delegates to the list-based batch setter.
 */
package com.obvovo.cpsdk;

import android.util.Log;

import com.obvovo.cpsdk.bean.AchievementBean;
import com.obvovo.cpsdk.bean.AchievementPercentageBean;
import com.obvovo.cpsdk.bean.AchievementPersonalBean;
import com.obvovo.cpsdk.bean.AchievementSetBean;
import com.obvovo.cpsdk.bi.LogInfo;
import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.CpNetTask;
import com.obvovo.cpsdk.http.OnRequestListener;
import com.obvovo.cpsdk.task.GetOneAchievePercentTask;
import com.obvovo.cpsdk.task.GetOneAchievementTask;
import com.obvovo.cpsdk.task.GetUserSetAchievementsTask;
import com.obvovo.cpsdk.task.SetAchievementBatchTask;
import com.obvovo.cpsdk.utils.ErrorRecord;
import com.obvovo.cpsdk.utils.MiguUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The only state is the singleton reference, so no per-request data is kept between calls.
 */
public class AchievementPresenter implements IAchievement {
    /**
     * Holds the shared instance; volatile so a thread that sees it non-null also sees it fully
     * constructed, which the unlocked first check in getInstance depends on.
     */
    private static volatile AchievementPresenter achieveInstance = null;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private AchievementPresenter() {

    }

    /**
     * Double-checked locking: the first check skips the lock once the instance exists.
     */
    public static AchievementPresenter getInstance() {
        if (achieveInstance == null) {
            synchronized (AchievementPresenter.class) {
                // The second check, inside the lock, stops two threads that both saw null from
                // each creating an instance.
                if (achieveInstance == null)
                    achieveInstance = new AchievementPresenter();
            }
        }
        return achieveInstance;
    }

    /**
     * 查询指定成就
     *
     * @param achieveid 成就id
     * @param callback  查询成就的信息回调
     */
    @Override
    public void queryAchievement(String achieveid, final SearchAchievementCallBack callback) {
        // Logs every query at error level under the cpsdk tag, including the achievement id.
        Log.e("cpsdk", "###queryAchievement###" + achieveid);
        CpNetTask task = new GetOneAchievementTask(achieveid);
        // The user id and package name are read when this method is called, not when the result
        // arrives.
        task.addHeader("userId", MiguUtils.getUserid());
        task.addHeader("gameId", MiguUtils.getMyPackageName());
        task.setOnRequestListener(new OnRequestListener() {
            @Override
            public void onNetResult(CpNetResult netResult) {

                // Success needs all three: a result, its success flag and non-null data; a
                // successful result with null data takes the failure path.
                if (netResult != null && netResult.isSuccess() && netResult.getData() != null) {
                    // The cast relies on GetOneAchievementTask producing an AchievementBean as
                    // data; any other type would throw ClassCastException here.
                    AchievementBean achievementBean = (AchievementBean) netResult.getData();

                    // A null callback is allowed, and the result is then dropped.
                    if (callback != null) {
                        callback.success(achievementBean);
                    }
                } else {//错误记录
                    // Stays empty when the result itself is null, so fail then receives an empty
                    // string.
                    String errorMess = "";

                    // The error record is submitted only when a callback is present; with a null
                    // callback a failure is neither logged nor reported.
                    if (callback != null) {
                        if (netResult != null) {
                            // The error text is the result's toString, so its content depends on
                            // CpNetResult.
                            errorMess = netResult.toString();
                        }
                        // Records an HTTP error with the user id as user, the operation name,
                        // achievement id and package name as parameters, and the error text as
                        // extra message.
                        new LogInfo.Builder(ErrorRecord.CODE_HTTPERR, ErrorRecord.MSG_HTTPERR)
                                .userid(MiguUtils.getUserid())
                                .addParas("queryAchievement,pkg:" + achieveid + "," + MiguUtils.getMyPackageName())
                                .extramessage(errorMess).submitLog();
                        // Called only after the log record has been submitted.
                        callback.fail(errorMess);
                    }
                }
            }
        });
        // Starts the request; this method returns without waiting for the result.
        task.execute();
    }

    /**
     * 获取成就进度百分比
     *
     * @param achieveid 成就id
     * @param callback  查询成就进度百分比回调
     */
    @Override
    public void queryAchievementPercentage(String achieveid, final SearchAchievementPercentageCallBack callback) {
        // Same flow as queryAchievement but with GetOneAchievePercentTask and without the opening
        // log line.
        CpNetTask task = new GetOneAchievePercentTask(achieveid);
        task.addHeader("userId", MiguUtils.getUserid());
        task.addHeader("gameId", MiguUtils.getMyPackageName());
        task.setOnRequestListener(new OnRequestListener() {
            @Override
            public void onNetResult(CpNetResult netResult) {

                // As in queryAchievement, null data counts as a failure.
                if (netResult != null && netResult.isSuccess() && netResult.getData() != null) {
                    // The cast relies on GetOneAchievePercentTask producing an
                    // AchievementPercentageBean as data.
                    AchievementPercentageBean percentageBean = (AchievementPercentageBean) netResult.getData();

                    if (callback != null) {
                        callback.success(percentageBean);
                    }
                } else {
                    String errorMess = "";

                    if (callback != null) {
                        if (netResult != null) {
                            errorMess = netResult.toString();
                        }
                        // The parameter string starts with the operation name so these records can
                        // be told apart from those of the other methods.
                        new LogInfo.Builder(ErrorRecord.CODE_HTTPERR, ErrorRecord.MSG_HTTPERR)
                                .userid(MiguUtils.getUserid())
                                .addParas("queryAchievementPercentage,pkg:" + achieveid + "," + MiguUtils.getMyPackageName())
                                .extramessage(errorMess).submitLog();
                        callback.fail(errorMess);
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * 查询所有成就
     *
     * @param callback 查询个人成就回调
     */
    @Override
    public void queryAllAchievement(final SearchPersonlAchevementCallBack callback) {
        // Takes no id: the user and game are identified only by the two headers.
        CpNetTask task = new GetUserSetAchievementsTask();
        task.addHeader("userId", MiguUtils.getUserid());
        task.addHeader("gameId", MiguUtils.getMyPackageName());
        task.setOnRequestListener(new OnRequestListener() {
            @Override
            public void onNetResult(CpNetResult netResult) {
                // Same three-part success test as the other queries.
                if (netResult != null && netResult.isSuccess() && netResult.getData() != null) {

                    AchievementPersonalBean personalBean = (AchievementPersonalBean) netResult.getData();

                    if (callback != null) {
                        callback.success(personalBean);
                    }
                } else {
                    String errorMess = "";

                    if (callback != null) {
                        if (netResult != null) {
                            errorMess = netResult.toString();
                        }
                        // With no id to report, the parameters carry only the operation name and
                        // package name.
                        new LogInfo.Builder(ErrorRecord.CODE_HTTPERR, ErrorRecord.MSG_HTTPERR)
                                .userid(MiguUtils.getUserid())
                                .addParas("queryAllAchievement,pkg:" + MiguUtils.getMyPackageName())
                                .extramessage(errorMess).submitLog();

                        callback.fail(errorMess);
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * 设置单个成就
     */
    @Override
    public void setAchievement(String achivementId, int progress, double progressX, SetAchievementCallBack callback) {
        // Wraps the single update so the list-based batch path does all the network work; for
        // example id "a1", progress 50 and progressX 0.5 become a one-element list holding that
        // bean.
        AchievementSetBean bean = new AchievementSetBean(achivementId, progress, progressX);
        List<AchievementSetBean> sets = new ArrayList<>();
        sets.add(bean);
        // Resolves to the List overload by argument type, not the String one.
        setAchievementBatch(sets, callback);
    }

    /**
     * 批量设置
     */
    @Override
    public void setAchievementBatch(String jsonRequest, final SetAchievementCallBack callback) {
        // The caller supplies the request body as JSON text, and this method passes it to the task
        // unchanged.
        CpNetTask task = new SetAchievementBatchTask(jsonRequest);
        task.addHeader("userId", MiguUtils.getUserid());
        task.addHeader("gameId", MiguUtils.getMyPackageName());
        task.setOnRequestListener(new OnRequestListener() {
            @Override
            public void onNetResult(CpNetResult netResult) {
                // Unlike the queries, success needs only a result with its success flag; the
                // response data is not inspected and success carries no value.
                if (netResult != null && netResult.isSuccess()) {
                    if (callback != null) {
                        callback.success();
                    }
                } else {
                    String errorMess = "";

                    if (callback != null) {
                        if (netResult != null) {
                            errorMess = netResult.toString();
                        }
                        // The parameters contain " json" so failures of this overload can be told
                        // apart in logs from those of the list overload.
                        new LogInfo.Builder(ErrorRecord.CODE_HTTPERR, ErrorRecord.MSG_HTTPERR)
                                .userid(MiguUtils.getUserid())
                                .addParas("setAchievementBatch json, pkg:" + MiguUtils.getMyPackageName())
                                .extramessage(errorMess).submitLog();
                        callback.fail(errorMess);
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * 批量设置
     */
    @Override
    public void setAchievementBatch(List<AchievementSetBean> list, final SetAchievementCallBack callback) {
        // The list goes to the task as given; an empty list is not rejected here.
        CpNetTask task = new SetAchievementBatchTask(list);
        task.addHeader("userId", MiguUtils.getUserid());
        task.addHeader("gameId", MiguUtils.getMyPackageName());
        task.setOnRequestListener(new OnRequestListener() {
            @Override
            public void onNetResult(CpNetResult netResult) {
                // As in the JSON overload, no data is required for success.
                if (netResult != null && netResult.isSuccess()) {
                    if (callback != null) {
                        callback.success();
                    }
                } else {
                    String errorMess = "";

                    if (callback != null) {
                        if (netResult != null) {
                            errorMess = netResult.toString();
                        }

                        // Logged without the " json" marker, which distinguishes this overload
                        // from the string one.
                        new LogInfo.Builder(ErrorRecord.CODE_HTTPERR, ErrorRecord.MSG_HTTPERR)
                                .userid(MiguUtils.getUserid())
                                .addParas("setAchievementBatch,pkg:" + MiguUtils.getMyPackageName())
                                .extramessage(errorMess).submitLog();
                        callback.fail(errorMess);
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * Receives the outcome of queryAchievement: the parsed bean on success, or on failure the
     * result's text, which is empty when there was no result.
     */
    public interface SearchAchievementCallBack {
        void success(AchievementBean data);

        void fail(String message);
    }

    /**
     * Receives the outcome of queryAchievementPercentage, with the same failure text rules.
     */
    public interface SearchAchievementPercentageCallBack {
        void success(AchievementPercentageBean data);

        void fail(String message);
    }

    /**
     * Receives the outcome of queryAllAchievement as a single AchievementPersonalBean.
     */
    public interface SearchPersonlAchevementCallBack {
        void success(AchievementPersonalBean data);

        void fail(String message);
    }

    /**
     * Shared by both batch overloads and setAchievement; success carries nothing because the
     * response is not parsed.
     */
    public interface SetAchievementCallBack {
        void success();

        void fail(String message);
    }


}
