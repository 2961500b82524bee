/*
 * Lazily created process-wide singleton holding an OAID string; getInstance is synchronized so
 * concurrent first calls still create only one instance.
 */
package com.game.sdk.util;

public class OaidSdk {

    private static OaidSdk instance;

    // 没有OAID提供方时为空
    private String oaid = "";

    private OaidSdk() {
    }

    public static synchronized OaidSdk getInstance() {
        if (instance == null) {
            instance = new OaidSdk();
        }
        return instance;
    }

    public String getOAID() {
        return oaid;
    }
}
