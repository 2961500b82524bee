/*
 * Shows one gift code and copies it to the clipboard. The code comes from the constructor, is
 * written to the saved state under "code", and is read back in onCreate, so a dialog the framework
 * rebuilds through the no-argument constructor shows the same code. initView puts the code on
 * screen; the copy button copies the displayed text, shows a toast and closes the dialog.
 */
package com.game.sdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetix.llhylib.R;

public class GiftCodeDialog extends BaseDialogFragment {
    /**
     * Null until a constructor or a saved-state restore sets it.
     */
    private String code;
    private TextView tvCode;
    private Button btnCode;

    /**
     * Used by the framework when it makes the dialog again after the activity is recreated; the
     * code comes back from the saved state.
     */
    public GiftCodeDialog() {
    }

    public GiftCodeDialog(String code) {
        this.code = code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state exists only when the framework is rebuilding the dialog, and then this
        // replaces the null left by the no-argument constructor.
        if (savedInstanceState != null) {
            code = savedInstanceState.getString("code");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("code", code);
    }

    @Override
    public void initView(View view) {
        llhy_close_img = (ImageView) view.findViewById(R.id.llhy_close_img);
        llhy_close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvCode = (TextView) view.findViewById(R.id.llhy_gift_code_tv);
        // With "" prepended, a null code shows as the text "null".
        tvCode.setText("" + code);
        btnCode = (Button) view.findViewById(R.id.llhy_gift_code_btn);
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("simple text", tvCode.getText().toString().trim());
// 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);

                // The dialog closes after a copy, so each opening copies at most once.
                Toast.makeText(mContext, "复制礼包码成功！", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_gift_code";
    }

}
