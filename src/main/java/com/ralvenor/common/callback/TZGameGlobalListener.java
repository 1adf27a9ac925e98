/*
 * Callback interface through which the SDK reports init, login, pay, logout and exit events to the
 * game.
 */
package com.ralvenor.common.callback;

/**
 * 游戏接收 SDK 结果的监听。status 为 1 表示成功，其他值表示失败。
 */
public interface TZGameGlobalListener {

    void onInitResult(int status, String msg);

    void onLoginResult(int status, String loginInfo);

    void onPayResult(int status, String msg);

    void onLogOut();

    void doExitGame();
}
