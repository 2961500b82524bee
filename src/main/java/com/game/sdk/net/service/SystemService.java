/*
 * Sends the SDK's system-level requests: a one-time device activation report, role data uploads,
 * and update, customer-service and agreement lookups. All traffic goes through the OKHttpUtils
 * singleton to endpoints inherited from BaseService. The two reports build a parameter map and run
 * a blocking post on a new thread, ignoring the reply apart from a log line. The three lookups use
 * the asynchronous calls and pass only the data part of a BaseModel, or the error text, to the
 * caller's HttpCallBack.
 */
package com.game.sdk.net.service;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.game.sdk.activity.LiulianAgreementActivity;
import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.DeviceParameter;
import com.game.sdk.entity.LiulianRoleInfo;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.BaseModel;
import com.game.sdk.net.model.CustomerReturn;
import com.game.sdk.net.model.UpdateInfo;
import com.game.sdk.okhttp.OKHttpUtils;
import com.game.sdk.okhttp.ResultCallback;
import com.game.sdk.util.CommonUtil;
import com.game.sdk.util.common.MD5;
import com.game.sdk.util.common.SPUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemService extends BaseService {

    /**
     * A directory on external storage, named after the MD5 of the package name, marks that the
     * report was made. The shared-preference isActivate flag is only logged and plays no part in
     * the decision.
     */
    public void activateReport(Activity context) {
        Log.d("llhy", "activateReport-" + SPUtils.get(context, LiulianLoginControl.LLHY_SP_FILE, "isActivate", false));
        File fileManager = new File(Environment.getExternalStorageDirectory(), "" + MD5.getMD5String("" + context.getPackageName()));
        Log.d("llhy", "activateReport-" + fileManager.getName() + ";" + fileManager.exists());
        // Nothing happens without a network. The directory is created before the post starts, so a
        // post that fails is not sent again on later calls while the directory exists.
        if (!fileManager.exists() && CommonUtil.isNetWorkAvailable(context)) {
            Log.e("llhy", "-----------activateReport----------------");
            fileManager.mkdirs();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The report carries whatever the SDK center's device parameters hold when the
                    // worker thread runs.
                    DeviceParameter deviceParameter = LiulianSdkCenter.getInstance().getmDeviceParam();
                    Map<String, Object> deviceInfoParam = new HashMap<>();
                    deviceInfoParam.put("androidVersion", deviceParameter.getSystemsdkversion());
                    deviceInfoParam.put("cpuCores", deviceParameter.getCpuCores() + "");
                    deviceInfoParam.put("cpuHz", deviceParameter.getCpuHz() + "");
                    deviceInfoParam.put("imei", deviceParameter.getImei());
                    deviceInfoParam.put("ipAdress", deviceParameter.getIp());
                    deviceInfoParam.put("networkType", deviceParameter.getNetwork());
                    deviceInfoParam.put("totalMemory", deviceParameter.getTotalMemory());
                    deviceInfoParam.put("uuid", deviceParameter.getUuid());
                    // uid is set from the login that triggers this report; token is sent empty.
                    deviceInfoParam.put("uid", deviceParameter.getUid());
                    deviceInfoParam.put("token", "");

                    // doSyncPost blocks this worker thread, not the caller's, and its result is
                    // only logged.
                    Log.i("llhy", "activateReport->" + OKHttpUtils.getInstance().doSyncPost(ACTIVATE_GAME_URL, deviceInfoParam));
                }
            }).start();
        }
    }


    /**
     * 提交角色信息
     */
    public void submitRoleInfoToServer(LiulianRoleInfo info, String uid) {
        // Concatenating with "" turns each of these fields into text and a null value into the
        // string "null". The gender, guild, power, profession and vip fields are put as their
        // getters return them.
        Map<String, Object> param = new HashMap<>();

        param.put("uid", uid + "");
        param.put("dataType", info.getDataType() + "");//上报类型

        param.put("serverid", info.getServerID() + "");// 服务器ID
        param.put("serverName", info.getServerName() + "");// 服务器名称
        param.put("roleId", info.getRoleID() + "");// 角色ID
        param.put("roleName", info.getRoleName() + "");// 角色名称
        param.put("roleLevel", info.getRoleLevel() + "");// 角色等级
        param.put("roleCreateTime", info.getRoleCreateTime() + "");// 角色创建时间
        param.put("moneyNum", info.getMoneyNum() + "");// 用户余额
        param.put("gender", info.getGender());//性别
        param.put("guildId", info.getGuildId());// 军团/帮会ID
        param.put("guildLeader", info.getGuildLeader());//军团长
        param.put("guildLevel", info.getGuildLevel());//军团等级
        param.put("guildName", info.getGuildName());// 军团/帮会名
        param.put("guildroleid", info.getGuildroleid());//军团职务ID
        param.put("guildrolename", info.getGuildrolename());// 军团/帮会中职位名
        param.put("power", info.getPower());//角色战力
        param.put("profession", info.getProfession());//角色职业
        param.put("professionid", info.getProfessionid());//角色职业ID
        param.put("professionroleid", info.getProfessionroleid());//角色职业等级ID
        param.put("professionrolename", info.getProfessionrolename());//角色职业等级
        param.put("vip", info.getVip());//角色VIP等级
        // The anonymous Runnable captures the map and posts it on a new thread, so the method
        // returns at once and no result or error reaches the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OKHttpUtils.getInstance().doSyncPost(SUBMIT_ROLE_URL, param);
            }
        }).start();

    }

    /**
     * 检查SDK 更新
     */
    public void checkUpdate(String version, final HttpCallBack<UpdateInfo> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("cur_version", version);
        // The request is asynchronous, and on success the callback gets just the data part of the
        // BaseModel.
        OKHttpUtils.getInstance().doPost(param, UPDATE_URL, new ResultCallback<BaseModel<UpdateInfo>>() {
            @Override
            public void httpSuccess(BaseModel<UpdateInfo> result) {
                Log.i("llhy", "checkUpdate-->result:" + result);
                callback.success(result.getData());
            }

            @Override
            public void httpFail(int code, String error) {
                // The numeric failure code is dropped, here and in the two lookups below;
                // HttpCallBack.fail receives only the message.
                callback.fail(error);
            }
        });
    }

    public void getCustomerFormServer (final HttpCallBack<CustomerReturn> callback) {
        Map<String, Object> param = new HashMap<>();
        // Posts an empty parameter map. The reply is parsed as a BaseModel holding a Customer list
        // and repackaged into a CustomerReturn, so the callback type differs from the response
        // type.
        OKHttpUtils.getInstance().doPost(param, CUSTOMER_URL, new ResultCallback<BaseModel<List<CustomerReturn.Customer>>>() {
            @Override
            public void httpSuccess(BaseModel<List<CustomerReturn.Customer>> result) {
                Log.i("llhy", "getCustomerFormServer-->result:" + result);
                CustomerReturn customerReturn = new CustomerReturn();
                // The server's list, when it sends one, is appended to the new CustomerReturn's
                // empty data list.
                if (result.getData() != null) customerReturn.getData().addAll(result.getData());
                callback.success(customerReturn);
            }

            @Override
            public void httpFail(int code, String error) {
                callback.fail(error);
            }
        });
    }

    public void getAgreementFormServer(final HttpCallBack<LiulianAgreementActivity.AgreeMentContent> callBack){
        // A GET with no parameters; the data part, typed as the agreement content class nested in
        // LiulianAgreementActivity, goes to the callback unchanged.
        OKHttpUtils.getInstance().doAsyncGet(USER_AGREEMENTURL, new ResultCallback<BaseModel<LiulianAgreementActivity.AgreeMentContent>>() {

            @Override
            public void httpSuccess(BaseModel<LiulianAgreementActivity.AgreeMentContent> result) {
                Log.i("llhy", "getAgreementFormServer-->result:" + result);
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String error) {
                callBack.fail(error);
            }
        });

    }


}
