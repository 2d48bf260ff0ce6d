/*
 * Collects a name and an ID-card number, and submits them through MiguTaskManager once both are
 * non-empty. Otherwise it shows a tip naming the empty field and sends masked values to analytics.
 * updateUI later applies the result: it shows an error or closes the dialog with a success toast.
 * Closing by hand exits the game through the SDK's exit listener, logging out first when running
 * locally, or finishes the activity if no listener is set. The dialog is never cancelable by the
 * back key or by touching outside it.
 */
package com.obvovo.cpsdk.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovo.cpsdk.ObvoVo;
import com.obvovo.cpsdk.MiguSdk;
import com.obvovo.cpsdk.bi.SimpleBIInfo;
import com.obvovo.cpsdk.event.RealUIEvent;
import com.obvovo.cpsdk.task.MiguTaskManager;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.ResourcesUtils;
import com.obvovo.cpsdk.utils.StringUtil;

public class RealNameDialog extends CpBaseDialog {

    private final String TAG="RealNameDialog";

    private EditText mEdname;
    private EditText mEdid;
    private Button mBtsubmit;
    private TextView mTverrortip;
    private ImageView mIvClose;
    private TextView mRealText;


    public RealNameDialog(Activity activity) {
        super(activity, ResourcesUtils.getStyleId( activity, "cp_custom_dialog"));
        mActivity = activity;
    }

    private void initView(View view) {
        mEdname = view.findViewById(ResourcesUtils.getId( mActivity, "cp_inputname"));
        mEdid = view.findViewById(ResourcesUtils.getId( mActivity, "cp_inputidcard"));
        mTverrortip = view.findViewById(ResourcesUtils.getId( mActivity, "cp_errortips"));
        mRealText =view.findViewById(ResourcesUtils.getId( mActivity, "realn_content"));
        mBtsubmit = view.findViewById(ResourcesUtils.getId( mActivity, "cp_btn_realsubmit"));
        mIvClose = view.findViewById(ResourcesUtils.getId( mActivity, "cp_real_exit"));

        // 文本整合
        String tcontent =mActivity.getResources().getString(ResourcesUtils.getStringId(mActivity, "realname_content"));
        // 截取“《” “》”
        int substart = tcontent.indexOf("《");
        // The +1 makes the span include the closing "》". If "》" is missing this gives 0, which is
        // why the later subend > substart test matters. For example, "阅读《协议》" gives 2 and 6, so
        // indices 2 to 5, "《协议》", become bold.
        int subend = tcontent.indexOf("》")+1;
        if (substart != -1 && subend != -1 && subend > substart) {
            SpannableString ss = new SpannableString(tcontent);
            ss.setSpan(new StyleSpan(Typeface.BOLD), substart, subend, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(ResourcesUtils.getColorId(mActivity, "cp_black_textcolor"))), substart, subend,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mRealText.setText(ss);
        } else {
            mRealText.setText(tcontent);
        }

        mBtsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d(TAG,"#### click submit ###");
                String name=mEdname.getText().toString();
                String idCard=mEdid.getText().toString();
                // TextUtils.isEmpty checks only for zero length, so input made of spaces is still
                // submitted.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard)) {
                    MiguTaskManager.getInstance().excuteCerCommitTask(name, idCard);
                }
                else {
                    String tip ="";
                    if (TextUtils.isEmpty(name)){
                        if (TextUtils.isEmpty(idCard)){
                            tip="您输入的姓名和身份证为空";
                        }
                        else {
                            tip="请完成姓名填写后,再点击提交按钮";
                        }
                    }
                    else {
                        tip="请完成身份证填写后,再点击提交按钮";
                    }
                    mTverrortip.setText(tip);
                    // Name and ID go through StringUtil.mask before being sent with the analytics
                    // event.
                    new SimpleBIInfo.Creator("cpidentificationalert_2","实名认证弹窗").rese8("点击 实名认证功能弹窗-提交").rese6("").rese9(StringUtil.mask(name)).rese10(StringUtil.mask(idCard)).reason("输入的姓名或身份证为空").submit();
                }
            }
        });
        // The dialog is dismissed before exiting. With an exit listener set, local runs log out
        // first and any exception is swallowed; without one, only the activity is finished.
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SimpleBIInfo.Creator("cpidentificationalert_3","实名认证弹窗").rese8("点击 实名认证功能弹窗-关闭").submit();
                Logger.d(TAG,"Must RealName, close game");
                dismiss();
                if(MiguSdk.getMexitgameListener()!=null){
                    try {
                        if (MiguSdk.isRunningLocal()){
                            ObvoVo.getInstance().loginOut(mActivity);
                        }
                        MiguSdk.getMexitgameListener().exitGame();
                    }catch (Exception e){
                    }
                }else {
                    if(mActivity!=null){
                        mActivity.finish();
                    }
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtils.getLayoutId( mActivity, "cp_dialog_realnamenew"));
        initView(getWindow().getDecorView());
        setCanceledOnTouchOutside(false);
    }

    /**
     * Made non-cancelable on every show, so the back key cannot close it.
     */
    @Override
    public void show() {
        setCancelable(false);
        super.show();

    }
    /**
     * Both fields are applied independently, so one event can set an error text and also close the
     * dialog.
     */
    public void updateUI(RealUIEvent info){

        String errormsg=info.errormsg;
        if (errormsg!=null){
            mTverrortip.setText(errormsg);
        }
        if (info.closedialog){
            dismiss();
            ObvoVo.getInstance().showToast( mActivity,"实名认证成功");
        }
    }
}
