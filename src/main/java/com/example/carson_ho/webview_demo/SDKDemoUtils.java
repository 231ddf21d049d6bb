/*
 * Switches an activity's window to sticky immersive full screen.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.view.View;

public class SDKDemoUtils {

    /**
     * 隐藏状态栏和虚拟按键，沉浸式全屏；可在任意线程调用
     */
    public static void hideBottomUIMenu(final Activity activity) {
        // Window views may only be changed on the UI thread, so the flags are posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The LAYOUT flags lay the content out as if the bars were hidden, so it does not
                // shift when they show.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }
}
