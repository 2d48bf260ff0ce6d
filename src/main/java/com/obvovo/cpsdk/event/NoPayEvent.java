/*
 * Event object wrapping one RequestCommonBean in a public field that the constructor sets.
 */
package com.obvovo.cpsdk.event;

import com.obvovo.cpsdk.bean.RequestCommonBean;

/**
 * 计费回调为未支付时的状态事件
 *
 */
public class NoPayEvent {

    public RequestCommonBean nopay;

    public NoPayEvent(RequestCommonBean nopay) {
        this.nopay = nopay;
    }
}
