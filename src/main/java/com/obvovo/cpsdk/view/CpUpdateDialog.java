/*
 * Shows a game-update prompt and drives the package's download, integrity check and install
 * through the shared DownloadUtil singleton. The constructor creates a main-looper Handler and
 * initializes DownloadUtil, and onCreate inflates the layout and wires the close and center
 * buttons. A center-button click passes network, package-info, checking and free-space guards,
 * then startDownload registers mDownloadListener and starts the transfer. Listener callbacks
 * change the views only by posting through mUihandler, so each change runs on the main thread
 * whichever thread reports it. Closing the dialog always finishes the host activity as well.
 */
package com.obvovo.cpsdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovo.cpsdk.bean.UpdatePkgInfo;
import com.obvovo.cpsdk.bi.SimpleBIInfo;
import com.obvovo.cpsdk.utils.AppUtil;
import com.obvovo.cpsdk.utils.DownloadUtil;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.MiguUtils;
import com.obvovo.cpsdk.utils.NetworkUtil;
import com.obvovo.cpsdk.utils.ResourcesUtils;

import java.io.File;

/**
* 游戏更新弹框
*/
public class CpUpdateDialog extends CpBaseDialog {

    private static final String TAG = "DownloadUtil";

    private TextView mTvTitle;
    private TextView mTvContent;

    private String mCustomButtonText;
    private ImageView mIvClose;
    private Button centerBtn;
    private UpdatePkgInfo mDownloadInfo;
    private RelativeLayout mDownloaddetails;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;
    private boolean forceUpdate;
    private Handler mUihandler;
    /**
     * True only after a fresh download is started from the center button; the close handler
     * reports it as "2" or "1" and then clears it.
     */
    private boolean isStartUpdate= false;
    /**
     * Automatic restarts done after download errors. onDownloadError allows at most three, and
     * reset() sets it back to zero.
     */
    private int retrytime=0;

