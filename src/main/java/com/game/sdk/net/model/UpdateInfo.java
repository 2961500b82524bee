package com.game.sdk.net.model;

/**
 * Version check result. UpdateDialog treats updateType 2 specially.
 */
public class UpdateInfo {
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
