/*
 * Login callback pair: success carries a reply bean, fail carries a code and message.
 */
package com.obvovo.cpsdk.callback;

import com.obvovo.cpsdk.bean.LoginReplyBean;

/**
 * 登录回调接口
 *
 */
public interface LoginListener {
    void success(LoginReplyBean data);

    void fail(String code, String msg);

}
