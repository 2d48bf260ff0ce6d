/*
 * Callback pair that reports an advert result as a reply bean, or fails with a code and message.
 */
package com.obvovo.cpsdk.callback;

import com.obvovo.cpsdk.bean.AdvertReplyBean;

/**
 * 广告结束
 *
 */
public interface AdvertListener {
    void success(AdvertReplyBean data);

    void fail(String code, String msg);
}
