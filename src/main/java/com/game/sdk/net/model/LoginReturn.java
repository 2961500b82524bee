/*
 * Holds the server's login answer. The identity and session values are read-only here, while
 * phone, bindPhone and fcm are the only fields with setters, so they can be updated on the same
 * object after login. toString prints every field.
 */
package com.game.sdk.net.model;

/**
 * Login result from the server. bindPhone and fcm are text flags, "1" meaning bound / verified.
 * loginFcm and payFcm are non-zero when login or pay should check fcm.
 */
public class LoginReturn {
    private String uid;
    private String uname;
    private String pwd;
    /**
     * Session token returned with the uid; read-only here.
     */
    private String token;
    private String phone;
    /**
     * The flags are text, so a check has to compare strings, for example
     * "1".equals(getBindPhone()), which also handles null.
     */
    private String bindPhone;
    private String fcm;
    /**
     * Plain ints that read 0 when never assigned, which is the no-check value.
     */
    private int loginFcm;
    private int payFcm;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public int getLoginFcm() {
        return loginFcm;
    }

    public int getPayFcm() {
        return payFcm;
    }

    @Override
    public String toString() {
        return "LoginReturn{" +
                "uid='" + uid + '\'' +
                ", uname='" + uname + '\'' +
                ", pwd='" + pwd + '\'' +
                ", token='" + token + '\'' +
                ", phone='" + phone + '\'' +
                ", bindPhone='" + bindPhone + '\'' +
                ", fcm='" + fcm + '\'' +
                ", loginFcm=" + loginFcm +
                ", payFcm=" + payFcm +
                '}';
    }
}
