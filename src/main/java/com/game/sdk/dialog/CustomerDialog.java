/*
 * Shows customer service contacts fetched from the server and acts on them. initView hides every
 * entry and both panels, then SystemService returns a list. Items of type qq, tel or qqgroup
 * reveal the matching entry and store their value in a field. A click on an entry uses that stored
 * value to dial a number, copy or open a QQ contact, or open a QQ group card. A failed or empty
 * reply shows the no-contact panel instead.
 */
package com.game.sdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.CustomerReturn;
import com.game.sdk.net.service.SystemService;
import com.game.sdk.util.common.StringUtil;
import com.teltetix.llhylib.R;

public class CustomerDialog extends BaseDialogFragment implements View.OnClickListener {


    private TextView llhy_tv_qq, llhy_tv_phone, llhy_tv_qq_group;


    /**
     * Filled only from the server reply, in the same step that makes the matching entry visible.
     */
    private String qq, tel, qqgroup;
    private LinearLayout llhy_customer_ly, llhy_customer_no_ly;


    @Override
    public String getLayoutId() {
        return "llhy_dialog_customer";
    }

    @Override
    public void initView(View view) {
        llhy_tv_qq = (TextView) view.findViewById(R.id.llhy_tv_add_qq);
        // All entries and both panels start hidden, so nothing shows until the reply decides which
        // panel and entries apply.
        llhy_tv_qq.setVisibility(View.GONE);
        llhy_tv_qq.setOnClickListener(this);
        llhy_tv_phone = (TextView) view.findViewById(R.id.llhy_tv_call_phone);
        llhy_tv_phone.setVisibility(View.GONE);
        llhy_tv_phone.setOnClickListener(this);
        llhy_tv_qq_group = (TextView) view.findViewById(R.id.llhy_tv_add_qq_group);
        llhy_tv_qq_group.setVisibility(View.GONE);
        llhy_tv_qq_group.setOnClickListener(this);
        llhy_close_img = (ImageView) view.findViewById(R.id.llhy_close_img);
        llhy_close_img.setOnClickListener(this);
        llhy_customer_no_ly = (LinearLayout) view.findViewById(R.id.llhy_customer_no_ly);
        llhy_customer_ly = (LinearLayout) view.findViewById(R.id.llhy_customer_ly);
        llhy_customer_ly.setVisibility(View.GONE);
        llhy_customer_no_ly.setVisibility(View.GONE);
        initCustomerData();
    }

    private void initCustomerData() {
        new SystemService().getCustomerFormServer(new HttpCallBack<CustomerReturn>() {

            @Override
            public void fail(String msg) {
                llhy_customer_ly.setVisibility(View.GONE);
                llhy_customer_no_ly.setVisibility(View.VISIBLE);
            }

            @Override
            public void success(CustomerReturn customerReturn) {
                // A null reply and an empty list are both treated as having no contacts.
                if (customerReturn == null || customerReturn.getData().size() <= 0) {
                    llhy_customer_ly.setVisibility(View.GONE);
                    llhy_customer_no_ly.setVisibility(View.VISIBLE);
                } else {
                    llhy_customer_ly.setVisibility(View.VISIBLE);
                    llhy_customer_no_ly.setVisibility(View.GONE);
                    // Types other than the three listed are skipped. When a type repeats, the last
                    // item wins, because each match overwrites both the label and the stored
                    // value.
                    for (CustomerReturn.Customer customer : customerReturn.getData()) {
                        if (customer.getType().equals("qq")) {
                            llhy_tv_qq.setVisibility(View.VISIBLE);
                            llhy_tv_qq.setText("" + customer.getName());
                            qq = customer.getValue();
                        } else if (customer.getType().equals("tel")) {
                            llhy_tv_phone.setVisibility(View.VISIBLE);
                            llhy_tv_phone.setText("" + customer.getName());
                            tel = customer.getValue();
                        } else if (customer.getType().equals("qqgroup")) {
                            llhy_tv_qq_group.setVisibility(View.VISIBLE);
                            llhy_tv_qq_group.setText("" + customer.getName());
                            qqgroup = customer.getValue();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == llhy_close_img) {
            dismiss();
        } else if (v == llhy_tv_qq) {
            customForQQ();
        } else if (v == llhy_tv_phone) {
            try {
                // ACTION_DIAL opens the dialler with the number filled in; the catch turns a
                // device with no dialler into a toast.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("llhy", "Intent.ACTION_DIAL:  " + e.getMessage().toString());
                Toast.makeText(mContext, "该设备暂不支持电话功能", Toast.LENGTH_SHORT).show();
            }
        } else if (v == llhy_tv_qq_group) {
            initQqGroup();
        }
    }

    /**
     * Copies the stored value to the system clipboard as plain text and confirms with a toast.
     */
    private void copyQq() {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cmb.setPrimaryClip(ClipData.newPlainText("qq text", qq + ""));

        Toast.makeText(mContext, "客服qq已复制到粘贴板", Toast.LENGTH_SHORT).show();
    }

    private void customForQQ() {
        // A plain number such as 12345 is copied for pasting; any other value is treated as a URI
        // and opened.
        if (StringUtil.isInteger(qq)) {
            copyQq();
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq)));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initQqGroup() {
        Intent intent = new Intent();
        // A numeric group value is placed into a QQ card URI as the uin; any other value is used
        // as the URI itself.
        if (StringUtil.isInteger(qqgroup)) {
            intent.setData(Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin="
                    + qqgroup + "&key=1&card_type=group&source=external"));
        } else {
            intent.setData(Uri.parse(qqgroup));
        }
        // startActivity throws when no app handles the URI, and the catch then shows the toast
        // instead.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(mContext, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

}
