package com.game.sdk.net.model;

/**
 * A server-generated account name and password offered on the register screen.
 */
public class RandomAccount {
    private String uname;
    private String pwd;

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }

    @Override
    public String toString() {
        return "RandomAccount{" +
                "uname='" + uname + '\'' +
                ", pwd='" + pwd + '\'' +
                '}';
    }
}
