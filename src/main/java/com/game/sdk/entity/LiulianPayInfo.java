/*
 * Carries one purchase request from the game through the pay flow as twelve plain mutable fields.
 * They cover the product, the buying role and server, and the two order values added later.
 * Nothing here validates or converts input: ints start at 0 and Strings at null until set, and
 * toString prints all twelve fields.
 */
package com.game.sdk.entity;

/**
 * Pay request from the game. orderID and extension are filled in from the server's order before
 * the pay dialog opens.
 */
public class LiulianPayInfo {
    /**
     * Quantity as a whole number; it reads 0 if the game never sets it.
     */
    private int buyNum;
    /**
     * Whole-number price; this class does not fix its unit.
     */
    private int price;
    /**
     * An int here, while LiulianRoleInfo keeps roleLevel as a String.
     */
    private int roleLevel;
    private String extension;
    /**
     * Kept as text, unlike the int price and quantity.
     */
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Null until the server's order is known, so code that reads it earlier gets null.
     */
    private String orderID;

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * productDesc has no getter; within this class only toString reads it.
     */
    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    @Override
    public String toString() {
        return "LiulianPayInfo{" +
                "buyNum=" + buyNum +
                ", price=" + price +
                ", roleLevel=" + roleLevel +
                ", extension='" + extension + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", orderID='" + orderID + '\'' +
                '}';
    }
}
