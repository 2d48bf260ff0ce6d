/*
 * Wraps one OkDownload task for one package behind a shared instance that keeps its own
 * DownloadStatus and forwards events to one OnDownloadListener. start builds the task once and
 * enqueues it. The listenerSimple callbacks then update size, percent and speed. On completion
 * they fetch a server MD5 through GetMd5Task and hash the file on a worker thread before reporting
 * either completion or a checksum error. From taskStart until completion, clickPause or release,
 * the instance also reacts to network changes by pausing and restarting. init must supply an
 * Activity before completion callbacks can reach the UI thread, and release clears the state,
 * including the shared instance.
 */
package com.obvovo.cpsdk.utils;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.obvovo.cpsdk.bean.DownloadCurrentInfo;
import com.obvovo.cpsdk.bean.DownloadMd5Bean;
import com.obvovo.cpsdk.bean.UpdatePkgInfo;
import com.obvovo.cpsdk.callback.INetworkChangeListener;
import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.CpNetTask;
import com.obvovo.cpsdk.http.OnRequestListener;
import com.obvovo.cpsdk.task.GetMd5Task;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadUtil implements INetworkChangeListener {

    /**
     * Tracked apart from OkDownload's own status; CHECKING covers the span between the transfer
     * ending and the MD5 result.
     */
    public enum DownloadStatus {
        INIT, DOWNLOADING, PAUSE, COMPLETE, ERROR,CHECKING
    }

    private static final String TAG = "DownloadUtil";

    private static final int CALLBACK_SECOND = 1;

    private static DownloadUtil mInstance;

    /**
     * Last package passed to start; connected overwrites its apkSize with the server's total
     * length.
     */
    private UpdatePkgInfo mDownloadInfo;
    /**
     * Built once by createDownloadTask and reused by every later call, even when start receives a
     * different package.
     */
    private DownloadTask mDownloadTask = null;
    /**
     * Byte offset at the previous callback, used as the baseline for the speed sample.
     */
    private long mCurrentSize;
    /**
     * Latest progress snapshot; start replaces it and release sets it to null, so progress checks
     * for null before writing.
     */
    private DownloadCurrentInfo mCurrentInfo = new DownloadCurrentInfo();
    private OnDownloadListener mListener;

    private Activity mActivity;

    /**
     * Public and also written directly by clickPause through getInstance.
     */
    public DownloadStatus mCurrentStatus = DownloadStatus.INIT;

    public interface OnDownloadListener {
        void onDownloadStart();

        void onDownloadProgress(long currentSize, int totalProgress, double downSpeed);

        void onDownloadComplete();

        void onDownloadError();

        void onDownloadChecking();

        void onCheckMd5Error();
    }

    /**
     * Creates the instance lazily; after release sets mInstance to null, the next call builds a
     * new object with empty state.
     */
    public static DownloadUtil getInstance() {
        if (mInstance == null) {
            synchronized (DownloadUtil.class) {
                if (mInstance == null) {
                    mInstance = new DownloadUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only the first non-null activity is kept; later calls change nothing until release clears
     * it.
     */
    public void init(Activity activity) {
        if (activity == null)
            throw new NullPointerException("activity can not be null");
        if (mActivity == null) {
            mActivity = activity;
        }
    }

    /**
     * @param listener 下载状态的监听者
     */
    public void registerDownloadListener(OnDownloadListener listener) {
        mListener = listener;
    }

    /**
     * @param info 下载包信息
     * @describe 开始下载文件
     */
    public void start(UpdatePkgInfo info) {
        if (info == null) {
            return;
        }
        mDownloadInfo = info;
        // Returns the cached task if one exists, so the URL and paths of info only matter on the
        // first call.
        DownloadTask task = createDownloadTask(info);
        Log.i(TAG, "start download:" + task.getId() + ",status:" + getStatus() +",mCurrentStatus:"+ mCurrentStatus+ " dir:" + info.downloadDir);
        // Enqueueing is asynchronous, so DOWNLOADING is set before taskStart runs.
        task.enqueue(listenerSimple);
        mCurrentStatus = DownloadStatus.DOWNLOADING;
        mCurrentInfo = new DownloadCurrentInfo();
    }

    /**
     * @describe 暂停文件的下载
     */
    public void pause() {
        if (mDownloadInfo == null) {
            return;
        }
        // Cancelling without removing the breakpoint lets a later start resume; taskEnd then sets
        // PAUSE from the cancel cause.
        DownloadTask task = createDownloadTask(mDownloadInfo);
        task.cancel();
    }

    /**
     * @return 文件是否正在下载
     */
    public boolean isDownloading() {
        return mCurrentStatus == (DownloadStatus.DOWNLOADING);
    }

    public boolean isChecking() {
        return mCurrentStatus == DownloadStatus.CHECKING;
    }

    /**
     * @return 文件下载是否暂停
     */
    public boolean isPause() {
        // Logs the stored breakpoint, but the result depends only on mCurrentStatus.
        if (mDownloadInfo == null) {
            return false;
        }
        DownloadTask task = createDownloadTask(mDownloadInfo);
        if(task != null){
            BreakpointInfo breakpointInfo = task.getInfo();
            if(breakpointInfo != null){
                Log.i(TAG, breakpointInfo.toString());
            }
        }
        return mCurrentStatus == DownloadStatus.PAUSE;
    }

    /**
     * 释放下载相关的状态和引用
     */
    public void release() {

        // Unregisters first so a network change during teardown cannot restart the task.
        NetworkUtil.getInstance().unRegisterChangeListener(this);

        if (mActivity != null) {
            mActivity = null;
        }

        // getStatus still works here because mDownloadInfo is not cleared; pause runs only while
        // OkDownload reports RUNNING.
        if (getStatus() == StatusUtil.Status.RUNNING) {
            pause();
        }
        mCurrentStatus = DownloadStatus.INIT;
        MiguUtils.mIsDownloading = false;

        mCurrentSize = 0;
        mCurrentInfo = null;
        mListener = null;
        // The next getInstance builds a new object; this one keeps its task and package info but
        // is no longer reachable through getInstance.
        mInstance = null;
    }

    /**
     * Callbacks shared by every enqueue of the cached task.
     */
    private DownloadListener1 listenerSimple = new DownloadListener1() {


        @Override
        public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
            Log.i(TAG, "taskStart:" + task.toString());
            // Network handling starts only once the transfer has actually started.
            NetworkUtil.getInstance().registerChangeListener(DownloadUtil.this);
            if (mListener != null) {
                mListener.onDownloadStart();
            }
            mCurrentSize = 0;
        }


        @Override
        public void retry(DownloadTask task, ResumeFailedCause cause) {
            Log.i(TAG, "retry:" + task.toString() + ",cause:" + cause);
        }

        /**
         * 在这里监听中段数
         */
        @Override
        public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            // currentOffset is the resume point, so the first speed sample after a resume counts
            // only newly received bytes.
            mDownloadInfo.apkSize = totalLength;
            mCurrentSize = currentOffset;
            Log.i(TAG, "connected blockCount:" + blockCount + ",currentOffset : " + currentOffset + ",totalLength:" + totalLength);
        }

        @Override
        public void progress(DownloadTask task, long currentOffset, long totalLength) {

            Log.d(TAG,"progress currentOffset:" + currentOffset + ",totalLength:" + totalLength);
            //计算下载速度
            BigDecimal b1 = new BigDecimal(currentOffset - mCurrentSize);
            BigDecimal b2 = new BigDecimal(1024);
            // Kilobytes since the previous callback, rounded to one decimal; callbacks come at
            // least 1000 ms apart, so 307200 new bytes gives 300.0.
            double speed = b1.divide(b2,1, RoundingMode.HALF_DOWN).doubleValue();

            //计算下载百分比

            int percent = totalLength != 0 ? new BigDecimal(currentOffset * 100).divide(new BigDecimal(totalLength), RoundingMode.HALF_DOWN).intValue() : 0;

            // The division keeps scale 0 with HALF_DOWN, so 9960 of 10000 bytes is 99.6 and rounds
            // to 100; this forces 99 until the offset equals the total.
            if (percent == 100 && currentOffset != totalLength) {
                percent = 99;
            }
            // Caps the percent when the offset runs past the reported total.
            if (percent > 100) {
                percent = 100;
            }

            if (mCurrentInfo != null) {
                mCurrentInfo.currentPercent = percent;
                mCurrentInfo.currentSize = currentOffset;
                mCurrentInfo.currentSpeed = speed;
            }

            mCurrentSize = currentOffset;

            // Once clickPause has set PAUSE, the snapshot still updates but the listener hears
            // nothing while the cancel takes effect.
            if (mListener != null && mCurrentStatus != DownloadStatus.PAUSE) {
                mListener.onDownloadProgress(mCurrentSize, percent, speed);
            }
        }

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
            Log.i(TAG, "taskEnd cause:" + cause + (realCause != null ? ",Exception" + realCause.toString() : ""));
            if (cause == EndCause.COMPLETED) {
                Log.i(TAG, "taskEnd checking");
                // Stops network handling so a change during the check cannot restart the finished
                // task.
                NetworkUtil.getInstance().unRegisterChangeListener(DownloadUtil.this);
                mCurrentStatus = DownloadStatus.CHECKING;
                if (mListener != null) {
                    mListener.onDownloadChecking();
                }
                // The MD5 result arrives asynchronously and decides between COMPLETE and ERROR.
                getAndCheckMd5(task);
            } else if (cause == EndCause.ERROR) {
                mCurrentStatus = DownloadStatus.ERROR;
                if (mListener != null) {
                    mListener.onDownloadError();
                }
            } else {
                // Any other cause, such as a cancel from pause, becomes PAUSE but is reported
                // through onDownloadError as well.
                mCurrentStatus = DownloadStatus.PAUSE;
                if (mListener != null) {
                    mListener.onDownloadError();
                }
            }
        }

    };

    /**
     * Example: apkAbsolutePath "/a/b/app.apk" gives file name "app.apk" inside downloadDir. The
     * task uses one connection, reports progress at most once a second, and lets an already
     * finished file pass.
     */
    private DownloadTask createDownloadTask(UpdatePkgInfo info) {

        if (mDownloadTask == null) {
            mDownloadTask = new DownloadTask.Builder(info.apkUrl, info.downloadDir, new File(info.apkAbsolutePath).getName())
                    .setMinIntervalMillisCallbackProcess(1000)
                    .setPassIfAlreadyCompleted(true)
                    .setConnectionCount(1)            //不分段,默认是会分段暂时分成1段
                    .build();
            Log.i(TAG,"task id:"+mDownloadTask.getId());
        }
        return mDownloadTask;
    }

    /**
     * 获取服务端的md5并校验下载文件，拿不到md5时直接视为下载完成
     */
    private void getAndCheckMd5(final DownloadTask task) {
        // The request is keyed by the package URL and carries the user id as a header.
        CpNetTask md5Task = new GetMd5Task(mDownloadInfo.apkUrl);
        md5Task.addHeader("userId", MiguUtils.getUserid());
        md5Task.setOnRequestListener(new OnRequestListener() {
            @Override
            public void onNetResult(CpNetResult result) {
                String md5 = "";
                if (result != null && result.isSuccess() && result.getData() != null) {
                    md5 = ((DownloadMd5Bean) result.getData()).md5;
                    Logger.i(TAG, "###getMd5 success:" + md5);
                }
                // A failed request or an empty MD5 accepts the file without verification.
                if (!TextUtils.isEmpty(md5)) {
                    checkMd5(task, md5);
                } else {
                    mCurrentStatus = DownloadStatus.COMPLETE;
                    // With no activity from init, the status still becomes COMPLETE but no
                    // callback is sent.
                    if (mListener != null && mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onDownloadComplete();
                            }
                        });
                    }
                }
            }
        });
        md5Task.execute();
    }

    private void checkMd5(final DownloadTask task, final String downloadmd5) {

        // A new single-thread executor is used for each check; shutdown after submitting lets the
        // hash finish and the thread end.
        ExecutorService md5Executor = Executors.newSingleThreadExecutor();
        md5Executor.execute(new Runnable() {
            @Override
            public void run() {
                String nowMd5 = MD5Utils.getFileMD5(task.getFile());
                Log.i(TAG, "apk md5:" + downloadmd5 + ",now md5 :" + nowMd5);
                // If the activity is gone, the result is dropped and the status stays CHECKING.
                if(MiguUtils.isActivityDestory(mActivity)){
                    return;
                }
                // The comparison ignores case, so hex digits in either case match.
                if (downloadmd5.equalsIgnoreCase(nowMd5)) {
                    Log.i(TAG, "check md5 success");
                    mCurrentStatus = DownloadStatus.COMPLETE;
                    if (mListener != null && mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onDownloadComplete();
                            }
                        });
                    }

                } else {

                    // Deletes the file and its breakpoint so the next start downloads from byte
                    // zero rather than resuming bad data.
                    task.getFile().delete();
                    OkDownload.with().breakpointStore().remove(task.getId());
                    task.cancel();
                    mCurrentStatus = DownloadStatus.ERROR;
                    if (mListener != null && mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onCheckMd5Error();
                            }
                        });
                    }
                }
            }
        });
        md5Executor.shutdown();
    }

    /**
     * Returns "" when there is no package info; otherwise returns the path of the task's file,
     * building the task if needed.
     */
    public String getDownloadFilePath(){
        if (mDownloadInfo == null) {
            return "";
        }
        DownloadTask task = createDownloadTask(mDownloadInfo);
        String dirPath = "";
        if(task.getFile() != null){
            dirPath = task.getFile().getAbsolutePath();
        }
        return dirPath;
    }

    /**
     * Unlike pause, removes the stored breakpoint so the next start begins at zero; the partial
     * file itself is not deleted here.
     */
    public void cancel(){
        if (mDownloadInfo == null) {
            return;
        }
        DownloadTask task = createDownloadTask(mDownloadInfo);
        task.cancel();
        OkDownload.with().breakpointStore().remove(task.getId());
    }

    /**
     * Sets PAUSE before cancelling so progress callbacks stop reaching the listener, and
     * unregisters so a network change will not restart the task.
     */
    public void clickPause() {
        DownloadUtil.getInstance().mCurrentStatus = DownloadUtil.DownloadStatus.PAUSE;
        NetworkUtil.getInstance().unRegisterChangeListener(this);
        pause();
    }

    /**
     * UNKNOWN until start has supplied package info.
     */
    public StatusUtil.Status getStatus() {
        if (mDownloadInfo == null) {
            return StatusUtil.Status.UNKNOWN;
        }
        return StatusUtil.getStatus(createDownloadTask(mDownloadInfo));
    }

    @Override
    public void onNetWorkChangeListener(int netType, final int oldNetType) {
        Logger.e(TAG, "##onNetWorkChangeListener##");
        // If the activity is destroyed, everything is released instead of reacting to the change.
        if(MiguUtils.isActivityDestory(mActivity)){
            release();
            return;
        }
        switch (netType) {
            // On mobile data a toast warns the user, the task is paused only when coming from
            // Wi-Fi, and the same cached task is re-enqueued 500 ms later on the main looper.
            case ConnectivityManager.TYPE_MOBILE:
                Activity activity = mActivity;
                Toast.makeText(activity, activity.getString(ResourcesUtils.getStringId(activity,"mini_current_not_wifi")), Toast.LENGTH_SHORT).show();
                if(oldNetType == ConnectivityManager.TYPE_WIFI){
                    pause();
                }
                new Handler(mActivity.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        start(mDownloadInfo);
                    }
                }, 500);
                break;
            case ConnectivityManager.TYPE_WIFI:
                // Coming from no network there is nothing running to pause; in every case the task
                // is restarted after 500 ms.
                if (oldNetType != NetworkUtil.TYPE_NONE) {
                    pause();
                }
                new Handler(mActivity.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        start(mDownloadInfo);
                    }
                }, 500);
                break;
            // Any other type, including no network, pauses; the listener stays registered, so a
            // later Wi-Fi or mobile event restarts the task.
            default:
                pause();
                break;
        }
    }
}
