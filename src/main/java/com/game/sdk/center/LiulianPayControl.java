/*
 * Carries a purchase through the server. A reused pay dialog is given the current LiulianPayInfo.
 * requestOrderByService builds the order form from that info, the current user held by
 * LiulianSdkCenter and the platform ids, adds an MD5 sign and a timestamp, and posts it.
 * requestPayUrlFormServer and checkOrderPayResult then act on an order id. Each request passes
 * data or a message to the caller's HttpCallBack on success, and only the message on failure.
 */
package com.game.sdk.center;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.game.sdk.dialog.LiulianPayDialog;
import com.game.sdk.entity.LLUserInfo;
import com.game.sdk.entity.LiulianPayInfo;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.BaseModel;
import com.game.sdk.net.model.FinalPayInfo;
import com.game.sdk.net.model.OrderInfo;
import com.game.sdk.okhttp.OKHttpUtils;
import com.game.sdk.okhttp.ResultCallback;
import com.game.sdk.util.common.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * Used through getInstance, so one mPayDialog is shared by every caller.
 */
public class LiulianPayControl {
    private LiulianPayDialog mPayDialog;
    private static LiulianPayControl instance;
    private static final String TAG = "LiulianPayControl";

    public static LiulianPayControl getInstance() {
        if (instance == null) {
            instance = new LiulianPayControl();
        }
        return instance;
    }

    /**
     * The dialog is built once, but setPayInfo runs on every call, so the reused dialog carries
     * the latest purchase. The context argument is not used.
     */
    public LiulianPayDialog createPayDialog(Context mActivity, LiulianPayInfo info) {
        if (mPayDialog == null) {
            mPayDialog = new LiulianPayDialog();
        }
        mPayDialog.setPayInfo(info);
        return mPayDialog;
    }

    public void requestOrderByService(Activity mActivity, LiulianPayInfo info, final HttpCallBack<OrderInfo> callBack) {
        Map<String, Object> param = new HashMap<>();
        // The user fields below are read without a null check, so getUserInfo must return a user.
        LLUserInfo userInfo = LiulianSdkCenter.getInstance().getUserInfo(mActivity);

        param.put("uid", userInfo.getUserID());
        param.put("uname", userInfo.getUserName());
        param.put("sessionid", userInfo.getUserToken());
        // Appending an empty string turns each value into text, and turns any null object field
        // into the text "null".
        param.put("money", info.getPrice() + "");
        param.put("extension", info.getExtension() + "");
        param.put("rolename", info.getRoleName() + "");
        param.put("roleid", info.getRoleId() + "");
        param.put("rolelevel", info.getRoleLevel() + "");
        param.put("serverid", info.getServerId() + "");
        param.put("servername", info.getServerName() + "");
        param.put("productid", info.getProductId() + "");
        param.put("productname", info.getProductName() + "");
        long time = System.currentTimeMillis();
        int agent_Id = LiulianSdkCenter.getInstance().getmPlatFormInfo().getAgentId();
        int siteId = LiulianSdkCenter.getInstance().getmPlatFormInfo().getSite_Id();
        int appId = LiulianSdkCenter.getInstance().getmPlatFormInfo().getAppId();

        // The sign is the MD5 of one expression over price, user id, agent, app and site ids,
        // server id and time, in that order. The time inside it is the same value sent as "time",
        // so both must come from this single clock read.
        String waitMD5 = info.getPrice() + userInfo.getUserID() + agent_Id + appId + siteId + info.getServerId() + time;  //要算md5的字符串
        String sign = MD5.getMD5String(waitMD5);
        param.put("sign", sign);
        param.put("time", time + "");
        // md5Value and payType are sent empty when the order is created; the pay type is supplied
        // later to requestPayUrlFormServer.
        param.put("md5Value", "");
        param.put("payType", "");
        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/api/member/addOrder", new ResultCallback<BaseModel<OrderInfo>>() {

            @Override
            public void httpSuccess(BaseModel<OrderInfo> model) {
                Log.i("llhy", "requestOrderByService-result:" + model);
                callBack.success(model.getData());
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });
    }


    /**
     * Posts an order id and pay type to the prepay endpoint and passes back the FinalPayInfo from
     * the response.
     */
    public void requestPayUrlFormServer(String payType, String orderId, final HttpCallBack<FinalPayInfo> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("orderId", orderId);
        param.put("payType", payType);

        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/paycenter/pay/prepay", new ResultCallback<BaseModel<FinalPayInfo>>() {

            @Override
            public void httpSuccess(BaseModel<FinalPayInfo> model) {
                Log.i("llhy", "requestPayUrlFormServer-result:" + model);
                callBack.success(model.getData());
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });
    }

    /**
     * Success reports the model's message, not its data, so the result text is whatever the server
     * put there.
     */
    public void checkOrderPayResult(String orderId, final HttpCallBack<String> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("orderId", orderId);

        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/paycenter/pay/payQuery", new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel model) {
                Log.i("llhy", "checkOrderPayResult-result:" + model);
                callBack.success(model.getMsg());
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });
    }
}
