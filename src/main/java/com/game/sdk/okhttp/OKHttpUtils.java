/*
 * doPost and doAsyncGet build a request from a URL rewritten by toServerUrl, add a form body from
 * toForm for posts, and enqueue it on OkHttp's own threads. onResponse parses code and msg from
 * the JSON body, and deliver hands the outcome to the main thread through one shared Handler.
 * doSyncPost skips this path: it returns raw text, leaves the dialog alone and never reads code.
 */
package com.game.sdk.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.view.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP client. Answers are JSON {code, msg, data}: code 200 goes to httpSuccess, any
 * other code or a network failure to httpFail, on the main thread, after the loading dialog that
 * the caller opened is closed.
 */
public class OKHttpUtils {

    private static final String TAG = "llhy--okhttp";
    /**
     * System property such as http://127.0.0.1:8080. When set, every request goes to its scheme,
     * host and port with the URL's path and query kept; unset, URLs go out as written.
     */
    public static final String SERVER_PROPERTY = "llhy.server";

    private static OKHttpUtils instance;

    /**
     * Shared by every request and by outside users through getClient; the connect and the read
     * each give up after 20 seconds.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final Gson mGson = new Gson();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static OKHttpUtils getInstance() {
        if (instance == null) {
            instance = new OKHttpUtils();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public static String toServerUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // When the property is unset or empty, the URL is not parsed here, so a malformed one only
        // fails later when Request.Builder.url rejects it.
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        HttpUrl target = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port())
                .build().toString();
    }

    /**
     * Each value becomes its String.valueOf text, so 3 gives "3" and a null value gives the text
     * "null"; entries keep the map's iteration order.
     */
    private static FormBody toForm(Map<String, Object> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build();
    }

    public <T> void doPost(Map<String, Object> params, String url, ResultCallback<T> callback) {
        enqueue(new Request.Builder().url(toServerUrl(url)).post(toForm(params)).build(), callback);
    }

    public <T> void doAsyncGet(String url, ResultCallback<T> callback) {
        enqueue(new Request.Builder().url(toServerUrl(url)).build(), callback);
    }

    /**
     * Blocks until the answer comes, so it must run off the main thread. Returns the answer's
     * text, or the failure's message.
     */
    public String doSyncPost(String url, Map<String, Object> params) {
        Request request = new Request.Builder().url(toServerUrl(url)).post(toForm(params)).build();
        try (Response response = mClient.newCall(request).execute()) {
            // The HTTP status is not checked, so an error page's body comes back just like a
            // normal answer.
            return response.body().string();
        } catch (IOException e) {
            Log.e(TAG, "doSyncPost " + url, e);
            return e.getMessage();
        }
    }

    private <T> void enqueue(Request request, final ResultCallback<T> callback) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, -1, "网络连接失败：" + e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    Log.i(TAG, call.request().url() + " -> " + body);
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    // A body that is not a JSON object, or that lacks code, throws here and ends
                    // in the catch below.
                    int code = json.get("code").getAsInt();
                    String msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
                    // The whole object, not only data, is mapped to the callback's type; for any
                    // other code, result stays null.
                    T result = code == 200 ? mGson.<T>fromJson(json, callback.mType) : null;
                    deliver(callback, code, msg, result);
                } catch (Exception e) {
                    // A parse failure on HTTP 200 reports -1, the same code as a network failure;
                    // otherwise the HTTP status is used, so a 500 HTML page gives httpFail(500,
                    // ...).
                    deliver(callback, response.code() == 200 ? -1 : response.code(), "数据解析失败：" + e.getMessage(), null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void deliver(final ResultCallback<T> callback, final int code, final String msg, final T result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.cancelDialogForLoading();
                if (code == 200) {
                    callback.httpSuccess(result);
                } else {
                    callback.httpFail(code, msg);
                }
            }
        });
    }
}
