/*
 * Shows an order's price and product name, lets the player pick one of two payment channels, and
 * hands the chosen channel to a web payment screen. initView fills the view from payInfo, which
 * setPayInfo must supply before the view is built, or the dialog closes itself at once. The type
 * field is shared by onClick, resetPaySelect and showNoAppTips: 1 selects the WeChat path and any
 * other value the Alipay path. On confirm the matching installed-app check runs, then the server
 * is asked for a pay URL; on success LiulianWebPayActivity is started with it and the dialog
 * dismissed, and any dismissal clears LiulianSdkCenter.isGetOrderIng.
 */
package com.game.sdk.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.activity.LiulianWebPayActivity;
import com.game.sdk.center.LiulianPayControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.LiulianPayInfo;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.FinalPayInfo;
import com.game.sdk.util.CommonUtil;
import com.game.sdk.util.Constants;
import com.game.sdk.view.LoadingDialog;
import com.teltetix.llhylib.R;

public class LiulianPayDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Starts at 1, so WeChat is preselected when the dialog opens; only onClick changes it
     * afterwards.
     */
    private int type = 1;//1 微信支付  2支付宝支付

    private TextView tv_pay_money, tv_pay_desc, tvPhone;
    private LinearLayout layout_wx, layout_zfb, llhy_pay_hotline_layout;
    private ImageView img_wx, img_zfb;
    private Button btn_confirm;
    private LiulianPayInfo payInfo;

    /**
     * Channel codes passed to requestPayUrlFormServer to say which kind of pay URL the server
     * should return.
     */
    private String PAY_ZFB = "ALIPAY-APP";
    private String PAY_WX = "WXPAY-APP";

    @Override
    public void initView(View view) {
        llhy_close_img = (ImageView) view.findViewById(R.id.llhy_close_img);
        llhy_close_img.setOnClickListener(this);

        layout_zfb = (LinearLayout) view.findViewById(R.id.llhy_pay_zfb);
        layout_zfb.setOnClickListener(this);
        layout_wx = (LinearLayout) view.findViewById(R.id.llhy_pay_wx);
        layout_wx.setOnClickListener(this);
        llhy_pay_hotline_layout = (LinearLayout) view.findViewById(R.id.llhy_pay_hotline_layout);

        img_wx = (ImageView) view.findViewById(R.id.llhy_pay_wx_sel);
        img_zfb = (ImageView) view.findViewById(R.id.llhy_pay_zfb_sel);

        btn_confirm = (Button) view.findViewById(R.id.llhy_pay_confirm);
        btn_confirm.setOnClickListener(this);

        tv_pay_money = (TextView) view.findViewById(R.id.llhy_pay_price);
        tv_pay_desc = (TextView) view.findViewById(R.id.llhy_pay_productdesc);
        tvPhone = (TextView) view.findViewById(R.id.llhy_pay_customer_phone);
        // When there is no hotline the row is made INVISIBLE rather than GONE, so it still keeps
        // its space in the layout.
        if (!TextUtils.isEmpty(Constants.HOTLINE)) {
            llhy_pay_hotline_layout.setVisibility(View.VISIBLE);
            tvPhone.setText("" + Constants.HOTLINE);
        } else {
            llhy_pay_hotline_layout.setVisibility(View.INVISIBLE);
        }

        // payInfo is only set through setPayInfo; without it there is no price, product or order
        // ID to show or pay, so the dialog closes before reading it.
        if (payInfo == null) {
            this.dismiss();
            return;
        }
        Log.e("llhy", "payinfo:" + payInfo.toString());
        tv_pay_money.setText(payInfo.getPrice() + "");
        tv_pay_desc.setText(payInfo.getProductName() + "");

        // Syncs the selection marks with the default type, so the first screen matches what
        // confirm will do.
        resetPaySelect();
    }

    @Override
    public void onClick(View v) {
        if (v == llhy_close_img) {
            this.dismiss();
        } else if (v == layout_wx) {
            type = 1;
            resetPaySelect();
        } else if (v == layout_zfb) {
            type = 2;
            resetPaySelect();
        } else if (v == btn_confirm) {
            // Any type other than 1 goes to Alipay, so only the values 1 and 2 set above are
            // expected here.
            if (type == 1) {
                payBywx();
            } else {
                payByzfb();
            }
        }
    }

    /**
     * Shows exactly one selection mark: type 1 shows the WeChat mark, every other value the Alipay
     * mark.
     */
    private void resetPaySelect() {
        if (type == 1) {
            img_wx.setVisibility(View.VISIBLE);
            img_zfb.setVisibility(View.INVISIBLE);
        } else {
            img_wx.setVisibility(View.INVISIBLE);
            img_zfb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 微信支付
     */
    private void payBywx() {
        Toast.makeText(getActivity(), "微信支付", Toast.LENGTH_SHORT).show();
        // Checks for the app's package before any network call; if it is missing, a toast and the
        // install prompt appear and no pay request is sent.
        boolean isWx = CommonUtil.isAppInstalled(getActivity(), "com.tencent.mm");
        if (!isWx) {
            showToast("您未安装微信，请安装后重试！");
            showNoAppTips();
            return;
        }

        // Shown before the request so the player sees a waiting state while the pay URL is
        // fetched.
        LoadingDialog.showDialogForLoading(getActivity(), "支付中，请勿关闭页面....");
        // The order ID is concatenated with an empty string, so whatever type getOrderID returns
        // is sent as text.
        LiulianPayControl.getInstance().requestPayUrlFormServer(PAY_WX, payInfo.getOrderID() + "", new HttpCallBack<FinalPayInfo>() {
            @Override
            public void fail(String error) {
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(FinalPayInfo result) {
                Log.i("llhy", "payByzfb-->result:" + result);
                Intent intent = new Intent(getActivity(), LiulianWebPayActivity.class);
                intent.putExtra("payType", "wx");
                intent.putExtra("payUrl", result.getPay_url());
                intent.putExtra("orderId", result.getOrderid());
                startActivity(intent);
                dismiss();
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void payByzfb() {
        // Same flow as payBywx except that a missing Alipay app brings up only the install prompt,
        // without the extra toast.
        boolean isAlipay = CommonUtil.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone");
        if (!isAlipay) {
            showNoAppTips();
            return;
        }
        LoadingDialog.showDialogForLoading(getActivity(), "支付中，请勿关闭页面....");
        LiulianPayControl.getInstance().requestPayUrlFormServer(PAY_ZFB, payInfo.getOrderID() + "", new HttpCallBack<FinalPayInfo>() {
            @Override
            public void fail(String error) {
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(FinalPayInfo result) {
                Log.d("llhy", "payByzfb-->result:" + result);
                Intent intent = new Intent(getActivity(), LiulianWebPayActivity.class);
                intent.putExtra("payType", "alipay");
                intent.putExtra("payUrl", result.getPay_url());
                intent.putExtra("orderId", result.getOrderid());
                startActivity(intent);
                dismiss();
            }
        });
    }

    /**
     * Picks the message and download page from type, so it relies on type already matching the
     * chosen channel: 2 selects the Alipay texts, every other value the WeChat ones.
     */
    private void showNoAppTips() {
        String content = "未检测到微信客户端，请安装后重试";
        String intentUrl = "https://weixin.qq.com/";

        if (type == 2) {
            content = "未检测到支付宝客户端，请安装后重试";
            intentUrl = "https://d.alipay.com/";
        }
        // Copied into a final local so the anonymous click listener below can read it.
        final String finalUrl = intentUrl;
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setMessage(content);
        dialog.setTitle("警告");
        dialog.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dd, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(finalUrl));
                startActivity(intent);
            }
        });
        // Not cancelable, so the player must choose install or cancel instead of tapping outside
        // to close it.
        dialog.setCancelable(false);
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared on every dismissal, whether from the close button, a successful pay request or
        // missing payInfo, so the SDK can start another order.
        LiulianSdkCenter.isGetOrderIng = false;
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_pay";
    }

    public void setPayInfo(LiulianPayInfo info) {
        this.payInfo = info;
    }

    public void showToast(String res) {
        Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Sizes the window on each start from the shorter screen side: in landscape a square of 80% of
     * the height, e.g. 1080 high gives 864 by 864; in portrait 80% by 85% of the width, e.g. 1080
     * wide gives 864 by 918.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (mDialog != null && mDialog.getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                mDialog.getWindow().setLayout((int) (dm.heightPixels * 0.8), (int) (dm.heightPixels * 0.8));
            } else {
                mDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * 0.85));
            }
        }
    }
}
