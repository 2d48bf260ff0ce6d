/*
 * Holds one process-wide CpLimitDialog in a static field and creates, refreshes, shows or drops
 * it, and also launches AvoidplayActivity with a text extra.
 */
package com.obvovo.cpsdk.view;

import android.app.Activity;
import android.content.Intent;

import com.obvovo.cpsdk.MiguSdk;
import com.obvovo.cpsdk.activity.AvoidplayActivity;
import com.obvovo.cpsdk.utils.Logger;

public class LimitDialogManager {
    public static LimitDialogManager mLimitDialogManager;
    public static CpLimitDialog mlimitDialog;


    /**
     * Lazily created under the class lock. After destory clears the field, the next call builds a
     * new instance.
     */
    public static synchronized LimitDialogManager getInstance() {
        if (mLimitDialogManager == null) {
            mLimitDialogManager = new LimitDialogManager();
        }
        return mLimitDialogManager;
    }

    /**
     * Only drops the reference without dismissing, so a dialog still on screen is no longer
     * reachable here.
     */
    public static void resetDialog() {
        mlimitDialog=null;
    }

    public void destory() {
        if (null != mlimitDialog) {
            mlimitDialog.dismiss();
            mlimitDialog=null;
        }
        if (null !=mLimitDialogManager){
            mLimitDialogManager=null;
        }
    }

    public void dismissLoginLimitDialog() {
       try {
           // Dismisses only while the dialog reports its login variant is showing. Any exception
           // is swallowed.
           if (null != mlimitDialog && mlimitDialog.isLoginDialogShow()) {
               Logger.e("Anti","###login success, dismiss login dialog###");
               mlimitDialog.dismiss();
           }
       }
       catch (Exception e){

       }
    }

    /**
     * A dialog that already exists is reused with new type, code and message. The activity from a
     * later call is used only for the finishing and destroyed check before show.
     */
    public void setandshowDialog(Activity activity, int statustype, String limitcode, String limitmsg) {
        if (mlimitDialog == null) {
            mlimitDialog = new CpLimitDialog(activity, statustype, limitcode, limitmsg);
        } else {
            mlimitDialog.setDialogType(statustype, limitcode, limitmsg);
        }
        if (null != MiguSdk.getMexitgameListener()) {
            mlimitDialog.setExitlistener(MiguSdk.getMexitgameListener());
        }
        if (!activity.isFinishing()&&!activity.isDestroyed()){
            mlimitDialog.show();
        }
    }

    public void showAvoidDialog(Activity mActivity, String content){
        Intent intent = new Intent(mActivity,AvoidplayActivity.class);
        intent.putExtra("content", content);
        // NEW_TASK lets the activity start from a context without a task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

}
