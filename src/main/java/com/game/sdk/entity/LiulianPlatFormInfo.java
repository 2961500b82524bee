/*
 * Keeps the platform's ids and key set at init next to the current login result, as plain fields
 * with accessors. The context and the app key can be written but have no getter in this class.
 */
package com.game.sdk.entity;

import android.content.Context;

import com.game.sdk.net.model.LoginReturn;

/**
 * Platform configuration read at init, plus the current login result in mUserInfo (null when
 * logged out).
 */
public class LiulianPlatFormInfo {
    private Context context;
    /**
     * site_Id, agentId and appId are ints that read 0 until their setters run.
     */
    private int site_Id;
    private int agentId;
    private int appId;
    private String appKey;
    private LoginReturn mUserInfo;

    public void setContext(Context context) {
        this.context = context;
    }

    public int getSite_Id() {
        return site_Id;
    }

    public void setSite_Id(int site_Id) {
        this.site_Id = site_Id;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public LoginReturn getmUserInfo() {
        return mUserInfo;
    }

    /**
     * getmUserInfo returns exactly what was last passed here, including null.
     */
    public void setmUserInfo(LoginReturn mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    @Override
    public String toString() {
        // The context is left out.
        return "LiulianPlatFormInfo{" +
                "site_Id=" + site_Id +
                ", agentId=" + agentId +
                ", appId=" + appId +
                ", appKey='" + appKey + '\'' +
                ", mUserInfo=" + mUserInfo +
                '}';
    }
}
