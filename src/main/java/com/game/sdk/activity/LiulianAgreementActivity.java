/*
 * Builds its screen in code as a close button above a scrolling text view. It then asks
 * SystemService for the agreement texts and fills the view from the callback, picking the text by
 * the type extra read in onCreate.
 */
package com.game.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.service.SystemService;

/**
 * Shows the user agreement (extra "type" 1) or the privacy policy (type 2) fetched from the
 * server.
 */
public class LiulianAgreementActivity extends Activity {

    private TextView contentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1 when the extra is missing, and is final so the callback below can read it.
        final int type = getIntent().getIntExtra("type", 1);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button closeBtn = new Button(this);
        closeBtn.setText("关闭");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(closeBtn);
        contentTv = new TextView(this);
        // This placeholder stays if the request fails, because fail only shows a toast.
        contentTv.setText("加载中...");
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(contentTv);
        layout.addView(scrollView);
        setContentView(layout);

        new SystemService().getAgreementFormServer(new HttpCallBack<AgreeMentContent>() {
            @Override
            public void fail(String msg) {
                Toast.makeText(LiulianAgreementActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(AgreeMentContent content) {
                // Any type other than 2 shows the agreement: a missing extra (1) and a value of 3
                // both show getAgreement().
                contentTv.setText(type == 2 ? content.getPrivacy() : content.getAgreement());
            }
        });
    }

    /**
     * Payload of the agreement request; it holds both texts, so one fetch serves either type.
     */
    public static class AgreeMentContent {
        private String agreement;
        private String privacy;

        public String getAgreement() {
            return agreement;
        }

        public String getPrivacy() {
            return privacy;
        }

        @Override
        public String toString() {
            return "AgreeMentContent{agreement='" + agreement + "', privacy='" + privacy + "'}";
        }
    }
}
