/*
 * Handles SDK accounts on the client side. It keeps one shared set of login, registration and
 * forgot-password dialogs, stores an auto-login flag and the last login in one SharedPreferences
 * file, keeps a capped name/password history in another, and sends account requests to the
 * platform's member endpoints. Each network method builds a form map and posts it, or issues a
 * GET, through the shared OKHttpUtils instance, then relays the ResultCallback to the caller's
 * callback. On success the caller gets the model's data or a fixed message; on failure it gets
 * only the server message, and the code is dropped. None of the network methods records a login,
 * so setLastLoginAccount and addNewAccount have to be called separately.
 */
package com.game.sdk.center;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.dialog.ForGetPwdDialog;
import com.game.sdk.dialog.LiulianLoginDialog;
import com.game.sdk.dialog.LiulianRegistDialog;
import com.game.sdk.dialog.UserAccountDialog;
import com.game.sdk.entity.LiulianHistoryAccount;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.BaseModel;
import com.game.sdk.net.model.LiulianGiftInfo;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.net.model.RandomAccount;
import com.game.sdk.net.model.RegisterModel;
import com.game.sdk.okhttp.OKHttpUtils;
import com.game.sdk.okhttp.ResultCallback;
import com.game.sdk.util.Constants;
import com.game.sdk.util.common.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reached through getInstance as one process-wide object. The dialog fields are static, so they
 * are shared no matter how many instances exist.
 */
public class LiulianLoginControl {

    private static final String TAG = LiulianLoginControl.class.getSimpleName();

    /**
     * Preferences file whose keys are user names and whose values are saved passwords. A
     * non-String value would make the cast in getAllHistoryAccount throw; that exception is caught
     * there, and the accounts read so far are returned.
     */
    public static final String HISTORY_ACCOUNT_FILE = "llhy_history_account.xml";
    /**
     * Separate file that holds the auto-login flag and the four last-login fields named below.
     */
    public static final String LLHY_SP_FILE = "liuliansdk.xml";
    public static final String LLHY_AUTO_LOGIN = "llhy_auto_login";
    public static final String LAST_LOGIN_ACCOUNT = "llhy_account";
    public static final String LAST_LOGIN_PWD = "llhy_password";
    public static final String LAST_LOGIN_TOKEN = "llhy_token";
    public static final String LAST_LOGIN_UID = "llhy_uid";

    /**
     * Static, so a dialog stays alive across calls until clearAllDialog drops it; the create
     * methods hand back the same object each time.
     */
    private static LiulianLoginDialog mLoginDialog;
    private static LiulianRegistDialog mRegistDialog;
    private static ForGetPwdDialog mForgetPasswordDialog;
    private static LiulianLoginControl instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static LiulianLoginControl getInstance() {
        if (instance == null) {
            instance = new LiulianLoginControl();
        }
        return instance;
    }

    /**
     * The context argument is not used. The dialog is built once, and that object is returned
     * until clearAllDialog resets the field.
     */
    public LiulianLoginDialog createLoginDialog(Context context) {
        if (mLoginDialog == null) {
            mLoginDialog = new LiulianLoginDialog();
        }
        return mLoginDialog;
    }

    /**
     * Same build-once reuse as createLoginDialog.
     */
    public ForGetPwdDialog createForgetPwdDialog(Context context) {
        if (mForgetPasswordDialog == null) {
            mForgetPasswordDialog = new ForGetPwdDialog();
        }
        return mForgetPasswordDialog;
    }

    /**
     * Same build-once reuse as createLoginDialog.
     */
    public LiulianRegistDialog createRegistDialog(Context context) {
        if (mRegistDialog == null) {
            mRegistDialog = new LiulianRegistDialog();
        }
        return mRegistDialog;
    }

    /**
     * 清除所有弹窗实例引用
     */
    public void clearAllDialog() {
        // Dismissing first closes a dialog that is still showing; nulling the field makes the next
        // create call build a new one.
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
        if (mRegistDialog != null) {
            mRegistDialog.dismiss();
            mRegistDialog = null;
        }
        if (mForgetPasswordDialog != null) {
            mForgetPasswordDialog.dismiss();
            mForgetPasswordDialog = null;
        }
    }

