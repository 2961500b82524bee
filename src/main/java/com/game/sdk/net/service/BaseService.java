/*
 * Holds the server endpoint addresses as compile-time constants, shared with the service classes
 * that extend it and use the names unqualified.
 */
package com.game.sdk.net.service;

public class BaseService {
    /**
     * Most endpoints are BaseUrl plus a member path. The payment endpoints are built on URL, the
     * host root without the API path.
     */
    public static final String BaseUrl = "https://www.sdk-host.example/api";
   public static final String URL = "https://www.sdk-host.example";

    public static final String ACTIVATE_GAME_URL = BaseUrl + "/member/device";
    public static final String REG_URL = BaseUrl + "/member/reg";
    public static final String LOGIN_URL = BaseUrl + "/member/login";
    public static final String VERIFY_LOGIN_TOKEN = BaseUrl + "/member/token";
    public static final String RANDOM_ACCOUNT_URL = BaseUrl + "/member/fastreg";
    public static final String BIND_PHONE_URL = BaseUrl + "/member/bind_phone_code";
    public static final String RETSET_PWD_URL = BaseUrl + "/member/reset";
    public static final String GET_PHONE_CODE = BaseUrl + "/member/code";
    public static final String GET_ORDER_URL = BaseUrl + "/member/addOrder";
    /**
     * Payment prepay, query and report all use URL rather than BaseUrl, so they sit outside the
     * API path.
     */
    public static final String GET_PAY_ULR =  URL + "/paycenter/pay/prepay";
    public static final String GET_GIFT_LIST_URL = BaseUrl + "/member/gift";
    /**
     * Equal to BaseUrl itself, with no path appended.
     */
    public static final String GET_GIFT_CODE_URL = BaseUrl;
    public static final String SUBMIT_ROLE_URL = BaseUrl + "/member/getUserInfo";
    public static final String LOGOUT_URL = BaseUrl + "/member/unlogin";
    public static final String CUSTOMER_URL = BaseUrl + "/member/customer";
    public static final String USER_AGREEMENTURL = BaseUrl + "/member/agreement";
    public static final String CHANGE_PWD = BaseUrl + "/member/password";
    public static final String UPDATE_URL = BaseUrl + "/member/checkVersion";
    public static final String FCM_URL = BaseUrl + "/member/setFcm";
    public static final String CHECK_ORDER_PAY_RESULT = URL + "/paycenter/pay/payQuery";
    public static final String CHECK_ORDER_REPORT = URL + "/paycenter/pay/report";

    public static final  String LOING_VISITOR=BaseUrl + "/member/tourist";
}
