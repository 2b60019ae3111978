/*
 * Called back by SDKManager.ExitGame once the player confirms leaving the game.
 */
package com.evdeza.init;

/**
 * @Description : 退出游戏回调
 */
public interface SDkExitListener {
    void ExitGame();
}
