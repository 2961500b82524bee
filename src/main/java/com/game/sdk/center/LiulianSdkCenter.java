/*
 * Acts as the single SDK entry point for game code. It reads app settings and device info at init,
 * checks for an update, then runs login, payment, logout, role submission and real-name
 * (anti-addiction) prompts by opening dialog fragments and making server calls. Each outcome goes
 * to the one callback given to sdkInit as a numeric result code. The context, callback and last
 * login result live in static fields, so sdkInit must run before the other methods, which cast
 * mContext to Activity for its fragment manager and call mSdkCallBack. The public static listener
 * receives login, pay and logout codes and turns them into callback results, while isGetOrderIng
 * lets only one order request run at a time until listener.pay clears it.
 */
package com.game.sdk.center;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.dialog.CommonTipsDialog;
import com.game.sdk.dialog.LiulianExitDialog;
import com.game.sdk.dialog.QuickRegistDialog;
import com.game.sdk.dialog.SwitchAccountDialog;
import com.game.sdk.dialog.UpdateDialog;
import com.game.sdk.dialog.UserAccountDialog;
import com.game.sdk.dialog.UserFcmDialog;
import com.game.sdk.entity.DeviceParameter;
import com.game.sdk.entity.LLUserInfo;
import com.game.sdk.entity.LiuLianUser;
import com.game.sdk.entity.LiulianHistoryAccount;
import com.game.sdk.entity.LiulianParamKey;
import com.game.sdk.entity.LiulianPayInfo;
import com.game.sdk.entity.LiulianPlatFormInfo;
import com.game.sdk.entity.LiulianRoleInfo;
import com.game.sdk.floatview.FloatView;
import com.game.sdk.interfaces.ISdkInterface;
import com.game.sdk.interfaces.LiulianControlListener;
import com.game.sdk.interfaces.LiulianExitListener;
import com.game.sdk.interfaces.LiulianFcmListener;
import com.game.sdk.interfaces.LiulianSdkCallBack;
import com.game.sdk.net.HttpUtility;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.net.model.OrderInfo;
import com.game.sdk.net.model.UpdateInfo;
import com.game.sdk.net.service.SystemService;
import com.game.sdk.sdk.TTSDKReportUtil;
import com.game.sdk.util.CommonUtil;
import com.game.sdk.util.Constants;
import com.game.sdk.util.LiulianUtil;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.UpdateUtil;
import com.game.sdk.util.common.SystemUtil;
import com.game.sdk.view.LoadingDialog;

public class LiulianSdkCenter implements ISdkInterface {

    private static final String TAG = "llhy--liuliansdkcenter";
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static LiulianSdkCenter instance;

    private LiulianPlatFormInfo mPlatFormInfo;
    private DeviceParameter mDeviceParam;
    /**
     * Set true by sdkInit once platform info is built; the update check does not change it.
     */
    private boolean isInit;
    /**
     * Set true only in afterLoginSuccess and set false by the two logout success paths; it gates
     * role submission, the float view on resume, userFcm and getUserInfo.
     */
    private boolean isLogin;
    private LiulianPayInfo mPayInfo;

    private SystemService systemService = new SystemService();
    /**
     * Last server login result, static so the static login helpers and listener can set it; sdkPay
     * reads its payFcm and fcm values to gate payment.
     */
    private static LoginReturn mLoginInfo;
    /**
     * The Activity given to sdkInit; it is cast back to Activity wherever a FragmentManager is
     * needed.
     */
    private static Context mContext;
    /**
     * Set true just before requestPayOrderInfo and set false at the end of listener.pay for every
     * code it receives.
     */
    public static boolean isGetOrderIng;
    private static LiulianSdkCallBack mSdkCallBack;

    public static LiulianSdkCenter getInstance() {
        if (instance == null) {
            instance = new LiulianSdkCenter();
        }
        return instance;
    }

    public LiulianPlatFormInfo getmPlatFormInfo() {
        return mPlatFormInfo;
    }

