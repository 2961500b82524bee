/*
 * Hosts an HTML5 game in an X5 WebView and connects it to the Liulian SDK for login, logout,
 * payment and role reporting. onCreate shows a local background page and overlay image, configures
 * the WebView, initialises the SDK and requests permissions. The first finished page load starts
 * the SDK login, a successful login loads the game URL, and the finished game load fades the
 * overlay out. Page JavaScript calls WebViewJsInterface, which turns string arguments into SDK
 * objects and posts them to mHandler, so the SDK calls run on the main thread. Lifecycle, result
 * and permission callbacks are passed on to the SDK.
 */
package com.teltetix.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.game.sdk.LiulianSdk;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.LiuLianUser;
import com.game.sdk.entity.LiulianPayInfo;
import com.game.sdk.entity.LiulianRoleInfo;
import com.game.sdk.interfaces.LiulianExitListener;
import com.game.sdk.interfaces.LiulianSdkCallBack;
import com.game.sdk.util.ScreenUtil;
import com.teltetix.mobile.h5.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

/**
 *  h5游戏主界面
 */
public class H5MainActivity extends Activity implements View.OnClickListener{

    private WebView webView;
    private ImageView background;
    /**
     * Message codes shared by the sender, WebViewJsInterface, and the receiver, mHandler, so they
     * must stay distinct.
     */
    private final int LLHY_PAY=0,LLHY_SUBMITEXTENDDATA=1,LLHY_LOGIN=2,LLHY_LOGOUT=3;
    /**
     * True until a successful login loads the game, and set back to true when the SDK reports
     * logout code 4001; onClick returns early while it is true.
     */
    private boolean isLogout = true;
    /**
     * Makes the first finished page load, which is the background page, start the login exactly
     * once.
     */
    private boolean first = true;
    /**
     * Set true just before the game URL loads, so onPageFinished hides the overlay only for that
     * load; showBackground and hiddenBackground reset it.
     */
    private boolean isLoad = false;//是否是加载h5游戏

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LLHY_PAY:
                    // The casts rely on each sender putting the matching type in obj for its what
                    // code; login and logout carry no obj.
                    LiulianSdk.getInstance().pay(H5MainActivity.this, (LiulianPayInfo) msg.obj);
                    break;
                case LLHY_SUBMITEXTENDDATA:
                    LiulianSdk.getInstance().submitRoleInfo(H5MainActivity.this, (LiulianRoleInfo) msg.obj);
                    break;
                case LLHY_LOGIN:
                    LiulianSdk.getInstance().login(H5MainActivity.this);
                    break;
                case LLHY_LOGOUT:
                    LiulianSdk.getInstance().logout(H5MainActivity.this);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.llhy_h5_home);
        ScreenUtil.assistActivity(this);
        
        // The SDK's onCreate runs before orientation and init so that the SDK sees the activity
        // first.
        LiulianSdk.getInstance().onCreate(this);
        
        //设置横竖屏：横屏
        LiulianSdk.getInstance().setScreenOrientation(0);

        webView=(WebView) findViewById(R.id.webview);
        background = (ImageView) this.findViewById(R.id.background);
        // getImageFromAssetsFile returns null on failure, which leaves the ImageView empty.
        background.setImageBitmap(getImageFromAssetsFile("game_main_bg_port.png"));
        // showBackground starts loading the background page before initWebView installs the client
        // whose onPageFinished triggers the first login.
        showBackground();
        initWebView();
        loadSDK(savedInstanceState);
        requestPower();
    }

    public void requestPower() {
        // Runtime permissions apply from API 23. Only READ_PHONE_STATE is checked, but both
        // permissions are requested with request code 1, and the answer reaches the SDK through
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Log.e("permission", "动态申请");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    /**
     * 显示加载背景
     */
    public void showBackground(){
        // isLoad is false here, so when this local page finishes it starts the login but leaves
        // the overlay in place.
        webView.loadUrl("file:///android_asset/background.html");
        background.setVisibility(View.VISIBLE);
        isLoad = false;
    }

    /**
     * 隐藏加载背景
     */
    public void hiddenBackground(){
        isLoad = false;
        final AlphaAnimation animation = new AlphaAnimation(1.0f,0.0f);
        // A 600 ms fade from opaque to transparent is started, and then the view is set to GONE.
        animation.setDuration(600);
        background.startAnimation(animation);
        background.setVisibility(View.GONE);
    }

    private Bitmap getImageFromAssetsFile(String fileName)
    {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try
        {
            // A failed open returns null from the catch, and data that cannot be decoded makes
            // decodeStream return null.
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            return null;
        }

        return image;

    }

    /**
     * initSdk
     *
     */
    public void loadSDK(Bundle bundle){
        //打印SDK版本号
        LiulianSdk.getInstance().printSdkVersion();
        // The callbacks come from the SDK: login success loads the game, and logout code 4001
        // restarts login.
        LiulianSdk.getInstance().init(this, new LiulianSdkCallBack() {

            @Override
            public void onInitResult(int result) {
                Log.i("llhy", "game init success");
            }

            @Override
            public void onLogoutResult(int code) {
                Log.i("llhy", "logout success");
                // On code 4001 the overlay returns, isLogout is set, and login is started again;
                // any other code is only logged.
                if (code == 4001) {
                    // 更换账号，重新登录游戏
                    isLogout = true;
                    showBackground();
                    LiulianSdk.getInstance().login(H5MainActivity.this);
                }
            }

            @Override
            public void onLoginResult(int state, LiuLianUser user) {
                // Only state 2001 loads the game; any other state leaves the background page
                // showing.
                if(state == 2001){
                	String uid = user.getUserID();
                	String userName = user.getUserName();
                    String token = user.getUserToken();
                    long time=System.currentTimeMillis();
                    String key="";
                    // userName and token are URI-encoded because they may hold reserved
                    // characters, while uid, appid and time are appended as they are.
                    String url="https://www.game-portal.example/game/login?uid="+uid+"&uname="+Uri.encode(userName)+"&appid="+ LiulianSdkCenter.getInstance().getmPlatFormInfo().getAppId()+"&token="+Uri.encode(token)+"&time="+time+"&sign="+key;
                    Log.i("llhy", "load game url, uid = "+uid);
                    webView.loadUrl(url);
                    // Set after loadUrl but before the page can finish, so onPageFinished for this
                    // URL hides the overlay.
                    isLoad = true;
                    isLogout = false;
                }
            }

            @Override
            public void onPayResult(int state,String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Starts a login only after the game has been loaded by a login, that is, while isLogout
        // is false.
        if (v.getId()==R.id.webview) {
            if(isLogout){
                return;
            }
            LiulianSdk.getInstance().login(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The SDK shows its exit prompt; on confirm the activity finishes and the process ends,
        // and on cancel nothing happens.
        LiulianSdk.getInstance().exit(this, new LiulianExitListener() {
            @Override
            public void onSuccess() {
                finish();
                System.exit(0);
            }
            @Override
            public void onCancel() {
            }
        });
    }


    //返回键交由SDK退出框处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the same SDK exit prompt as onBackPressed, and every key returns
        // false.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
        	LiulianSdk.getInstance().exit(this, new LiulianExitListener() {
                @Override
                public void onSuccess() {
                    finish();
                    System.exit(0);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        return false;
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
                //webView相关设置
                // WebSettings
                webView.getSettings().setJavaScriptEnabled(true);
                // focus
                webView.requestFocus();
                // 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
                webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                // 缓存
                webView.getSettings().setCacheMode(0);
                // 保存密码
                webView.getSettings().setSavePassword(false);
                // Lets the page use localStorage and sessionStorage.
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setAllowFileAccess(true);
                webView.getSettings().setAppCacheEnabled(true);
                // Exposes WebViewJsInterface to page JavaScript as TTWAndroidCallBack; only its
                // @JavascriptInterface methods can be called.
                webView.addJavascriptInterface(new WebViewJsInterface(), "TTWAndroidCallBack");
                // Lets game audio and video start without a user tap.
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

                // 布局算法
                webView.getSettings()
                        .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                // 设置是否支持缩放
                webView.getSettings().setSupportZoom(true);
                // 设置内置的缩放控件。若为false，则该WebView不可缩放
                webView.getSettings().setBuiltInZoomControls(false);
                // 缩放至屏幕的大小
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setSupportMultipleWindows(true);
                webView.getSettings().setGeolocationEnabled(true);
                // 缓存大小
                webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                // WebViewClient
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Defers to the default handling, so links load inside this WebView.
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Hiding the overlay and starting the login touch views and SDK UI, so
                        // both run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The first page to finish is the background page (isLoad false),
                                // which only starts the login, and the game URL's finish (isLoad
                                // true) fades the overlay.
                                if (isLoad)
                                    hiddenBackground();
                                if(first){
                                    first = false;
                                    LiulianSdk.getInstance().login(H5MainActivity.this);
                                }
                            }
                        });
                        super.onPageFinished(view, url);
                    }
                });

                /**
                 * webview chrome客户端
                 */
                WebChromeClient webChromeClient = new WebChromeClient() {
                    @Override
                    public void onCloseWindow(WebView window) {
                        super.onCloseWindow(window);
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                    }

                };
                webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Each lifecycle callback calls super and then the SDK method of the same name with this
     * activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i("llhy", "onstart");
        LiulianSdk.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity.
        webView.onPause();
        LiulianSdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        LiulianSdk.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LiulianSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LiulianSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiulianSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LiulianSdk.getInstance().onRestart(this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the SDK with the activity, the request code and the data.
        LiulianSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This also carries the answer to request code 1 from requestPower.
        LiulianSdk.getInstance().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    //本地方法对象
    class WebViewJsInterface{
        /**
         * Runs on a WebView bridge thread with all values as strings. buyNum, price and roleLevel
         * go through Integer.valueOf, so a null or non-numeric value throws NumberFormatException,
         * the exception is caught, and no payment message is sent. coin and vip are only logged.
         */
        @JavascriptInterface
        public void pay(String buyNum,String coin,String extension,
                        String price,String productId,
                        String productName,String productDesc,
                        String roleId,String roleLevel,
                        String roleName,String serverId,
                        String serverName,String vip
        ){
            LiulianPayInfo payInfo = null;
            Log.e("llhy","---------------pay------------------------------");
            try {
                payInfo = new LiulianPayInfo();
                payInfo.setBuyNum(Integer.valueOf(buyNum));
                // Concatenating with "" turns a null argument into the text "null" instead of
                // null.
                payInfo.setExtension(""+extension);
                payInfo.setPrice(Integer.valueOf(price));
                payInfo.setProductId(""+productId);
                payInfo.setProductName(""+productName);
                payInfo.setProductDesc(productDesc+"");
                payInfo.setRoleId(""+roleId);
                payInfo.setRoleLevel(Integer.valueOf(roleLevel));
                payInfo.setRoleName(""+roleName);
                payInfo.setServerId(""+serverId);
                payInfo.setServerName(""+serverName);
                Log.e("llhy","订单参数是:buyNum:"+buyNum+",coin:"+coin+",extension:"+
                extension+",price:"+price+",productId:"+productId+"productName:"+
                        productName+",productDesc:"+productDesc+",roleId:"+roleId+
                        ",roleLevel:"+roleLevel+",roleName:"+roleName+",serverId:"+
                        serverId+",serverName:"+serverName+",vip:"+vip);
                Message message = new Message();
                message.what = LLHY_PAY;
                message.obj = payInfo;
                // The SDK pay call itself runs later in mHandler on the main thread.
                mHandler.sendMessage(message);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        /**
         * dataType must parse as an int and roleCreateTime as a long, or the report is dropped in
         * the catch. Optional numeric fields that isEnptyStr calls empty become 0. For example,
         * guildId "null" gives 0, "12" gives 12, and "abc" throws, logs the failure and sends
         * nothing.
         */
        @JavascriptInterface
        public void submitExtendData(String dataType,String serverId,
                                     String serverName,String roleName,
                                     String roleLevel,String roleId,String moneyNum,
                                     String roleCreateTime,String guildId,String guildName,
                                     String guildLevel,String guildLeader,String power,
                                     String professionId,String profession,String gender,
                                     String professionRoleId,String professionRoleName,String vip,
                                     String guildRoleId,String guildRoleName){
            LiulianRoleInfo roleInfo = new LiulianRoleInfo();
            Log.e("llhy","-----------------submitExtendData----------------------------");
            Log.e("llhy","dataType:"+dataType+";serverID:"+serverId+";serverName:"+serverName+";roleName:"+roleName+
                    ";roleLevel:"+roleLevel+";roleId:"+roleId+";moneyNum:"+moneyNum+";roleCreateTime:"+roleCreateTime+
                    ";guildId:"+guildId+";guildName:"+guildName+";guildLevel:"+guildLevel+";guildLeader:"+guildLeader+
                    ";power:"+power+";professionid:"+professionId+";profession:"+profession+";gender:"+gender+
                    ";professionroleid:"+professionRoleId+";professionrolename:"+professionRoleName+";vip:"+vip+
                    ";guildroleid:"+guildRoleId+";guildrolename:"+guildRoleName);
            try {
                roleInfo.setDataType(Integer.valueOf(dataType));
                roleInfo.setServerID(""+serverId);
                roleInfo.setServerName(""+serverName);
                roleInfo.setRoleName(""+roleName);
                roleInfo.setRoleLevel(""+roleLevel);
                roleInfo.setRoleID(""+roleId);
                roleInfo.setMoneyNum(""+moneyNum);
                roleInfo.setRoleCreateTime(Long.valueOf(roleCreateTime));
                roleInfo.setGender(""+gender);

                roleInfo.setGuildId(isEnptyStr(guildId) ? 0 :Integer.parseInt(guildId));
                // The guild, profession and guild role name texts are passed unchanged, so a null
                // stays null, unlike the fields built with "".
                roleInfo.setGuildLeader(guildLeader);
                roleInfo.setGuildName(guildName);
                roleInfo.setGuildrolename(guildRoleName);
                roleInfo.setGuildLevel(isEnptyStr(guildLevel) ? 0 : Integer.parseInt(guildLevel));
                roleInfo.setPower(isEnptyStr(power) ? 0 : Integer.parseInt(power));
                roleInfo.setGuildroleid(isEnptyStr(guildRoleId) ? 0 : Integer.parseInt(guildRoleId));
                roleInfo.setVip(isEnptyStr(vip)? 0 : Integer.parseInt(vip));

                roleInfo.setProfession(profession);
                roleInfo.setProfessionrolename(professionRoleName);
                roleInfo.setProfessionid(isEnptyStr(professionId) ? 0 : Integer.parseInt(professionId));
                roleInfo.setProfessionroleid(isEnptyStr(professionRoleId)? 0 : Integer.parseInt(professionRoleId));

                Message message = new Message();
                message.what = LLHY_SUBMITEXTENDDATA;
                message.obj = roleInfo;
                mHandler.sendMessage(message);
            } catch (NumberFormatException e) {
                Log.e("llhy","角色上报失败！！");
                e.printStackTrace();
            }

        }
        @JavascriptInterface
        public void login(){
            // Carries no obj, and the handler calls the SDK login with this activity.
            Message message = new Message();
            message.what = LLHY_LOGIN;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void logout(){
            Message message = new Message();
            message.what = LLHY_LOGOUT;
            mHandler.sendMessage(message);
        }
    }

    /**
     * True for null, "" or "null" in any letter case; e.g. "NULL" gives true, but " " gives false
     * because TextUtils.isEmpty counts only zero length.
     */
    public boolean isEnptyStr(String str){
        if(str == null || TextUtils.isEmpty(str) || str.equalsIgnoreCase("null")){
            return true;
        } else {
            return false;
        }
    }
}
