package com.game.sdk.interfaces;

import com.game.sdk.net.model.LoginReturn;

/**
 * Reports from the login, pay and logout flows back to LiulianSdkCenter.
 */
public interface LiulianControlListener {

    void login(int code, LoginReturn loginReturn);

    void pay(int code);

    void logout(int code);
}