    public DeviceParameter getmDeviceParam() {
        return mDeviceParam;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public static LiulianSdkCallBack getSdkCallBack() {
        return mSdkCallBack;
    }

    @Override
    public void sdkInit(Activity ctx, LiulianSdkCallBack callBack) {
        // 0.先将基本信息传入初始化判定
        mSdkCallBack = callBack;
        mContext = ctx;
        if (mSdkCallBack == null) throw new IllegalArgumentException("the callbacklistener can't be null");
        // Site id, agent id, app id and app key all come from the app's metadata through
        // CommonUtil, and the context is kept on the same object.
        LiulianPlatFormInfo platFormInfo = new LiulianPlatFormInfo();
        platFormInfo.setContext(ctx);
        platFormInfo.setSite_Id(CommonUtil.getSiteId(ctx));
        platFormInfo.setAgentId(CommonUtil.getAgentId(ctx));
        platFormInfo.setAppId(CommonUtil.getIntFromMateData(ctx, LiulianParamKey.LLHY_APP_ID));
        platFormInfo.setAppKey(CommonUtil.getStringFromMateData(ctx, LiulianParamKey.LLHY_APP_KEY));
        mPlatFormInfo = platFormInfo;

        Log.i(TAG, "the platformInfo:" + mPlatFormInfo.toString());
        // 1.设置网络请求初始化
        HttpUtility.httpContext = ctx;

        // 3.收集设备信息
        if (getmDeviceParam() == null) {
            // Device info is collected only on the first sdkInit; later calls keep it, and only a
            // granted permission in sdkOnRequestPermissionsResult rebuilds it.
            mDeviceParam = LiulianUtil.getDeviceInfo(mContext);
        }
        Log.i(TAG, "deviceInfo:" + getmDeviceParam());

        if (mPlatFormInfo == null) {
            isInit = false;
            mSdkCallBack.onInitResult(-1002);
        } else {
            // No init result is sent here; checkSdkUpdate sends 1001 when its request fails or
            // when no update is needed.
            isInit = true;
            checkSdkUpdate(ctx);
        }
    }

    private void activateGame(Activity activity) {
        systemService.activateReport(activity);
    }

    /**
     * Sends the installed version to the server. When UpdateUtil decides an update is due, the
     * update dialog opens and no init result is reported from this method; in every other case
     * 1001 is reported, a failed request included.
     */
    private void checkSdkUpdate(final Activity ctx) {
        String version = SystemUtil.getVersion(ctx);
        systemService.checkUpdate(version, new HttpCallBack<UpdateInfo>() {
            @Override
            public void fail(String msg) {
                mSdkCallBack.onInitResult(1001);
            }

            @Override
            public void success(UpdateInfo updateInfo) {
                if (UpdateUtil.checkIsUpdate(mContext, updateInfo)) {
                    UpdateDialog dialog = new UpdateDialog(updateInfo);
                    dialog.show(((Activity) mContext).getFragmentManager(), "updateDialog");
                } else {
                    mSdkCallBack.onInitResult(1001);
                }
            }
        });
    }

    /**
     * 先提交请求到我们的游戏服务器后在进行登陆结果的回调
     *
     * @param userID
     * @param token
     */
    public static void checkTokenFormServer(String userID, String token) {
        // A loading dialog is shown before the server confirms the uid and token pair. Success
        // hands the result to afterLoginSuccess, and failure toasts the server message before
        // afterLoginFail.
        LoadingDialog.showDialogForLoading(mContext, "验证登陆...");
        LiulianLoginControl.getInstance().checkTokenFromServer(userID, token, new HttpCallBack<LoginReturn>() {
            @Override
            public void fail(String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                afterLoginFail();
            }

            @Override
            public void success(LoginReturn loginReturn) {
                afterLoginSuccess(loginReturn);
            }
        });


    }

    private static void afterLoginFail() {
        // Reports -2002 with no user and reopens the normal login dialog so the player can log in
        // again.
        mSdkCallBack.onLoginResult(-2002, null);
        LiulianLoginControl.getInstance().createLoginDialog(mContext)
                .show(((Activity) mContext).getFragmentManager(), "logindialog");
    }

    private static void afterLoginSuccess(LoginReturn loginReturn) {
        // The result is kept both in mLoginInfo and on the platform info; getUserInfo reads the
        // platform copy, and the device parameters take the uid.
        mLoginInfo = loginReturn;
        getInstance().getmPlatFormInfo().setmUserInfo(loginReturn);
        LiuLianUser user = new LiuLianUser();
        user.setUserID(loginReturn.getUid());
        user.setUserToken(loginReturn.getToken());
        user.setUserName(loginReturn.getUname());
        getInstance().getmDeviceParam().setUid(loginReturn.getUid());

        // The activation report is sent before the game hears of the login.
        getInstance().activateGame((Activity) mContext);

        // 2001 is reported before isLogin is set, so code run inside onLoginResult still sees
        // isLogin as false. Auto-login is switched on next, which lets the following sdkLogin
        // offer this account.
        mSdkCallBack.onLoginResult(2001, user);
        getInstance().isLogin = true;
        LiulianLoginControl.getInstance().setAutoLogin(mContext, true);

        ToastUtils.customToast(mContext, "亲爱的" + loginReturn.getUname() + ",欢迎回来");
        FloatView.getInstance().startFloatView((Activity) mContext);

        Log.i(TAG, "check-loginReturn:" + loginReturn);
        //更新上一次的登陆的账号和密码（只是更新）
        LiulianLoginControl.getInstance().setLastLoginAccount(mContext, loginReturn.getUname(), loginReturn.getPwd(), loginReturn.getUid(), loginReturn.getToken());
        //登陆是否需要提示
        if (loginReturn.getLoginFcm() != 0) {
            // A nonzero loginFcm turns the prompt on and an fcm of "0" shows it. For example,
            // loginFcm 1 with fcm "0" opens the tip dialog, while fcm "1" shows nothing.
            if (loginReturn.getFcm().equals("0")) {
                getInstance().showFcmTipsDialog();
            }
        }
    }

    public LoginReturn getLoginInfo() {
        return mLoginInfo;
    }

    @Override
    public void sdkLogin(final Activity ctx) {
        if (!isInit) mSdkCallBack.onLoginResult(-2003, null);

        //把悬浮窗关闭
        FloatView.getInstance().onDestroyFloatView();

        Log.i(TAG, "--sdklogin--");
        // The saved last account picks the route. An empty token, uid or name, or auto-login
        // switched off, opens the normal login dialog; otherwise startAutoLogin offers the saved
        // account. After listener.logout(1) auto-login is off, so the normal dialog appears even
        // when a token is still stored.
        LiulianHistoryAccount lastAccount = LiulianLoginControl.getInstance().getLastLoginAccount(ctx);
        Log.i(TAG, "lastLoginAccount:" + lastAccount);
        Log.i(TAG, "isautologin:" + LiulianLoginControl.getInstance().isAutoLogin(mContext));
        if (TextUtils.isEmpty(lastAccount.getToken()) || TextUtils.isEmpty(lastAccount.getUid())
                || TextUtils.isEmpty(lastAccount.getUname())
                || !LiulianLoginControl.getInstance().isAutoLogin(mContext)) {
            //此时无历史账户则显示为普通登陆窗口
            LiulianLoginControl.getInstance().createLoginDialog(mContext)
                    .show(((Activity) mContext).getFragmentManager(), "logindialog");
        } else {
            //切换账号弹框
            startAutoLogin(ctx, lastAccount.getUname(), lastAccount.getPwd(), lastAccount.getUid(), lastAccount.getToken());
        }

    }

    private void startAutoLogin(final Activity ctx, final String username, final String pwd, final String uid, final String token) {
        // The dialog shows the saved username. Switching opens the normal login dialog, while
        // autoLogin checks the saved uid and token with the server directly, with no loading
        // dialog. On success the name and password go into history before afterLoginSuccess, and
        // failure goes through afterLoginFail.
        SwitchAccountDialog dialog = new SwitchAccountDialog();
        dialog.setSwitchAccountListener(username, new SwitchAccountDialog.SwitchAccountListener() {
            @Override
            public void SwitchAccount() {
                //显示正常登陆框
                LiulianLoginControl.getInstance().createLoginDialog(mContext)
                        .show(((Activity) mContext).getFragmentManager(), "logindialog");
            }

            @Override
            public void autoLogin() {
                //直接用判定是否需要登陆
                LiulianLoginControl.getInstance().checkTokenFromServer(uid, token, new HttpCallBack<LoginReturn>() {
                    @Override
                    public void fail(String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        afterLoginFail();
                    }

                    @Override
                    public void success(LoginReturn loginReturn) {
                        LiulianLoginControl.getInstance().addNewAccount(mContext, username, pwd);
                        afterLoginSuccess(loginReturn);
                    }
                });
            }
        });
        dialog.show(ctx.getFragmentManager(), "");

    }


    /**
     * Logs in with the new name and password and passes the outcome to listener.login. On code 1
     * that runs checkTokenFormServer, so a successful registration makes two server calls before
     * the game sees 2001, and a failure sends -1, which reports -2002. The quick-register dialog
     * is requested right after the login request starts, without waiting for its result.
     */
    public void registSuccess(final String uname, final String pwd, boolean needQuickRegist) {
        LoadingDialog.showDialogForLoading(mContext, "登陆中...");
        //持有快速登陆账号密码可以用来登陆
        LiulianLoginControl.getInstance().loginByAccount(uname, pwd,
                new HttpCallBack<LoginReturn>() {
                    @Override
                    public void fail(String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        listener.login(-1, null);
                    }

                    @Override
                    public void success(LoginReturn loginReturn) {
                        listener.login(1, loginReturn);
                        // The registration report and the saving of the account to history happen
                        // only after the login succeeded.
                        TTSDKReportUtil.getInstance().registReport("account");
                        //账号登陆成功后就把账号密码保存到历史列表里
                        LiulianLoginControl.getInstance().addNewAccount(mContext, uname, pwd);
                    }
                });

        //是否显示快速注册弹框
        if (needQuickRegist) {
            //显示快速注册弹框
            showQuickRegist(uname, pwd);
        }
    }

    public void showQuickRegist(String uname, String pwd) {
        // The transaction is committed with commitAllowingStateLoss, so it can be added even after
        // the activity has saved its state, though the dialog may then be lost on restore.
        QuickRegistDialog fragment = new QuickRegistDialog(uname, pwd);
        FragmentTransaction ft = ((Activity) mContext).getFragmentManager().beginTransaction();
        ft.add(fragment, "quickregistdialog");
        ft.commitAllowingStateLoss();

    }

    @Override
    public void sdkPay(Activity ctx, LiulianPayInfo payInfo) {
        //再提交订单到服务器获得orderID，然后生成支付窗口，完成支付
        this.mPayInfo = payInfo;
        Log.i(TAG, "--begin to pay--");
        // When a login result exists, a nonzero payFcm with an fcm other than "1" stops the
        // payment and shows the anti-addiction tip. No pay result is reported and isGetOrderIng
        // stays as it was; with no login result the check is skipped.
        LoginReturn mLoginReturn = getLoginInfo();
        //未实名认证时先弹出防沉迷提示
        if (mLoginReturn != null) {
            if (mLoginReturn.getPayFcm() != 0 && !mLoginReturn.getFcm().equals("1")) {
                showFcmTipsDialog();
                return;
            }
        }
        // A second sdkPay while an order is in progress only shows a toast. The flag stays set
        // until listener.pay runs, for example after a failed order request here or when
        // checkOrderPayResult finishes.
        if (!isGetOrderIng) {
            isGetOrderIng = true;
            requestPayOrderInfo(ctx, payInfo);
        } else {
            ToastUtils.toastShow(mContext, "正在下单，请勿重复操作！");
        }
    }

    public void showFcmTipsDialog() {
        // Confirming opens the verification dialog with a null listener, so this path sends no
        // verification result back to the game; cancelling does nothing.
        CommonTipsDialog tipDialog = new CommonTipsDialog(CommonTipsDialog.TIPS_TYPE_FCM, new CommonTipsDialog.OnTipBtnOnClickListener() {
            @Override
            public void onConfirm() {
                UserFcmDialog dialog = new UserFcmDialog();
                dialog.setListener(null);
                dialog.show(((Activity) mContext).getFragmentManager(), "userfcmdialog");
            }

            @Override
            public void onCancel() {
            }
        });
        tipDialog.show(((Activity) mContext).getFragmentManager(), "");
    }

    public LiulianPayInfo getPayInfo() {
        return mPayInfo;
    }

    private void requestPayOrderInfo(final Activity ctx, final LiulianPayInfo payInfo) {
        // A failed order request toasts and calls listener.pay(-2), which reports -3003 and clears
        // isGetOrderIng. On success the server's order id, extension and hotline are stored before
        // the pay dialog opens, and the flag stays set until a later listener.pay.
        LoadingDialog.showDialogForLoading(ctx, "正在获取订单....");
        LiulianPayControl.getInstance().requestOrderByService(ctx, payInfo, new HttpCallBack<OrderInfo>() {
            @Override
            public void fail(String msg) {
                Toast.makeText(mContext, "下单失败", Toast.LENGTH_SHORT).show();
                listener.pay(-2);
            }

            @Override
            public void success(OrderInfo orderInfo) {
                // payInfo is the object sdkPay stored in mPayInfo, so the pay report in
                // checkOrderPayResult sees this order id.
                payInfo.setOrderID(orderInfo.getOrderid());
                payInfo.setExtension(orderInfo.getExt());
                Constants.HOTLINE = orderInfo.getHotline();
                Log.i("llhy", "get order end payinfo:" + payInfo);
                LiulianPayControl.getInstance().createPayDialog(mContext, payInfo)
                        .show(ctx.getFragmentManager(), "paydialog");
            }
        });
    }

    @Override
    public void sdkLogout(Activity ctx) {
        Log.i(TAG, "--begin to sdkLogout--");
        // -4003 is reported when not logged in. The server logout below runs only while mLoginInfo
        // is set; its success clears mLoginInfo, as listener.logout(1) does. Both leave the
        // logged-in state.
        if (!isLogin) mSdkCallBack.onLogoutResult(-4003);
        if (mLoginInfo != null) {
            // A failed server logout reports -4002 and leaves isLogin and mLoginInfo unchanged.
            LiulianLoginControl.getInstance().logout(mLoginInfo.getUname(), mLoginInfo.getUid(), new UserAccountDialog.LogoutCallback() {
                @Override
                public void fail(String msg) {
                    mSdkCallBack.onLogoutResult(-4002);
                }

                @Override
                public void success(String result) {
                    isLogin = false;
                    mLoginInfo = null;
                    mSdkCallBack.onLogoutResult(4001);
                    FloatView.getInstance().onDestroyFloatView();
                }
            });

        }
    }

    @Override
    public void sdkExit(Activity ctx, LiulianExitListener e) {
        Log.i(TAG, "--begin to sdkExit--");
        // The game's exit listener goes straight to the dialog; no SDK state is cleared here.
        LiulianExitDialog exitDialog = new LiulianExitDialog(e);
        exitDialog.show(ctx.getFragmentManager(), "");
    }

    @Override
    public void sdkSubmitRole(Activity ctx, LiulianRoleInfo rolInfo) {
        Log.i(TAG, "--begin to sdkSubmitRole--");
        Log.i("llhy", "islogin:" + isLogin);
        // Role info is dropped when it is null or no one is logged in; otherwise it is sent with
        // the uid from the stored login result.
        if (rolInfo == null || !isLogin()) {
            return;
        }
        LoginReturn login = getInstance().getLoginInfo();
        systemService.submitRoleInfoToServer(rolInfo, login.getUid());
    }

    @Override
    public void sdkOnCreate(Activity ctx) {
        Log.i(TAG, "sdk-->sdkOnCreate");

    }

    @Override
    public void sdkOnResume(Activity ctx) {
        Log.i(TAG, "sdk-->sdkOnResume");
        // The float view is restarted on resume only for a logged-in session and only when it is
        // not already showing.
        if (isLogin) {
            if (!FloatView.getInstance().isShowing()) {
                //只有在登陆了之后调用才会显示悬浮窗窗口，否则无法显示
                FloatView.getInstance().startFloatView(ctx);
            }
        }
    }

    @Override
    public void sdkOnStart(Activity ctx) {
        Log.i(TAG, "sdk-->sdkOnStart");

    }

    @Override
    public void sdkOnPause(Activity ctx) {
        Log.i(TAG, "sdk-->sdkOnPaus");

    }

    @Override
    public void sdkOnStop(Activity ctx) {
        Log.i(TAG, "sdk-->sdkOnStop");

    }

    @Override
    public void sdkOnRestart(Activity ctx) {
        Log.i(TAG, "sdk-->sdkOnRestart");

    }

    @Override
    public void sdkOnDestroy(Activity ctx) {
        Log.i(TAG, "sdk-->sdkODestroy");
    }

    @Override
    public void sdkOnNewIntent(Activity ctx, Intent data) {
        Log.i(TAG, "sdk-->sdkOnNewIntent");

    }

    @Override
    public void sdkOnActivityResult(Activity ctx, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "sdk-->sdkOnActivityResult");

    }

