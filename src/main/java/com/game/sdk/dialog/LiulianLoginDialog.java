/*
 * Shows the SDK login dialog and runs three ways to log in: phone number with an SMS code, account
 * with a password, and a one-tap visitor login behind the login-problem link. The isByPhone flag
 * picks which form initLoginView shows and which request the confirm button sends, while
 * isLogining blocks a second request until a callback clears it. onResume reloads saved accounts
 * into the fields and into historyAccounts, which also feeds the drop-down popup. On a successful
 * login, and only when LiulianSdkCenter.listener is set, the dialog reports code 1, sends a
 * report, caches the account and dismisses itself. The back key starts the SDK exit flow.
 */
package com.game.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.LiulianSdk;
import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.LiulianHistoryAccount;
import com.game.sdk.interfaces.LiulianExitListener;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.sdk.TTSDKReportUtil;
import com.game.sdk.util.Constants;
import com.game.sdk.view.CountDownTimerButton;
import com.game.sdk.view.LoadingDialog;
import com.teltetix.llhylib.R;

import java.util.List;

/**
 * 登录界面
 */
public class LiulianLoginDialog extends BaseDialogFragment implements View.OnClickListener{

    /**
     * Log tag for the debug output of this dialog and its adapter.
     */
    public static final String TAG = "LiulianLoginDialog";

    private TextView tv_quick_regist;
    private TextView tv_login_problem;//登录遇到问题
    private Button bt_login_by_account;
    private Button bt_login_by_phone;
    private TextView tv_forget_pwd;
    //登录方式方式标识
    private boolean isByPhone = true;
    private View line_login_by_account;
    private View line_login_by_phone;
    private EditText et_account;
    private EditText et_pwd;
    private EditText et_phone;
    private EditText et_code;
    private CountDownTimerButton bt_get_code;

    /**
     * Row that anchors the history popup; its width also sets the popup's width.
     */
    private LinearLayout mLayout;
    private LinearLayout layout_account;
    private LinearLayout layout_phone;

    private ImageView img_more_account;
    private ImageView img_del_account;
    /**
     * Created on the first more-click; closePopWindow sets it back to null so the next click
     * builds a new window, while a toggle only hides it.
     */
    private PopupWindow pop;
    /**
     * Set when clickLoginMore shows the popup; cleared by a toggle, by closePopWindow and by a tap
     * on an item.
     */
    private boolean isShow = false;
    private LoginHistoryAdapter mAdapter;
    private ListView mListView;
    /**
     * Reloaded on every resume; the adapter reads this list directly and a delete removes from it,
     * so the popup rows follow it.
     */
    private List<LiulianHistoryAccount> historyAccounts;
    private Button bt_login;
    //正在登录
    private boolean isLogining;


    @Override
    public void onStart() {
        super.onStart();
        try {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void initView(View v) {
        tv_quick_regist = (TextView) v.findViewById(R.id.llhy_quick_regist);
        tv_login_problem = (TextView) v.findViewById(R.id.llhy_login_problem);
        bt_login_by_account = (Button) v.findViewById(R.id.llhy_login_by_account);
        bt_login_by_phone = (Button) v.findViewById(R.id.llhy_login_by_phone);
        tv_quick_regist = (TextView) v.findViewById(R.id.llhy_quick_regist);
        tv_forget_pwd = (TextView) v.findViewById(R.id.llhy_login_forget_password);
        line_login_by_account = v.findViewById(R.id.llhy_login_by_account_line);
        line_login_by_phone = v.findViewById(R.id.llhy_login_by_phone_line);
        et_account = (EditText) v.findViewById(R.id.llhy_account_login_account);
        // On any focus change the popup closes; the clear icon shows only while the field has
        // focus and holds text, judged at the moment focus changes, not as the user types.
        et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                closePopWindow();
                if(!hasFocus || TextUtils.isEmpty(et_account.getText().toString())){
                    img_del_account.setVisibility(View.GONE);
                }else{
                    img_del_account.setVisibility(View.VISIBLE);
                }
            }
        });
        et_pwd = (EditText) v.findViewById(R.id.llhy_account_login_password);
        et_phone = (EditText) v.findViewById(R.id.llhy_login_phone_number_et);
        et_code = (EditText) v.findViewById(R.id.llhy_login_phone_code_et);
        bt_get_code = (CountDownTimerButton) v.findViewById(R.id.llhy_login_get_code_btn);
        mLayout = (LinearLayout) v.findViewById(R.id.llhy_account_layout);
        layout_account = (LinearLayout) v.findViewById(R.id.llhy_login_account_layout);
        layout_phone = (LinearLayout) v.findViewById(R.id.llhy_login_phone_layout);
        img_more_account = (ImageView) v.findViewById(R.id.llhy_account_login_more);
        img_del_account = (ImageView) v.findViewById(R.id.llhy_login_del_account);
        bt_login = (Button) v.findViewById(R.id.llhy_login_confirm);
        tv_quick_regist.setOnClickListener(this);
        tv_login_problem.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        bt_login_by_account.setOnClickListener(this);
        bt_login_by_phone.setOnClickListener(this);
        img_more_account.setOnClickListener(this);
        img_del_account.setOnClickListener(this);
        bt_get_code.setOnClickListener(this);
        bt_login.setOnClickListener(this);

