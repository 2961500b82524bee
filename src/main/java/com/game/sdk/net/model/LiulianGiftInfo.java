/*
 * Holds one gift-center entry as plain mutable fields (type, id, count, title, content, end time
 * and a code), with nothing validated.
 */
package com.game.sdk.net.model;

/**
 * A gift in the gift center. gifttype 0 is claimed from the server; gifttype 1 already carries
 * its code in getCode.
 */
public class LiulianGiftInfo {
    /**
     * This class does not check the value, so types other than 0 and 1 pass through unchanged.
     */
    private int gifttype;
    private int giftId;
    private int giftNum;
    private String title;
    private String content;
    /**
     * The end time is kept as text and is not parsed here.
     */
    private String endTime;
    /**
     * Because the field is named getCode, its getter reads getGetCode; it stays null until set.
     */
    private String getCode;

    public int getGifttype() {
        return gifttype;
    }

    public void setGifttype(int gifttype) {
        this.gifttype = gifttype;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGetCode() {
        return getCode;
    }

    public void setGetCode(String getCode) {
        this.getCode = getCode;
    }
}
