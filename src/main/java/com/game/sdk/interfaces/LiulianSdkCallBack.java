package com.game.sdk.interfaces;

import com.game.sdk.entity.LiuLianUser;

/**
 * Results reported to the game. Codes used by LiulianSdkCenter: init 1001 / -1002, login 2001 /
 * -2002 / -2003, pay 3001 / -3002 / -3003, logout 4001 / -4002 / -4003.
 */
public interface LiulianSdkCallBack {

    void onInitResult(int code);

    /**
     * user is null unless code is 2001.
     */
    void onLoginResult(int code, LiuLianUser user);

    void onLogoutResult(int code);

    void onPayResult(int code, String msg);
}
