/*
 * Carries the three values the game receives after login (id, token and name) as plain mutable
 * fields with getters and setters and no other logic.
 */
package com.game.sdk.entity;

/**
 * The user handed to the game through LiulianSdkCallBack.onLoginResult.
 */
public class LiuLianUser {
    private String userID;
    private String userToken;
    private String userName;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
