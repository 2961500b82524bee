/*
 * Shared SDK constants: the version string, a mutable customer-service phone number, the code
 * strings for registration and verification-code types, account and password length limits with
 * their messages, how many past accounts to keep, and message codes for the floating view.
 */
package com.game.sdk.util;

public class Constants {
    public static final String SdkVersion = "1.0.1";

    /**
     * Not final; it stays "" until some code assigns it. LiulianUtil.getPayCustomerPhone returns
     * whatever it holds at call time.
     */
    public static String HOTLINE = ""; //充值客服电话

    /* 注册类型 */
    public class REG_TYPE {
        public static final String REG_BY_ACCOUNT = "1";//手动输入注册
        public static final String REG_BY_RANDOM = "2";//随机注册
        public static final String REG_BY_PHONE = "3";//手机号注册
    }

    /* 获取验证码类型 */
    public class CODE_TYPE {
        public static final String LOGIN_PHONE_CODE = "1";//手机验证码登录

        public static final String BIND_PHONE_CODE = "2";//绑定手机

        public static final String FORGET_PHONE_CODE = "3";//忘记密码
    }

    //账号密码格式
    public static final String ACCOUNT_ERROR_MSG = "账号必须是2~15位数字、字母或下划线";
    public static final String PWD_ERROR_MSG = "密码必须是6~18位数字加字母组合";
    /**
     * These bounds are inclusive and must match the ranges written in the two messages above: 2 to
     * 15 for accounts and 6 to 18 for passwords.
     */
    public static final int ACCOUNT_MIN_LENGTH = 2;
    public static final int ACCOUNT_MAX_LENGTH = 15;
    public static final int PWD_MIN_LENGTH = 6;
    public static final int PWD_MAX_LENGTH = 18;

    //历史账号记录
    public static final int HISTORY_ACCOUNT_NUM = 5;

    /**
     * Distinct codes from 1001 to 1004, so a handler can branch on the message code without
     * overlap.
     */
    public static final int HANDLER_FLOAT_SMALL = 1001;
    public static final int HANDLER_POSITION_RIGHT = 1002;
    public static final int HANDLER_POSITION_LEFT = 1003;
    public static final int HANDLER_FLOAT_MOVE = 1004;
}
