/*
 * Callback contract with one no-argument method, avoidGame, for callers to implement.
 */
package com.obvovo.cpsdk.callback;

/**
 * 避免游戏
 *
 */
public interface AvoidGameListener {

    void avoidGame();

}
