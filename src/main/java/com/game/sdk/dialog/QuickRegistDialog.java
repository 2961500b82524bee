/*
 * Shows a just-created account name and password, saves a screenshot of the activity once the view
 * is attached, and closes itself after a short countdown. The pair comes from the two-argument
 * constructor and is written to and read back from the saved instance state, so it survives
 * recreation. initView starts a Timer whose ticks switch to the UI thread to update the countdown,
 * and onDismiss cancels it. The other screenshot helpers render a View to a Bitmap and pass it to
 * savePicture, which writes a PNG under external storage and asks the media scanner to index it.
 */
package com.game.sdk.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.util.LiulianUtil;
import com.game.sdk.util.common.SystemUtil;
import com.teltetix.llhylib.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 快速注册弹窗
 * */
public class QuickRegistDialog extends BaseDialogFragment {
    public static final String TAG = QuickRegistDialog.class.getSimpleName();

    private TextView tvAccount;
    private TextView tvPwd;
    private TextView tvTime;
    private Timer mTimer;
    /**
     * Seconds left; each tick decrements it before display, so the text first reads 4s and the
     * dialog is dismissed when it reaches 0.
     */
    private int time = 5;

    private String account;
    private String pwd;

    /**
     * Used by the framework when it makes the dialog again after the activity is recreated; the
     * account and password come back from the saved state.
     */
    public QuickRegistDialog() {
    }

    public QuickRegistDialog(String account, String pwd) {
        this.pwd = pwd;
        this.account = account;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when there is saved state; a fresh instance keeps the constructor values.
        if (savedInstanceState != null) {
            account = savedInstanceState.getString("account");
            pwd = savedInstanceState.getString("pwd");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("account", account);
        outState.putString("pwd", pwd);
    }

    @Override
    public void initView(View view) {
        tvAccount = (TextView) view.findViewById(R.id.llhy_quick_regist_account);
        tvPwd = (TextView) view.findViewById(R.id.llhy_quick_regist_pwd);
        tvAccount.setText(account);
        tvPwd.setText(pwd);
        tvTime = (TextView) view.findViewById(R.id.llhy_quick_regist_time);
        // Posted so the screenshot runs on a later turn of the UI thread, after the view is
        // attached, instead of inside initView.
        view.post(new Runnable() {
            @Override
            public void run() {
                beginToScreenshotActivity();
            }
        });

        mTimer = new Timer();
        // First tick after 100 ms, then every 1000 ms: time goes 4, 3, 2, 1, 0 at about 0.1, 1.1,
        // 2.1, 3.1 and 4.1 s, and the tick that reaches 0 dismisses.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the text update and dismiss are
                // moved onto the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time--;
                        tvTime.setText(time + "s后自动关闭");
                        if (time <= 0) {
                            dismiss();
                        }
                    }
                });

            }
        }, 100, 1000);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling stops further ticks once the dialog is gone; nulling the field makes a
        // repeated dismiss skip this step.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The toast appears only when takeScreenShot returns without throwing IllegalAccessException.
     */
    public void beginToScreenshotActivity() {
        try {
            LiulianUtil.takeScreenShot(getActivity());
            Toast.makeText(getActivity(), "截图已存至相册", Toast.LENGTH_SHORT).show();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void beginToScreenshotByCanvas(View view) {
        // RGB_565 has no alpha channel, so the white fill below becomes the background of the
        // image.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        /** 如果不设置canvas画布为白色，则生成透明 */
        view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);

        view.draw(canvas);
        savePicture(bitmap);
    }

    private void beginToScreenshotByDrawingCache(final View view) {
        // 允许当前窗口保存缓存信息
        view.setDrawingCacheEnabled(true);
        // 对窗口进行更新
        view.buildDrawingCache();
        // The cached bitmap is read, saved and freed one second later; new Handler() binds to the
        // calling thread's looper, so this must be called from a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Bitmap bitmap = view.getDrawingCache();
                savePicture(bitmap);
                view.destroyDrawingCache();
            }
        }, 1000);
    }

    public Bitmap getViewBitmap(View view) {
        // Measures with UNSPECIFIED in both directions so the view takes its natural size, then
        // lays it out at that size before building the cache.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 保存bitmap图片
     *
     * @param bitmap
     */
    public void savePicture(Bitmap bitmap) {
        // A null bitmap only logs and returns, without creating any folder or file.
        if (bitmap == null) {
            Log.i(TAG, "savePicture: --------------图片为空------");
            return;
        }
        // The folder is named after the app and sits at the external storage root.
        File folder = new File(Environment.getExternalStorageDirectory(), SystemUtil.getAppName(getActivity()));
        Log.e(TAG, "folder:" + folder);
        if (!folder.exists()) {
            folder.mkdirs();//创建文件夹
        }
        // The name is the current time in whole seconds, e.g. 12345678 ms gives 12345.png, so two
        // saves within one second write the same file and the second overwrites the first.
        String path = System.currentTimeMillis() / 1000 + ".png";  //文件名称
        File file = new File(folder, path);
        try {
            if (!file.exists()) {
                // 在指定的文件夹中创建文件
                file.createNewFile();
            }
            // 获取文件输出流对象
            // 通过对应的字节输出流管道，将数据写到文件当中
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // 参数1指定生成图片的格式，参数2指定生成的图片质量(范围0-100)
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
            // 刷新流
            bos.flush();
            // 关闭流
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs even when writing failed, asking the media scanner to index the file so it appears
        // in the gallery.
        Uri uri = Uri.parse("file://" + file.getPath());
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        getActivity().sendBroadcast(intent);
        Log.e(TAG, "快速注册截图已保存至：" + uri);
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_quick_regist";
    }
}