    /**
     * Only applies the theme. mActivity is assigned here because the views and toasts below
     * resolve resources through it.
     */
    private CpUpdateDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
    }

    /**
     * The theme is looked up by name. force only changes back-key handling in onCreate. The
     * Handler is bound to the main looper so later callbacks can touch views.
     */
    public CpUpdateDialog(Activity activity, UpdatePkgInfo updateInfo,boolean force) {
        this(activity, ResourcesUtils.getStyleId( activity, "cp_custom_dialog"));
        this.mDownloadInfo = updateInfo;
        this.forceUpdate=force;
        mUihandler = new Handler(Looper.getMainLooper());
        DownloadUtil.getInstance().init(activity);
    }

    private void initView(View view) {
        mTvTitle = view.findViewById(ResourcesUtils.getId(mActivity, "cp_update_title"));
        mTvContent = view.findViewById(ResourcesUtils.getId(mActivity,"cp_tv_updatetips"));
        mTvProgress = view.findViewById(ResourcesUtils.getId(mActivity, "tv_float_dialog_progress"));
        mProgressBar = view.findViewById(ResourcesUtils.getId(mActivity, "pb_float_dialog_progress"));
        mIvClose = view.findViewById(ResourcesUtils.getId(mActivity,"cp_closedialog"));
        mDownloaddetails =  view.findViewById(ResourcesUtils.getId(mActivity, "layout_download_detail"));


        // Closing works the same for forced and optional updates: it sends the analytics event,
        // dismisses the dialog and finishes the host activity.
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Logger.d(TAG, "Must Update, close game");
                    new SimpleBIInfo.Creator("cpgameupdate_2", "游戏更新弹窗").rese7(isStartUpdate ? "2" : "1").rese8("点击 游戏更新弹窗-关闭").rese11(MiguUtils.contentCode).submit();
                    isStartUpdate = false;
                    CpUpdateDialog.this.dismiss();
                    CpUpdateDialog.this.mActivity.finish();
            }
        });

        centerBtn = view.findViewById(ResourcesUtils.getId(mActivity, "cp_btn_center"));
        centerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guards run in order: network, package info, an integrity check in progress,
                // then the target path. An empty apkAbsolutePath makes the click do nothing, with
                // no message.
                if (!NetworkUtil.isNetConnected(mActivity)) {
                    Toast.makeText(mActivity, mActivity.getString(ResourcesUtils.getStringId( mActivity, "mini_no_net")), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mDownloadInfo == null) {
                    Toast.makeText(mActivity, "UpdatePkgInfo is null, return", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (DownloadUtil.getInstance().isChecking()) {
                    Toast.makeText(mActivity, mActivity.getString(ResourcesUtils.getStringId( mActivity, "migu_pkg_wait_check")), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty( mDownloadInfo.apkAbsolutePath)) {
                    return;
                }

                // An existing file skips the free-space test and the analytics event, and
                // isStartUpdate stays false. startDownload is still called with the same info.
                if (new File( mDownloadInfo.apkAbsolutePath).exists()) {
                    startDownload();
                    return;
                }

                long freeSpace = AppUtil.getAvailableSize();
                Logger.i(TAG, "getAvailableSize:" + freeSpace);
                // Twice the package size must be free. For example, apkSize 300 needs
                // getAvailableSize of at least 600; at 599 only the no-space dialog appears and
                // nothing starts.
                if (freeSpace < 2 *  mDownloadInfo.apkSize ) {
                    showNoFreeSDcardDialog();
                } else {
                    startDownload();
                    isStartUpdate = true;
                    new SimpleBIInfo.Creator("cpgameupdate_1", "游戏更新弹窗").rese8("点击 游戏更新弹窗-立即更新").rese11(MiguUtils.contentCode).submit();
                }
            }
        });
    }

    /**
     * From API 26 (O), without permission to install unknown apps, this opens the settings screen
     * and returns. Nothing in this class calls it again when the user comes back.
     */
    private void installLocalApk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mActivity.getPackageManager().canRequestPackageInstalls()) {
            showInstallPermission();
            return;
        }
        AppUtil.installApp(mActivity, mDownloadInfo.apkAbsolutePath);
    }

    /**
     * Reached when retries run out or the network is down. It clears the global downloading flag
     * and the retry count, restores the button and pauses DownloadUtil. The button text is not
     * reset.
     */
    private void reset() {
        Toast.makeText(mActivity, "下载失败, 请重试", Toast.LENGTH_SHORT).show();
        Logger.d(TAG, "#### download error reset ####");
        MiguUtils.mIsDownloading= false;
        retrytime=0 ;
        mDownloaddetails.setVisibility(View.GONE);
        centerBtn.setVisibility(View.VISIBLE);
        DownloadUtil.getInstance().clickPause();
    }

    /**
     * Like the other show* methods, this posts to the main handler and makes the dialog
     * non-cancelable again. It does nothing if the handler is null.
     */
    private void showCheck() {
        if (mUihandler != null) {
            mUihandler.post(new Runnable() {
                @Override
                public void run() {
                    setCancelable(false);
                    centerBtn.setText(ResourcesUtils.getStringId(mActivity,"migu_check_game"));
                    centerBtn.setVisibility(View.VISIBLE);
                    mDownloaddetails.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Puts back the update label, so the next click goes through the full center-button flow
     * again.
     */
    private void showCheckError() {
        if (mUihandler != null) {
            mUihandler.post(new Runnable() {
                @Override
                public void run() {
                    setCancelable(false);
                    centerBtn.setText(ResourcesUtils.getStringId(mActivity,"immupdate"));
                    centerBtn.setVisibility(View.VISIBLE);
                    mDownloaddetails.setVisibility(View.GONE);
                    Toast.makeText(mActivity, "校验失败, 请重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Called both from startDownload and from onDownloadStart, so the progress area shows even
     * before DownloadUtil reports a start.
     */
    private void showDownloading() {
        if (mUihandler != null) {
            mUihandler.post(new Runnable() {
                @Override
                public void run() {
                    setCancelable(false);
                    // 显示下载内容
                    centerBtn.setVisibility(View.GONE);
                    mDownloaddetails.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void showInstall() {
        if (mUihandler != null) {
            mUihandler.post(new Runnable() {
                @Override
                public void run() {
                    setCancelable(false);
                    centerBtn.setText(ResourcesUtils.getStringId(mActivity,"migu_game_install"));
                    centerBtn.setVisibility(View.VISIBLE);
                    mDownloaddetails.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * The percentage is written both to the bar and to the label, e.g. 42 becomes "42%"; the bar's
     * maximum comes from the layout.
     */
    private void showProgress(int currentPercent) {
        if (mUihandler != null) {
            mUihandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setProgress(currentPercent);
                    mTvProgress.setText(currentPercent + "%");
                }
            });
        }
    }


    /**
     * setContentView must come before initView, because the views are looked up on the decor view
     * that it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtils.getLayoutId(mActivity, "cp_dialog_update"));
        initView(getWindow().getDecorView());
        // For a forced update only the back key is consumed: returning true swallows it, and every
        // other key goes on to default handling.
        if(forceUpdate){
            setCanceledOnTouchOutside(false);
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 强制更新弹窗，返回键不让弹框消失
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }

        setCanceledOnTouchOutside(false);
    }

    /**
     * Stores the text and returns this, so the call can be chained after the constructor.
     */
    public CpUpdateDialog setButtonText(String buttonText) {
        this.mCustomButtonText = buttonText;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Opens the per-package "install unknown apps" settings screen in a new task. If that launch
     * throws, it falls back to starting the install directly.
     */
    protected void showInstallPermission(){
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mActivity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            if(mActivity!=null){
                AppUtil.installApp(mActivity, mDownloadInfo.apkAbsolutePath);
            }
        }
    }

    /**
     * Asks for confirmation before opening the same settings screen. If the launch fails, a toast
     * asks the user to grant the permission by hand.
     */
    protected void showInstallPermissionDialog(){
        CpCustomDialog cpCustomDialog = new CpCustomDialog(mActivity, mActivity.getString(ResourcesUtils.getStringId(mActivity,"install_permission_request")));
        cpCustomDialog.setButtonText(mActivity.getString(ResourcesUtils.getStringId(mActivity,"cp_game_confirm")))
                .setEnableCanceledTouchOutside(false)
                .setConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mActivity.getPackageName()));
                            mActivity.startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(mActivity, "请手动打开允许安装来自此来源的应用", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }

    protected void showNoFreeSDcardDialog() {
        CpCustomDialog cpCustomDialog = new CpCustomDialog(mActivity,
                mActivity.getString(ResourcesUtils.getStringId(mActivity,"dialog_no_free_sdcard"))
        );
        cpCustomDialog.show();
    }

    /**
     * The listener is registered before start so that early callbacks reach it. mDownloadInfo must
     * be non-null. If creating downloadDir fails, the failure is only logged and the download
     * still starts.
     */
    public void startDownload() {
        setCanceledOnTouchOutside(false);
        DownloadUtil.getInstance().registerDownloadListener( mDownloadListener);
        File dir = new File( mDownloadInfo.downloadDir);
        if (!dir.exists() || !dir.isDirectory()) {
            boolean mkSucc = dir.mkdirs();
            if (!mkSucc) {
                Logger.e(TAG, dir.getAbsolutePath() + "mkdirs fail");
            }
        }
        DownloadUtil.getInstance().start( mDownloadInfo);
        showDownloading();
    }

    /**
     * DownloadUtil invokes this listener once it is registered in startDownload. Every UI effect
     * goes through the posting show* methods.
     */
    DownloadUtil.OnDownloadListener mDownloadListener = new DownloadUtil.OnDownloadListener() {
        @Override
        public void onDownloadStart() {
            Logger.d(TAG, "###onDownloadStart");
            showDownloading();
            // This process-wide flag is set here and cleared on completion and in reset().
            MiguUtils.mIsDownloading=true;
        }

        @Override
        public void onDownloadProgress( long currentSize,  int currentPercent,  double speed) {
            Logger.d(TAG, "###onDownloadProgress:" + currentPercent);
            showProgress(currentPercent);
        }

        @Override
        public void onDownloadComplete() {
            MiguUtils.mIsDownloading=false;
            Logger.d(TAG, "###onDownloadComplete");
            // showInstall only queues the UI change, while installLocalApk runs at once on the
            // calling thread, so the install or settings screen may appear before the button
            // updates.
            showInstall();
            installLocalApk();
            new SimpleBIInfo.Creator("cpgameupdate_3", "游戏更新弹窗").rese8("游戏更新成功").rese11(MiguUtils.contentCode).submit();
        }

        @Override
        public void onDownloadError() {
            // Each error schedules a check one second later. With the network up, errors one to
            // three restart with retrytime 0, 1 and 2, which leaves it at 3, and the fourth error
            // calls reset(). When offline, the first error resets straight away.
            Logger.d(TAG, "onDownloadError");
            if (mUihandler != null) {
                mUihandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If another start is already running by the time the delay ends, this
                        // error triggers neither a retry nor a reset.
                        if (!DownloadUtil.getInstance().isDownloading()) {
                            if (retrytime < 3 && NetworkUtil.isNetConnected(mActivity)) {
                                Logger.d(TAG, "download retry " + retrytime);
                                if ( mDownloadInfo != null) {
                                    DownloadUtil.getInstance().start( mDownloadInfo);
                                }
                               // The counter increases even when mDownloadInfo is null and no
                               // restart was made.
                               retrytime++;
                            } else {
                                reset();
                            }
                        } else {
                            Logger.d(TAG, "onDownloadError no try, because download is running");
                        }
                    }
                }, 1000);
            }
        }

        @Override
        public void onDownloadChecking() {
            Logger.d(TAG, "onDownloadChecking: ");
            showCheck();
        }

        @Override
        public void onCheckMd5Error() {
            Logger.d(TAG, "onCheckMd5Error ");
            showCheckError();
        }
    };

}
