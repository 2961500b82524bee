/*
 * Holds the pay URL and order id from the server's pay answer, both read-only through getters;
 * toString prints the two.
 */
package com.game.sdk.net.model;

public class FinalPayInfo {
    private String pay_url;
    private String orderid;

    public String getPay_url() {
        return pay_url;
    }

    public String getOrderid() {
        return orderid;
    }

    @Override
    public String toString() {
        return "FinalPayInfo{" +
                "pay_url='" + pay_url + '\'' +
                ", orderid='" + orderid + '\'' +
                '}';
    }
}
