/*
 * Runs a generic request to any server path with a caller-supplied JSON body, through one lazily
 * created shared instance. commonBusiness builds a CommNetTask for the path, adds userId, gameId
 * and source headers from MiguUtils, sets the body, installs a listener and executes. A successful
 * result with non-null data is passed to the callback untyped as Object. Otherwise, when a
 * callback exists, an error record naming the path and body is submitted and fail receives the
 * result's text, or an empty string if the result was null.
 */
package com.obvovo.cpsdk;

import com.obvovo.cpsdk.bi.LogInfo;
import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.OnRequestListener;
import com.obvovo.cpsdk.task.CommNetTask;
import com.obvovo.cpsdk.utils.ErrorRecord;
import com.obvovo.cpsdk.utils.MiguUtils;

public class CommHttpPresenter implements IBusiness {
    /**
     * volatile so the unlocked first check in getInstance never sees a half-built instance.
     */
    private static volatile CommHttpPresenter instance = null;

    private CommHttpPresenter() {

    }

    public static CommHttpPresenter getInstance() {
        if (instance == null) {
            synchronized (CommHttpPresenter.class) {
                if (instance == null)
                    instance = new CommHttpPresenter();
            }
        }
        return instance;
    }

    @Override
    public void commonBusiness(final String urlpath, final String bodyjson, final ComHttpCallBack callback) {
        CommNetTask task = new CommNetTask(urlpath);
        task.addHeader("userId", MiguUtils.getUserid());
        task.addHeader("gameId", MiguUtils.getMyPackageName());
        // Adds a source header that the achievement requests do not send.
        task.addHeader("source", MiguUtils.getSource());
        // The body must be set before execute, which sends it.
        task.setRequestBody(bodyjson);
        task.setOnRequestListener(new OnRequestListener() {
            @Override
            public void onNetResult(CpNetResult netResult) {
                // Null data counts as failure even when the result reports success.
                if (netResult != null && netResult.isSuccess() && netResult.getData() != null) {
                    Object data = netResult.getData();
                    if (callback != null) {
                        callback.success(data);
                    }
                } else {
                    String errorMess = "";
                    if (callback != null) {
                        if (netResult != null) {
                            errorMess = netResult.toString();
                        }
                        // Body and package name are joined with no separator, so body {"a":1} and
                        // package p.q appear as {"a":1}p.q in the record.
                        new LogInfo.Builder(ErrorRecord.CODE_HTTPERR, ErrorRecord.MSG_HTTPERR)
                                .userid(MiguUtils.getUserid())
                                .addParas("commonBusiness request:" + urlpath + "," + bodyjson +
                                        MiguUtils.getMyPackageName())
                                .extramessage(errorMess).submitLog();
                        callback.fail(errorMess);
                    }
                }
            }
        });
        task.execute();
    }
}