    public void getServiceInfo() {


    }

    public void setAutoLogin(Context context, boolean isAuto) {
        SPUtils.put(context, LLHY_SP_FILE, LLHY_AUTO_LOGIN, isAuto);
    }

    public boolean isAutoLogin(Context context) {
        // Returns false when the flag was never written, because false is the default passed to
        // SPUtils.
        return (boolean) SPUtils.get(context, LLHY_SP_FILE, LLHY_AUTO_LOGIN, false);
    }

    /**
     * Prefers the stored last-login fields and otherwise falls back to the history list, whose
     * entries carry only name and password. If neither source has data, the result is a new
     * account with no fields set.
     */
    public LiulianHistoryAccount getLastLoginAccount(Activity activity) {
        LiulianHistoryAccount account = new LiulianHistoryAccount();
        String uname = (String) SPUtils.get(activity, LLHY_SP_FILE, LAST_LOGIN_ACCOUNT, "");
        String pwd = (String) SPUtils.get(activity, LLHY_SP_FILE, LAST_LOGIN_PWD, "");
        String uid = (String) SPUtils.get(activity, LLHY_SP_FILE, LAST_LOGIN_UID, "");
        String token = (String) SPUtils.get(activity, LLHY_SP_FILE, LAST_LOGIN_TOKEN, "");
        // The history is read even when the stored fields end up being used.
        List<LiulianHistoryAccount> allAccount = getAllHistoryAccount(activity);

        // Either pair is enough. For example, a login saved with uid "7" and a token, but with
        // empty name and password, passes the second test and is returned with an empty name and
        // password.
        if ((!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(pwd))
                || (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid))) {
            account.setUname(uname);
            account.setPwd(pwd);
            account.setToken(token);
            account.setUid(uid);
        } else {
            if (allAccount != null && allAccount.size() > 0) {
                // The list follows the iteration order of the preferences map, so this is the last
                // entry in that order, not a tracked most-recent login.
                account = allAccount.get(allAccount.size() - 1);
                Log.i(TAG, "u:" + account.getUname() + ", ");
            }
        }
        return account;
    }

    /**
     * A null argument leaves the stored value in place, while an empty string overwrites it. For
     * example, passing a null token after a password login keeps the old token next to the new
     * name.
     */
    public void setLastLoginAccount(Context context, String uname, String pwd, String uid, String token) {
        if (pwd != null) {
            SPUtils.put(context, LLHY_SP_FILE, LAST_LOGIN_PWD, pwd);
        }
        if (uname != null) {
            SPUtils.put(context, LLHY_SP_FILE, LAST_LOGIN_ACCOUNT, uname);
        }
        if (token != null) {
            SPUtils.put(context, LLHY_SP_FILE, LAST_LOGIN_TOKEN, token);
        }
        if (uid != null) {
            SPUtils.put(context, LLHY_SP_FILE, LAST_LOGIN_UID, uid);
        }
    }

    /**
     * 保存登录过的账户到历史记录
     */
    public void addNewAccount(Context context, String uname, String pwd) {
        // Entries without a password are never stored, so a login known only by uid and token
        // never reaches the history file.
        if (pwd == null || TextUtils.isEmpty(pwd)) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(HISTORY_ACCOUNT_FILE, Context.MODE_PRIVATE);
        // A non-empty saved password means the name is already present. In that case pruning is
        // skipped and only the password is replaced below.
        String savedPwd = preferences.getString(uname, "");
        SharedPreferences.Editor edit = preferences.edit();
        //如果之前没有保存过账号密码
        if (TextUtils.isEmpty(savedPwd)) {
            Map<String, ?> maps = preferences.getAll();
            Iterator<? extends Map.Entry<String, ?>> iterator = maps.entrySet().iterator();
            // Entries are removed from the snapshot map as well as from the editor, so the size
            // test shrinks; the loop stops once the count is below Constants.HISTORY_ACCOUNT_NUM
            // or the entries run out. For example, with a limit of 3 and three saved names, the
            // first name in iteration order that is not the last-login name is dropped, leaving
            // two plus the new one.
            while (iterator.hasNext() && maps.size() >= Constants.HISTORY_ACCOUNT_NUM) {
                Map.Entry<String, ?> entry = iterator.next();
                // Whatever name sits in the last-login field is kept, even when it comes up first
                // in iteration.
                String lastLogin = (String) SPUtils.get(context, LLHY_SP_FILE, LAST_LOGIN_ACCOUNT, "");

                if (!entry.getKey().equals(lastLogin)) {
                    iterator.remove();
                    edit.remove(entry.getKey());
                }
            }
        }

        edit.putString(uname, pwd);
        // commit writes synchronously, so the new entry is stored by the time the method returns.
        edit.commit();
    }

    public List<LiulianHistoryAccount> getAllHistoryAccount(Activity activity) {
        // Builds one account per stored name, with only name and password set. An empty file gives
        // an empty list.
        List<LiulianHistoryAccount> accounts = new ArrayList<>();
        try {
            SharedPreferences preferences = activity.getSharedPreferences(HISTORY_ACCOUNT_FILE, Context.MODE_PRIVATE);
            Map<String, ?> maps = preferences.getAll();
            for (Map.Entry<String, ?> entry : maps.entrySet()) {
                LiulianHistoryAccount account = new LiulianHistoryAccount();
                account.setUname(entry.getKey());
                account.setPwd((String) entry.getValue());
                accounts.add(account);
            }
        } catch (Exception e) {
            Log.e(TAG, "get history account error");
            e.printStackTrace();
        }

        return accounts;
    }

    /**
     * 从历史记录中删除账户
     */
    public boolean removeHistoryAccount(Context context, String uname) {
        // Returns true once commit has been called, whether or not the name was present and
        // whatever commit reported. It returns false only if an exception is thrown.
        boolean removed = false;
        try {
            SharedPreferences preferences = context.getSharedPreferences(HISTORY_ACCOUNT_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.remove(uname);
            edit.commit();
            removed = true;
        } catch (Exception e) {

        }
        return removed;
    }

    /**
     * 通过账号密码登陆
     * @param uname
     * @param pwd
     * @param callback
     */
    public void loginByAccount(String uname, String pwd, final HttpCallBack<LoginReturn> callback) {
        // Posts the name and password to the member login endpoint. On success the caller receives
        // the LoginReturn inside the model; on failure it receives only the message.
        Map<String, Object> param = new HashMap<>();
        param.put("uname", uname);
        param.put("pwd", pwd);
        Log.e("llhy", "param uname:" + uname);

        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/api/member/login", new ResultCallback<BaseModel<LoginReturn>>() {

            @Override
            public void httpSuccess(BaseModel<LoginReturn> model) {
                Log.i("llhy", "loginByAccount-->success:" + model);
                callback.success(model.getData());
            }

            @Override
            public void httpFail(int code, String message) {
                Log.e("llhy", "result:" + message);
                callback.fail(message);
            }
        });

    }

    /**
     * 通过手机号短信登陆
     * @param phone
     * @param code
     * @param callback
     */
    public void loginByPhone(String phone, String code, final HttpCallBack<LoginReturn> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        param.put("code", code);
        // Uses the same endpoint as loginByAccount and differs only in its fields: phone, code,
        // and reg_type set to the phone type.
        param.put("reg_type", Constants.REG_TYPE.REG_BY_PHONE);

        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/api/member/login", new ResultCallback<BaseModel<LoginReturn>>() {

            @Override
            public void httpSuccess(BaseModel<LoginReturn> model) {

                Log.i("llhy", "loginByPhone-success:" + model);
                callback.success(model.getData());
            }

            @Override
            public void httpFail(int code, String message) {
                Log.e("llhy", "result:" + message);
                callback.fail(message);
            }
        });

    }

    /**
     * 游客登陆
     * @param loginReturnHttpCallBack
     */
    public void loginByVisitor(final HttpCallBack<LoginReturn> loginReturnHttpCallBack) {
        // Sends an empty form, so the response alone supplies the LoginReturn.
        HashMap<String, Object> param = new HashMap<>();
        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/api/member/tourist", new ResultCallback<BaseModel<LoginReturn>>() {

            @Override
            public void httpSuccess(BaseModel<LoginReturn> model) {
                Log.i("llhy", "loginByVisitor-->success:" + model);
                loginReturnHttpCallBack.success(model.getData());
            }

            @Override
            public void httpFail(int code, String message) {
                Log.e("llhy", "result:" + message);
                loginReturnHttpCallBack.fail(message);
            }
        });
    }

    /**
     * 刷新账号密码
     * @param getRandomAccount
     */
    public void refreshAccount(final HttpCallBack<RandomAccount> getRandomAccount) {
        // The only GET in this class. It sends no parameters and passes back the RandomAccount
        // from the response data.
        OKHttpUtils.getInstance().doAsyncGet("https://www.sdk-platform.example/api/member/fastreg", new ResultCallback<BaseModel<RandomAccount>>() {

            @Override
            public void httpSuccess(BaseModel<RandomAccount> model) {
                Log.i("llhy", "refreshAccount-->success:" + model);
                getRandomAccount.success(model.getData());
            }

            @Override
            public void httpFail(int code, String message) {
                Log.e("llhy", "result:" + message);
                getRandomAccount.fail(message);
            }
        });

    }

    /**
     * 快速注册
     * @param uname
     * @param pwd
     * @param callBack
     */
    public void quickRegist(String uname, String pwd, final HttpCallBack<RegisterModel> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("uname", uname);
        param.put("pwd", pwd);
        // reg_type marks this as account registration, just as loginByPhone sends the phone type.
        param.put("reg_type", Constants.REG_TYPE.REG_BY_ACCOUNT);

        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/api/member/reg", new ResultCallback<BaseModel<RegisterModel>>() {
            @Override
            public void httpSuccess(BaseModel<RegisterModel> model) {
                Log.i("llhy", "quickRegist-->success:" + model);
                callBack.success(model.getData());
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });
    }

    /**
     * 获取短信验证码
     * @param phone
     * @param uname
     * @param type
     * @param callBack
     */
    public void getPhoneCode(String phone, String uname, String type, final HttpCallBack<String> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        param.put("uname", uname);
        param.put("type", type);

        // The raw BaseModel type is used because the response body is never read; success reports
        // a fixed message instead.
        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/api/member/code", new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel model) {
                Log.e("llhy", "getPhoneCode-->result:" + model);
                callBack.success("验证码已发送，请注意查收");
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });

    }

    /**
     * 验证短信验证码
     * @param phone
     * @param code
     * @param type
     * @param callBack
     */
    public void checkPhoneCode(String phone, String code, String type, final HttpCallBack<String> callBack) {
        //未向服务端校验，直接返回成功
        callBack.success("验证码验证成功");
    }

    /**
     * 注销登录（服务端）
     * @param uname
     * @param uid
     * @param logoutCallback
     */
    public void logout(String uname, String uid, final UserAccountDialog.LogoutCallback logoutCallback) {
        // Reports to UserAccountDialog.LogoutCallback rather than HttpCallBack. The locally saved
        // last-login fields and history are left untouched here.
        Map<String, Object> param = new HashMap<>();
        param.put("uname", uname);
        param.put("uid", uid);
        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/api/member/unlogin", new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel model) {
                Log.e("llhy", "result:" + model);
                logoutCallback.success("注销成功");
            }

            @Override
            public void httpFail(int errorCode, String msg) {
                Log.e("llhy", "result:" + msg);
                logoutCallback.fail(msg);
            }
        });
    }


    /**
     * 绑定手机号
     * @param uname
     * @param uid
     * @param phone
     * @param code
     * @param callBack
     */
    public void bindingPhone(String uname, String uid, String phone, String code, final HttpCallBack<String> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        param.put("uname", uname);
        param.put("uid", uid);
        param.put("code", code);
        // Success ignores the response body and reports a fixed message.
        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/api/member/bind_phone_code", new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel model) {
                Log.i("llhy", "result-->getcode:" + model);
                callBack.success("绑定手机成功");
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });
    }

    /**
     * 重置密码
     * @param uname
     * @param phone
     * @param password
     * @param code
     * @param callBack
     */
    public void resetPwd(String uname, String phone, String password, String code, final HttpCallBack<String> callBack) {
        // Only the server password changes. A history entry for this name keeps its old password
        // until addNewAccount is called with the same name.
        Map<String, Object> param = new HashMap<>();
        param.put("pwd", password);
        param.put("phone", phone);
        param.put("uname", uname);
        param.put("code", code);
        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/api/member/reset", new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel model) {
                Log.i("llhy", "result-->getcode:" + model);
                callBack.success("重置密码成功");
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });
    }


    /**
     * 修改登录密码
     * @param uname
     * @param oldPwd
     * @param newPwd
     * @param callBack
     */
    public void changePwd(String uname, String oldPwd, String newPwd, final HttpCallBack<String> callBack) {
        Map<String, Object> param = new HashMap<>();
        // pwd carries the current password and newpwd the replacement, which is the reverse of
        // resetPwd, where pwd is the new one.
        param.put("pwd", oldPwd);
        param.put("newpwd", newPwd);
        param.put("uname", uname);
        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/api/member/password", new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel model) {
                Log.i("llhy", "changePwd-->result:" + model);
                callBack.success("修改密码成功");
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });
    }

    /**
     * 玩家实名信息提交
     * @param uname
     * @param uid
     * @param trueName
     * @param idCard
     * @param callBack
     */
    public void userFcm(String uname, String uid, String trueName, String idCard, final HttpCallBack<String> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("idcard", idCard);
        param.put("truename", trueName);
        param.put("uname", uname);
        param.put("uid", uid);

        // Posts the real name and ID number together with the account's name and uid. Success
        // reports a fixed message rather than response data.
        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/api/member/setFcm", new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel model) {
                Log.i("llhy", "userFcm-->result:" + model);
                callBack.success("实名认证成功");
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });
    }

    /**
     * 获取礼包列表
     * @param uid
     * @param callBack
     */
    public void getGiftLists(String uid, final HttpCallBack<List<LiulianGiftInfo>> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);

        // Passes the list from the response data straight to the caller.
        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/api/member/gift", new ResultCallback<BaseModel<List<LiulianGiftInfo>>>() {
            @Override
            public void httpSuccess(BaseModel<List<LiulianGiftInfo>> stringBaseModel) {
                Log.e("llhy", "result:" + stringBaseModel);
                callBack.success(stringBaseModel.getData());
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });
    }

    /**
     * 获取礼包码
     * @param uid
     * @param giftID
     * @param callBack
     */
    public void getGiftCode(String uid, int giftID, final HttpCallBack<String> callBack) {
        Map<String, Object> param = new HashMap<>();
        // The int id is turned into text before posting. This request goes to the bare api root,
        // unlike the member paths used elsewhere.
        param.put("giftId", giftID + "");
        param.put("uid", uid);
        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/api", new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel baseModel) {
                Log.i("llhy", "getGiftCode-->result:" + baseModel);
                // The gift code is taken from the model's message, not its data. Concatenating
                // with an empty string turns a null message into the text "null".
                callBack.success(baseModel.getMsg() + "");
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });
    }

    /**
     * 向服务端校验Token
     * @param uid
     * @param token
     * @param callBack
     */
    public void checkTokenFromServer(String uid, String token, final HttpCallBack<LoginReturn> callBack) {
        Map<String, Object> param = new HashMap<>();
        // Concatenation turns a null uid into the text "null" instead of leaving it null.
        param.put("uid", uid + "");
        param.put("token", token);

        OKHttpUtils.getInstance().doPost(param, "https://www.sdk-platform.example/api/member/token", new ResultCallback<BaseModel<LoginReturn>>() {
            @Override
            public void httpSuccess(BaseModel<LoginReturn> loginReturnBaseModel) {
                Log.i("llhy", "getGiftCode-->result:" + loginReturnBaseModel);
                callBack.success(loginReturnBaseModel.getData());
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });
    }

}
