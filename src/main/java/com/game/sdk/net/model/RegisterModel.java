/*
 * Holds a new account's uid and name; with no getters, only toString exposes them.
 */
package com.game.sdk.net.model;

public class RegisterModel {
    private String uid;
    private String uname;

    @Override
    public String toString() {
        return "RegisterModel{" +
                "uid='" + uid + '\'' +
                ", uname='" + uname + '\'' +
                '}';
    }
}