    @Override
    public void sdkOnRequestPermissionsResult(final Activity ctx, final int requestCode,
                                              String[] permissions, int[] grantResults) {
        Log.i(TAG, "sdk-->onRequestPermissionsResult");
        // Each permission is matched to its grant result by index. A granted storage-write or
        // phone-state permission rebuilds mDeviceParam, and if both arrive granted in one call it
        // is rebuilt twice.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            Log.i(TAG, permission + "----" + grantResult);
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult == PackageManager.PERMISSION_GRANTED) {
                mDeviceParam = LiulianUtil.getDeviceInfo(mContext);
                Log.i(TAG, "sdk-->permission" + permission);
            }
            if (permission.equals(Manifest.permission.READ_PHONE_STATE) && grantResult == PackageManager.PERMISSION_GRANTED) {
                mDeviceParam = LiulianUtil.getDeviceInfo(mContext);
                Log.i(TAG, "sdk-->permission" + permission);
            }
        }
    }

    public void userFcm(Activity ctx, LiulianFcmListener listener) {
        //需要判定用户是否已经登陆后才能弹登陆框
        if (!isLogin || listener == null) return;
        LoginReturn loginInfo = getLoginInfo();
        if (loginInfo != null && loginInfo.getFcm().equals("1")) {
            listener.authentication(1, "你已经实名认证");
        } else {
            UserFcmDialog dialog = new UserFcmDialog();
            dialog.setListener(listener);
            dialog.show(ctx.getFragmentManager(), "userfcmdialog");
        }
    }

    public LLUserInfo getUserInfo(Context ctx) {
        // Returns null when not logged in. Otherwise the fields come from the platform copy of the
        // login result, and the bind-phone and fcm flags are true only for the string "1", so fcm
        // "0" gives false.
        LLUserInfo userInfo = new LLUserInfo();
        if (!isLogin) return null;
        LoginReturn loginReturn = getmPlatFormInfo().getmUserInfo();
        if (loginReturn != null) {
            userInfo.setUserID(loginReturn.getUid());
            userInfo.setUserToken(loginReturn.getToken());
            userInfo.setUserName(loginReturn.getUname());
            userInfo.setPhone(loginReturn.getPhone());
            userInfo.setBindPhone(mLoginInfo.getBindPhone() == null ? false : loginReturn.getBindPhone().equals("1"));
            userInfo.setFcm(loginReturn.getFcm().equals("1"));
        }
        return userInfo;
    }

    /**
     * Turns codes from the login, registration and pay flows into callback results. A login code
     * of 1 with a result goes on to the server token check, and any other code reports -2002.
     */
    public static LiulianControlListener listener = new LiulianControlListener() {
        @Override
        public void login(int code, LoginReturn loginReturn) {
            Log.e("llhy", "code=" + code + ";loginreturn:" + loginReturn);
            if (code == 1 && loginReturn != null) {
                checkTokenFormServer(loginReturn.getUid(), loginReturn.getToken());
            } else {
                mSdkCallBack.onLoginResult(-2002, null);
            }
        }

        @Override
        public void pay(int code) {
            // Code 1 reports 3001 with the literal "orderid", -1 reports -3002, -2 reports -3003
            // and 2 reports nothing. Every code, unknown ones included, then clears isGetOrderIng;
            // pay(2), for example, sends no callback but still allows a new order.
            if (code == 2) {
            } else if (code == -2) {
                mSdkCallBack.onPayResult(-3003, "");
            } else if (code == 1) {
                mSdkCallBack.onPayResult(3001, "orderid");
            } else if (code == -1) {
                mSdkCallBack.onPayResult(-3002, "");
            }
            isGetOrderIng = false;
        }

        @Override
        public void logout(int code) {
            // Code 1 closes the float view, turns auto-login off, clears the stored user, resets
            // the device uid to "0" and leaves the logged-in state before reporting 4001.
            if (code == 1) {
                FloatView.getInstance().onDestroyFloatView();
                LiulianLoginControl.getInstance().setAutoLogin(mContext, false);
                //退出登陆将信息置空
                getInstance().getmPlatFormInfo().setmUserInfo(null);
                mLoginInfo = null;
                getInstance().getmDeviceParam().setUid("0");
                getInstance().isLogin = false;
                mSdkCallBack.onLogoutResult(4001);
            } else {
                // Any code other than 1 reports -4002 and keeps the session.
                mSdkCallBack.onLogoutResult(-4002);
            }
        }
    };

    public void checkOrderPayResult(String orderId) {
        // Asks the server whether the order was paid. Failure toasts and sends pay(-1), which
        // reports -3002. Success sends pay(1), which reports 3001, and then reports mPayInfo, the
        // info from the latest sdkPay.
        LiulianPayControl.getInstance().checkOrderPayResult(orderId, new HttpCallBack<String>() {
            @Override
            public void fail(String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                listener.pay(-1);  //支付失败
            }

            @Override
            public void success(String result) {
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                listener.pay(1);    //支付成功
                //上报支付
                TTSDKReportUtil.getInstance().payReport(mPayInfo);
            }
        });
    }
}
