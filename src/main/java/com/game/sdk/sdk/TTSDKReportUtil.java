/*
 * Wraps the AppLog analytics library so the rest of the SDK can report register, login, role,
 * purchase and user-id events. init reads the app id and app name from manifest meta-data and
 * configures AppLog only when both are present, setting isInit. Every instance report method
 * returns silently until init has succeeded, so init must run first. Purchases take a two-step
 * path: the current user is posted to a report endpoint, and the purchase is sent to AppLog only
 * when that reply asks for it.
 */
package com.game.sdk.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.LiulianParamKey;
import com.game.sdk.entity.LiulianPayInfo;
import com.game.sdk.net.model.BaseModel;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.net.model.ReportReturn;
import com.game.sdk.okhttp.OKHttpUtils;
import com.game.sdk.okhttp.ResultCallback;
import com.game.sdk.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSDKReportUtil {
    private static final String TAG = "TTSDKReportUtil";

    /**
     * Created lazily on the first getInstance call and shared from then on, so the isInit flag set
     * by init is seen by every later caller.
     */
    private static TTSDKReportUtil instance;

    private static Context mContext;

    private boolean isInit = false;

    //头条appid和name
    private static int TT_ID;
    private static String TT_NAME;

    public static TTSDKReportUtil getInstance() {
        if (instance == null) {
            instance = new TTSDKReportUtil();
        }
        return instance;
    }

    /**
     * Written by the observer registered in setOaid whenever AppLog delivers an OAID; nothing in
     * this class reads it.
     */
    private static IOaidObserver.Oaid mOaid;

    //初始化头条SDK
    public void init(Context context) {
        this.mContext = context;

        TT_NAME = CommonUtil.getStringFromMateData(context, LiulianParamKey.LLHY_TT_APP_NAME);
        TT_ID = CommonUtil.getIntFromMateData(context, LiulianParamKey.LLHY_TT_APP_ID);

        // getIntFromMateData returns 0 and getStringFromMateData returns "" when a key is missing,
        // so either value marks the library as unconfigured and leaves isInit false.
        if (TT_ID == 0 ||
                TextUtils.isEmpty(TT_NAME)) {
            isInit = false;
            return;
        }

        
        // AppLog takes the id as a string, so the int read from meta-data is converted by
        // concatenation; for example, 1234 becomes "1234".
        final InitConfig config = new InitConfig("" + TT_ID, "" + TT_NAME);
        config.setUriConfig(0);
        AppLog.setEnableLog(false);
        config.setEnablePlay(true);
        AppLog.init(mContext, config);
        // These header fields travel with AppLog's uploads, which lets the receiving side tell
        // which app id and name sent them.
        HashMap<String, Object> additionalHeader = new HashMap<>();
        additionalHeader.put("firm", "demo");
        additionalHeader.put("developer", "example_dev");
        additionalHeader.put("tt-appid", TT_ID);
        additionalHeader.put("tt-appname", TT_NAME);
        AppLog.setHeaderInfo(additionalHeader);

        String useruniqueid = AppLog.getUserUniqueID();
        Log.i(TAG, "useruniqueid:" + useruniqueid);
        Log.i(TAG, TT_ID + "-" + TT_NAME);

        isInit = true;
        Log.i(TAG, "头条上报初始化成功");
    }


    //注册上报
    public void registReport(String regstType){
        if (!isInit) {
            return;
        }

        //注册，regstType：注册渠道；success：成功是否成功
        GameReportHelper.onEventRegister(regstType, true);
        Log.i(TAG, "注册上报成功");
    }


    public void payReport(final LiulianPayInfo payParams) {
        if (!isInit) {
            return;
        }

        // The uid and uname of the logged-in user are the only fields posted, so this needs an
        // earlier login to have filled LiulianSdkCenter.
        LoginReturn loginInfo = LiulianSdkCenter.getInstance().getLoginInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", loginInfo.getUid());
        params.put("uname", loginInfo.getUname());

        // 先询问服务端是否需要上报此次支付
        OKHttpUtils.getInstance().doPost(params, "https://www.sdk-report.example/paycenter/pay/report",
                new ResultCallback<BaseModel<ReportReturn>>() {
                    @Override
                    public void httpSuccess(BaseModel<ReportReturn> model) {
                        Log.e(TAG, "" + model.getData());
                        // Reporting happens only when all three hold: code 200, non-null data and
                        // a needreport flag of true. Any other reply, or a failed request, sends
                        // nothing to AppLog.
                        if (model.getCode() == 200 &&
                                model.getData() != null &&
                                model.getData().isNeedreport()) {
                            try {
                                // The product name is passed as both the content type and the
                                // content name; the currency is fixed to "￥" and success to true.
                                // An exception from the library is printed, and the success log
                                // below still runs.
                                GameReportHelper.onEventPurchase("" + payParams.getProductName(), "" + payParams.getProductName(),
                                        "" + payParams.getProductId(), payParams.getBuyNum(),
                                        "demo", "￥", true, payParams.getPrice());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Log.i(TAG, "支付上报成功");

                        }else {
                            Log.e(TAG, "无需上报");
                        }
                    }

                    @Override
                    public void httpFail(int code, String errMsg) {
                        Log.e(TAG, "" + errMsg);
                    }
                });

    }



    //登录上报
    public void loginReport(String loginType) {

        if (!isInit) {
            return;
        }

        //登录，loginType：登录渠道；success：成功是否成功
        GameReportHelper.onEventLogin(loginType + "", true);

    }

    //角色上报：1为创建角色，2为角色升级
    public void roleReport(String rolename, int rolelevel, int rolelevelup) {

        if (!isInit) {
            return;
        }

        // The second argument selects the event: 1 reports role creation with the name, and 2
        // reports a level-up carrying the third argument. For example, roleReport("hero", 2, 30)
        // reports level 30. Any other value sends nothing.
        if (rolelevel == 1) {
            GameReportHelper.onEventCreateGameRole(rolename);
        }else if (rolelevel == 2) {
            //level：角色等级
            GameReportHelper.onEventUpdateLevel(rolelevelup);
        }

    }

    /************************************************** 自定义上报 ***************************************************/

    public static void customEventReport() {
        // Static and not gated by isInit, so it calls AppLog whether or not init succeeded.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3("custom_event", jsonObject);
    }
    


    public void setUserUniqueID(String useruniqueid){
        if (!isInit){
            return;
        }

        Log.i("tfz", "------设置用户唯一id-----------" + useruniqueid );
        // After this call, AppLog ties later events to this id in place of the one it logged
        // during init.
        AppLog.setUserUniqueID(useruniqueid);
    }






    /**
     * Not gated by isInit; it only registers the observer that fills mOaid.
     */
    public void setOaid(){
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                mOaid = oaid;
            }
        });
    }
}
