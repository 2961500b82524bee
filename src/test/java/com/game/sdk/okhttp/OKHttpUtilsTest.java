/*
 * Checks two things about OKHttpUtils. First, a post that the server turns down reaches httpFail
 * with its code and message on the main looper, and it closes each loading dialog opened before
 * it. Second, toServerUrl swaps in the host from the server system property and keeps the path and
 * query.
 */
package com.game.sdk.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.os.Looper;

import com.game.sdk.net.model.BaseModel;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.net.service.BaseService;
import com.game.sdk.view.LoadingDialog;
import com.teltetix.main.AppHarness;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class OKHttpUtilsTest extends AppHarness {

    @Test
    public void aRefusalClosesTheLoadingDialogAndReachesTheCallbackOnTheMainThread() throws Exception {
        launch();
        Dialog loading = LoadingDialog.showDialogForLoading(activity, "正在登陆...");
        // A second dialog is opened so that the check covers more than the most recent one.
        Dialog second = LoadingDialog.showDialogForLoading(activity);
        final List<String> answers = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("uname", "nobody");
        params.put("pwd", "x");
        OKHttpUtils.getInstance().doPost(params, BaseService.LOGIN_URL, new ResultCallback<BaseModel<LoginReturn>>() {
            @Override
            public void httpSuccess(BaseModel<LoginReturn> result) {
                answers.add("success");
            }

            @Override
            public void httpFail(int code, String message) {
                // Records the code, the message and whether the callback ran on the main looper,
                // so one string assertion covers all three.
                answers.add(code + " " + message + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        // The reply arrives asynchronously, so this polls until either callback has added an
        // entry.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        assertEquals("400 账号不存在 true", answers.get(0));
        assertFalse(loading.isShowing());
        assertFalse(second.isShowing());
    }

    @Test
    public void theServerSettingKeepsPathAndQuery() {
        System.setProperty(OKHttpUtils.SERVER_PROPERTY, "http://127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080/api/member/login?a=1", OKHttpUtils.toServerUrl(BaseService.LOGIN_URL + "?a=1"));
        // With the property cleared, the URL comes back unchanged. Clearing it also keeps this
        // process-wide setting from redirecting later requests.
        System.clearProperty(OKHttpUtils.SERVER_PROPERTY);
        assertEquals(BaseService.LOGIN_URL, OKHttpUtils.toServerUrl(BaseService.LOGIN_URL));
    }
}
