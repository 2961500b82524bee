/*
 * String constants: the name of an .ini config file and the key names looked up for an app id, an
 * app key and two TT entries.
 */
package com.game.sdk.entity;

public class LiulianParamKey {
    public static final String LLHY_CONFIG_INI = "llhyConfig.ini";

    public static final String LLHY_APP_ID = "LLHY_APP_ID";
    public static final String LLHY_APP_KEY = "LLHY_APP_KEY";


    /**
     * The constant name and its value differ: LLHY_TT_APP_NAME holds "LLHY_TT_NAME", and
     * LLHY_TT_APP_ID holds "LLHY_TT_ID".
     */
    public static final String LLHY_TT_APP_NAME = "LLHY_TT_NAME";
    public static final String LLHY_TT_APP_ID = "LLHY_TT_ID";
}
