package com.game.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.game.sdk.center.LiulianSdkCenter;

/**
 * Opens the pay URL ("payUrl") of the order ("orderId"); a link into the WeChat or Alipay app
 * ("payType") is handed to that app. When the player comes back from paying, the order's result
 * is asked for and the screen closes.
 */
public class LiulianWebPayActivity extends Activity {

    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("orderId");
        String payUrl = getIntent().getStringExtra("payUrl");
        Log.i("llhy", "web pay " + getIntent().getStringExtra("payType") + ", order " + orderId);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(LiulianWebPayActivity.this, "未安装支付客户端", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(payUrl);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LiulianSdkCenter.getInstance().checkOrderPayResult(orderId);
        finish();
    }
}