        // Must run after all views are bound, since it styles the tab underlines, tab buttons,
        // both form layouts and the confirm button.
        initLoginView();

        //对话框监听返回键，松开时走退出流程
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
           public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event){
                // Only the key-up event acts, so one press runs the exit flow once and not for
                // both down and up; returning false leaves the event unconsumed.
                if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP){
                    LiulianSdk.getInstance().exit(getActivity(), new LiulianExitListener() {
                        @Override
                        public void onSuccess() {
                            getActivity().finish();
                            System.exit(0);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                return false;
           }
        });

    }

    /**
     * Fills the phone field, then loads the saved history and the last login; when the last login
     * has a name but an empty password, the password comes from the first history entry with an
     * equal name. Example: last = {"abc", ""} and history holds {"abc", "123"}, so the fields show
     * abc and 123; with no match the password stays empty.
     */
    private void initData(){
        setPhoneText();
        //1 获取全部的历史登陆账户信息
        historyAccounts = LiulianLoginControl.getInstance().getAllHistoryAccount(getActivity());
        //2 获取最后登陆信息
        LiulianHistoryAccount last = LiulianLoginControl.getInstance().getLastLoginAccount(getActivity());

        Log.e(TAG, "initData: "+(last != null ? last.getUname() : null) );
        if(last!= null){
            //账号不为空
            if(last.getUname()!=null && !TextUtils.isEmpty(last.getUname())){
                //密码为空时，从历史账户中查找对应密码
                if(TextUtils.isEmpty(last.getPwd())){
                    // Exact equals on the name; the loop stops at the first match.
                    for(LiulianHistoryAccount lho : historyAccounts){
                        //获取对应的lastAccount的密码
                        if(lho.getUname().equals(last.getUname())){
                            last.setPwd(lho.getPwd());
                            break;
                        }
                    }
                }
                et_account.setText(last.getUname());
                et_pwd.setText(last.getPwd());
            }
        }

    }


    /**
     * 填充手机号
     */
    private void setPhoneText(){
        // Only a non-empty device number is written, so an empty one leaves whatever the field
        // already holds.
        String phonenum = LiulianSdkCenter.getInstance().getmDeviceParam().getPhonenum();
        if(!TextUtils.isEmpty(phonenum)){
            et_phone.setText(phonenum);
        }
    }


    //初始化两种登陆所需要的图案
    public void initLoginView(){
        // Both branches set all six views, so calling this again in the same mode changes nothing;
        // the active tab turns blue, the other grey, and only the active form is visible.
        if(isByPhone){
            line_login_by_phone.setBackgroundResource(R.color.llhy_blue_text);
            line_login_by_account.setBackgroundResource(R.color.llhy_grey_text);
            layout_phone.setVisibility(View.VISIBLE);
            layout_account.setVisibility(View.GONE);

            bt_login_by_phone.setTextColor(getResources().getColor(R.color.llhy_blue_text));
            bt_login_by_account.setTextColor(getResources().getColor(R.color.llhy_grey_text));
            bt_login.setText("手机登录");

        }else{
            line_login_by_account.setBackgroundResource(R.color.llhy_blue_text);
            line_login_by_phone.setBackgroundResource(R.color.llhy_grey_text);
            layout_account.setVisibility(View.VISIBLE);
            layout_phone.setVisibility(View.GONE);

            bt_login_by_phone.setTextColor(getResources().getColor(R.color.llhy_grey_text));
            bt_login_by_account.setTextColor(getResources().getColor(R.color.llhy_blue_text));
            bt_login.setText("快速登录");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here, not in initView, refreshes history and overwrites field contents each
        // time the fragment resumes.
        initData();
    }

    @Override
    public void onClick(View v) {
        // The login-problem link starts a visitor login instead of opening a help screen.
        if(v == tv_login_problem){
            visitorLogin();

        }else if(v == tv_forget_pwd){
            // The forget-password dialog opens on top; this dialog stays in place under it.
            LiulianLoginControl
                    .getInstance()
                    .createForgetPwdDialog(getActivity())
                    .show(getFragmentManager(),"forgetpwd");
        }else if(v == tv_quick_regist){
            LiulianLoginControl
                    .getInstance()
                    .createRegistDialog(getActivity())
                    .show(getFragmentManager(),"registdialog");
        }else if(v == bt_login_by_account){
            // Switching mode only restyles and swaps visibility; text typed in the hidden form is
            // kept.
            isByPhone = false;
            initLoginView();
        }else if(v == bt_login_by_phone){
            isByPhone = true;
            initLoginView();
        }else if(v == img_more_account){
            clickLoginMore();
        }else if(v == img_del_account){
            //删除输入框显示信息
            et_account.setText("");
            et_pwd.setText("");
            img_del_account.setVisibility(View.GONE);
        }else if(v == bt_get_code){
            String phonenum = et_phone.getText().toString().trim();
            // Only the trimmed length is checked, with no digit check: "1380013800" (10 chars) is
            // rejected, while any 11 characters pass.
            if(phonenum.length() != 11){
                showToast("请输入正确的手机号码");
                return;
            }
            LoadingDialog.showDialogForLoading(getActivity(),"请求中...");
            LiulianLoginControl
                    .getInstance()
                    .getPhoneCode(phonenum, "", Constants.CODE_TYPE.LOGIN_PHONE_CODE, new HttpCallBack<String>() {
                        @Override
                        public void fail(String errMsg) {
                            showToast(errMsg);
                        }

                        @Override
                        public void success(String result) {
                            // The countdown starts only after a successful send, so after a failed
                            // request the user can ask again at once.
                            bt_get_code.startTimer();
                            showToast(result);
                        }
                    });
        }else if(v == bt_login){
            // Ignores taps while a login request is pending.
            if(isLogining){
                return;
            }
            if(isByPhone){
                loginByPhone();
            }else{
                loginByAccount();
            }
        }
    }


    /**
     * 游客登陆
     */
    private void visitorLogin() {
        // The same pending-request guard as the confirm button, since this path is not reached
        // through it.
        if(isLogining){
            return;
        }
        isLogining = true;
        LoadingDialog.showDialogForLoading(getActivity());
        LiulianLoginControl.getInstance().loginByVisitor(new HttpCallBack<LoginReturn>() {
            @Override
            public void fail(String errMsg) {
                isLogining = false;
                showToast(errMsg);
            }

            @Override
            public void success(LoginReturn loginReturn) {
                // The flag is cleared before the listener check, so later taps work even when no
                // listener is set.
                isLogining = false;
                //上报 TouTiao
                TTSDKReportUtil.getInstance().registReport("visitor");
                // Reporting, caching, quick-register and dismiss all depend on a listener being
                // set; without one the dialog stays open after a successful login.
                if(LiulianSdkCenter.listener != null){
                    LiulianSdkCenter.listener.login(1,loginReturn);
                    reportToToutiao("loginbyvisitor");
                    Log.e("llhy", "login by visitor result:" + loginReturn.getUname());
                    //游客登陆成功后，如果返回的账号密码不为空，则缓存下来
                    String name = loginReturn.getUname();
                    String pwd = loginReturn.getPwd();
                    // Credentials are cached only when both are non-null and non-empty, but the
                    // quick-register step below runs either way with the raw values.
                    if(name != null && pwd != null){
                        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)){
                            LiulianLoginControl.getInstance().addNewAccount(mContext,loginReturn.getUname(),loginReturn.getPwd());
                        }
                    }
                    //开启游客账号快速注册流程
                    LiulianSdkCenter.getInstance().showQuickRegist(name, pwd);
                    dismiss();
                }

            }
        });

    }

    /**
     * 手机号登陆
     */
    private void loginByPhone(){
        String phonenum = et_phone.getText().toString().trim();
        String phonecode = et_code.getText().toString().trim();
        // Validation comes before isLogining is set, so a rejected input never locks the button.
        if(phonenum.length() != 11){
            showToast("请输入正确的手机号码");
            return;
        }
        if(TextUtils.isEmpty(phonecode)){
            showToast("请输入手机验证码");
        }else{
            isLogining = true;
            LoadingDialog.showDialogForLoading(getActivity(),"正在登陆...",false);
            LiulianLoginControl.getInstance().loginByPhone(phonenum, phonecode, new HttpCallBack<LoginReturn>() {
                @Override
                public void fail(String errMsg) {
                    showToast(errMsg);
                    // A failure is also passed to the game as code -1 with a null result.
                    if(LiulianSdkCenter.listener != null){
                        LiulianSdkCenter.listener.login(-1,null);
                    }
                    isLogining = false;
                }

                @Override
                public void success(LoginReturn loginReturn) {
                    Log.e("llhy","login dialog --->result:" + loginReturn.getUname());
                    isLogining = false;
                    if(LiulianSdkCenter.listener != null){
                        LiulianSdkCenter.listener.login(1,loginReturn);
                        Log.e("llhy", "login by phone result:" + loginReturn.getUname());
                        reportToToutiao("loginbyphone");
                        // Caches the user name and password the server returned, because a phone
                        // login has no password typed in.
                        LiulianLoginControl.getInstance()
                                .addNewAccount(mContext,
                                        loginReturn.getUname(),loginReturn.getPwd());
                        dismiss();
                    }
                }
            });
        }

    }

    /**
     * 头条上报
     * @param reportName
     */
    private void reportToToutiao(String reportName) {
        // Every login report goes through here with a per-method name.
        TTSDKReportUtil.getInstance().loginReport(reportName);

    }

    /**
     * 账户密码登陆
     */
    private void loginByAccount(){
        // Inputs are trimmed, so whitespace alone counts as empty and gets the matching toast.
        final String account = et_account.getText().toString().trim();
        final String password = et_pwd.getText().toString().trim();

        if(TextUtils.isEmpty(account)){
            showToast("请输入用户账号");
        }else if(TextUtils.isEmpty(password)){
            showToast("请输入用户密码");
        }else{
            isLogining = true;
            LoadingDialog.showDialogForLoading(getActivity(),"正在登陆...",false);
            LiulianLoginControl.getInstance().loginByAccount(account, password, new HttpCallBack<LoginReturn>() {
                @Override
                public void fail(String errMsg) {
                    showToast(errMsg);
                    if(LiulianSdkCenter.listener != null){
                        LiulianSdkCenter.listener.login(-1,null);
                    }
                    isLogining = false;
                }

                @Override
                public void success(LoginReturn loginReturn) {
                    Log.e("llhy","login dialog --->result:" + loginReturn.getUname());
                    isLogining = false;
                    if(LiulianSdkCenter.listener != null){
                        LiulianSdkCenter.listener.login(1,loginReturn);
                        reportToToutiao("loginbyaccount");
                        // Caches the typed, trimmed credentials, not values from the server
                        // response.
                        LiulianLoginControl.getInstance().addNewAccount(mContext,account,password);
                        dismiss();
                    }
                }
            });
        }
     }



    /**
     * 弹出下拉框
     */
    private void clickLoginMore() {
        // The first call builds the adapter, list and popup and shows it under mLayout; later
        // calls toggle the existing popup on isShow. The adapter and list are built once and
        // reused even after closePopWindow drops the popup.
        Log.e(TAG, "clickLoginMore: " + historyAccounts.size());
        // With no saved accounts the click does nothing.
        if(historyAccounts == null || historyAccounts.size() < 1){
            return;
        }
        if(pop == null){
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mContext);
                mListView.setAdapter(mAdapter);
            }
            // Width is taken from mLayout at creation time; height wraps the rows.
            pop = new PopupWindow(mListView,mLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setOutsideTouchable(true);
            pop.showAsDropDown(mLayout);
            isShow = true;
        }else{
            if (isShow) {
                pop.dismiss();
                isShow = false;
            } else if (!isShow) {
                pop.showAsDropDown(mLayout);
                isShow = true;
            }
        }

    }

    /**
     * Acts only while the popup is showing; dropping the reference makes the next more-click
     * create a new window around the same list.
     */
    private void closePopWindow() {
        if (isShow && pop != null) {
            pop.dismiss();
            pop = null;
            isShow = false;
        }
    }

    //Activity监听按返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LiulianSdk.getInstance().exit(getActivity(), new LiulianExitListener() {
                @Override
                public void onSuccess() {
                    getActivity().finish();
                    System.exit(0);
                }

                @Override
                public void onCancel() {

                }
            });

        }
        return false;
    }

    /**
     * Reads historyAccounts directly, with no copy, so changes to that list show after
     * notifyDataSetChanged.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Log.i(TAG, "mLoginInfoList size:" + historyAccounts.size());
        }

        @Override
        public int getCount() {
            int size = historyAccounts.size();
            // Shows at most Constants.HISTORY_ACCOUNT_NUM rows; with 7 accounts and a cap of 5,
            // positions 0 to 4 appear and the rest stay hidden.
            if(size > Constants.HISTORY_ACCOUNT_NUM){
                return Constants.HISTORY_ACCOUNT_NUM;
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            return historyAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.i(TAG, "getView position:" + position);
            final String name = historyAccounts.get(position).getUname();
            final String password = historyAccounts.get(position).getPwd();
            Holder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.llhy_login_history_item,null);
                holder = new Holder();
                holder.view = (TextView) convertView.findViewById(R.id.llhy_history_account);
                holder.image = (ImageView) convertView.findViewById(R.id.llhy_account_is_select);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (holder != null) {
                // The row and both child views get the list position as their view id.
                convertView.setId(position);
                holder.setId(position);
                holder.view.setText(name);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //当点击条目后，popwindow消失，并且点击条目的账号显示在用户框
                        //密码显示在密码框
                        pop.dismiss();
                        et_account.setText(name);
                        et_pwd.setText(password);
                        isShow = false;
                        mAdapter.notifyDataSetChanged();
                    }
                });
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //首先获取当前条目指向的历史账号对象
                        LiulianHistoryAccount temp = (LiulianHistoryAccount) getItem(position);
                        //调用管理类删除方法
                        boolean isSuccess = LiulianLoginControl.getInstance().removeHistoryAccount(mContext, temp.getUname());
                        if(isSuccess){
                            //如果当前被删除条目的账户和账号框账户是一致的，
                            // 就需要对输入框的显示内容进行删除
                            if(temp.getUname().equals(et_account.getText().toString().trim())){
                                et_account.setText("");
                                et_pwd.setText("");
                                img_del_account.setVisibility(View.GONE);
                            }
                            // Removes the same object getItem returned, keeping the list in step
                            // with storage.
                            historyAccounts.remove(temp);
                            mAdapter.notifyDataSetChanged();
                            //如果历史账号已经清空，关闭popwindow
                            if(historyAccounts.size() <= 0){
                                pop.dismiss();
                            }
                        }
                    }
                });

            }

            return convertView;
        }

        /**
         * holder记录
         */
        class Holder {
            ImageView image;
            TextView view;

            /**
             * Gives both child views the row position as their id.
             */
            void setId(int pos) {
                view.setId(pos);
                image.setId(pos);
            }

        }
    }

    /**
     * 土司
     * @param msg
     */
    public void showToast(String msg){
        // Short toast on the fragment's mContext, used for validation and server messages.
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
    }



    @Override
    public String getLayoutId() {
        return "llhy_dialog_login";
    }



}
