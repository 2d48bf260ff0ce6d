/*
 * Message dialog with one confirm button: chained setters store the button text, touch-outside
 * behaviour and a click handler, and onCreate applies them when the dialog is first built. The
 * layout, style and view ids are looked up by name through ResourcesUtils in the Activity's
 * package.
 */
package com.obvovo.cpsdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvovo.cpsdk.utils.ResourcesUtils;

/**
 * 通用提示弹窗：一段文字和一个确认按钮
 */
public class CpCustomDialog extends CpBaseDialog {

    private String mContent;
    private String mButtonText;
    /**
     * Defaults to true, so a tap outside closes the dialog unless this is turned off before
     * onCreate runs.
     */
    private boolean mCanceledTouchOutside = true;
    private View.OnClickListener mConfirmClick;

    public CpCustomDialog(Activity activity, String content) {
        super(activity, ResourcesUtils.getStyleId(activity, "cp_custom_dialog"));
        mActivity = activity;
        mContent = content;
    }

    /**
     * Button text and touch-outside only take effect if set before onCreate runs; later calls
     * change the field, but it is not read again.
     */
    public CpCustomDialog setButtonText(String buttonText) {
        mButtonText = buttonText;
        return this;
    }

    public CpCustomDialog setEnableCanceledTouchOutside(boolean enable) {
        mCanceledTouchOutside = enable;
        return this;
    }

    public CpCustomDialog setConfirmClick(View.OnClickListener click) {
        mConfirmClick = click;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtils.getLayoutId(mActivity, "cp_dialog_custom"));
        TextView tvContent = findViewById(ResourcesUtils.getId(mActivity, "cp_custom_content"));
        Button btConfirm = findViewById(ResourcesUtils.getId(mActivity, "cp_custom_confirm"));
        // A view missing from the layout is skipped instead of failing.
        if (tvContent != null) {
            tvContent.setText(mContent);
        }
        if (btConfirm != null) {
            // Null or empty text keeps the text the layout gives the button.
            if (!TextUtils.isEmpty(mButtonText)) {
                btConfirm.setText(mButtonText);
            }
            btConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 没有设置点击事件时直接关闭弹窗
                    if (mConfirmClick != null) {
                        // The handler is read at click time, so setConfirmClick works even after
                        // the dialog is shown; once a handler is set, the dialog stays open unless
                        // that handler dismisses it.
                        mConfirmClick.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            });
        }
        setCanceledOnTouchOutside(mCanceledTouchOutside);
    }
}
