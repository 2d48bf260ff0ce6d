/*
 * Callback pair that returns real-name info as a bean, or only an error message.
 */
package com.obvovo.cpsdk.callback;

import com.obvovo.cpsdk.bean.CertInfoBean;

/**
 * 获取实名信息的回调接口
 *
 */
public interface QueryCertCallback {
    void success(CertInfoBean bean);

    void fail(String errMsg);
}
