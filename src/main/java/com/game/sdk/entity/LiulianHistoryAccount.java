/*
 * Holds one remembered account's name, password, token and uid as plain mutable fields; toString
 * prints all four, so a logged instance shows each of them.
 */
package com.game.sdk.entity;

/**
 * A saved login. Accounts read from the history file carry only uname and pwd.
 */
public class LiulianHistoryAccount {
    private String uname;
    private String pwd;
    private String token;
    private String uid;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    /**
     * Returns the password exactly as stored; this class does no encoding.
     */
    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "LiulianHistoryAccount{" +
                "uname='" + uname + '\'' +
                ", pwd='" + pwd + '\'' +
                ", token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
