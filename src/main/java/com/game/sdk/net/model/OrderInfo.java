/*
 * Holds the server's answer when an order is created: its id, an ext value and a hotline, all text
 * and read-only through getters.
 */
package com.game.sdk.net.model;

public class OrderInfo {
    private String orderid;
    private String ext;
    private String hotline;

    public String getOrderid() {
        return orderid;
    }

    public String getExt() {
        return ext;
    }

    public String getHotline() {
        return hotline;
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "orderid='" + orderid + '\'' +
                ", ext='" + ext + '\'' +
                ", hotline='" + hotline + '\'' +
                '}';
    }
}
