/*
 * Callback contract with one no-argument method, exitGame, for callers to implement.
 */
package com.obvovo.cpsdk.callback;

/**
 * 退出游戏
 *
 */
public interface ExitgameListener {

    void exitGame();

}
