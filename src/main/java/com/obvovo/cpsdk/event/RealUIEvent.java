/*
 * Event carrying either an error message or a close-dialog flag; each constructor sets one and
 * leaves the other at its default.
 */
package com.obvovo.cpsdk.event;

/**
 * 防沉迷关闭实名UI时的回调事件
 *
 */
public class RealUIEvent {


    public String errormsg = "";

    public boolean closedialog = false;

    public RealUIEvent(String errormsg) {
        this.errormsg = errormsg;
    }

    public RealUIEvent(boolean closedialog) {
        this.closedialog = closedialog;
    }
}
