package com.game.sdk.net.model;

import java.io.Serializable;

/**
 * Version check result. UpdateDialog treats updateType 2 specially, and keeps it in its saved
 * state.
 */
public class UpdateInfo implements Serializable {
    private int updateType;
    private String newVersionUrl;
    private String newVersion;

    public int getUpdateType() {
        return updateType;
    }

    public String getNewVersionUrl() {
        return newVersionUrl;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "updateType=" + updateType +
                ", newVersionUrl='" + newVersionUrl + '\'' +
                ", newVersion='" + newVersion + '\'' +
                '}';
    }
}
