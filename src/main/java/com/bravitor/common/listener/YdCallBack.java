/*
 * Interface the game implements to receive the channel's init, login, account-switch and logout
 * events.
 */
package com.bravitor.common.listener;

/**
 * Callbacks from the channel to the game: init, login, account switch and logout.
 */
public interface YdCallBack {

    void onInitResult(int code, String msg);

    /**
     * @param json login result JSON (uid, key, token, openId, channelId, birthday, authState)
     */
    void onLoginResult(int code, String json);

    void onSwitchAccount();

    void onLogout();
}
