/*
 * Holds the logged-in user's id, token, name, phone and two boolean flags as plain fields, with no
 * validation and no defaults beyond Java's null and false.
 */
package com.game.sdk.entity;

/**
 * Snapshot of the logged-in user, built by LiulianSdkCenter.getUserInfo.
 */
public class LLUserInfo {
    private String userID;
    private String userToken;
    private String userName;
    private String phone;
    /**
     * A boolean here, whereas LoginReturn carries the same kind of flag as text.
     */
    private boolean bindPhone;
    private boolean fcm;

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

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setFcm(boolean fcm) {
        this.fcm = fcm;
    }
}
