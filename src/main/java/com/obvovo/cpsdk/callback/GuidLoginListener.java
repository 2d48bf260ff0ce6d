/*
 * Callback contract with one no-argument method, guidtoLogin, for callers to implement.
 */
package com.obvovo.cpsdk.callback;

/**
 * 防沉迷弹窗引导到登录
 */
public interface GuidLoginListener {

    void guidtoLogin();
}
