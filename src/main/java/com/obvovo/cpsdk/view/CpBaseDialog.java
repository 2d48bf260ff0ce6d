/*
 * Dialog base class that keeps the Activity it was built with.
 */
package com.obvovo.cpsdk.view;

import android.app.Activity;
import android.app.Dialog;

/**
 * SDK 弹窗基类，保存所属的 Activity
 */
public class CpBaseDialog extends Dialog {

    /**
     * Set in the constructor; subclasses use it for resource lookups.
     */
    protected Activity mActivity;

    public CpBaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
    }
}
