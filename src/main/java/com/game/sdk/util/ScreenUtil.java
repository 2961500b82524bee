/*
 * Keeps a full-screen activity's input fields above the soft keyboard by resizing the first child
 * of the content view to the visible window height whenever a global layout changes that height.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ScreenUtil {

    /**
     * 全屏时软键盘遮挡输入框的处理：键盘弹出时把内容高度改为可见高度
     */
    public static void assistActivity(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so the first layout pass always runs the resize branch; afterwards only
            // a change in visible height does, which also keeps the requestLayout below from
            // looping.
            private int usableHeightPrevious;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                child.getWindowVisibleDisplayFrame(r);
                int usableHeightNow = r.bottom - r.top;
                if (usableHeightNow != usableHeightPrevious) {
                    int fullHeight = child.getRootView().getHeight();
                    // 高度差超过1/4认为键盘弹出
                    boolean keyboardShown = fullHeight - usableHeightNow > fullHeight / 4;
                    child.getLayoutParams().height = keyboardShown ? usableHeightNow : fullHeight;
                    child.requestLayout();
                    usableHeightPrevious = usableHeightNow;
                }
            }
        });
    }
}
