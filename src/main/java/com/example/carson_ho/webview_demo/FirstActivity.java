/*
 * Shows a splash sequence of drawable logos, each for its matching delay, then opens the game
 * screen once the sequence is over and MainApplication.x5Load is true. postDelay chains
 * main-thread Handler callbacks that step through logos and set logosEnd after the last one. A
 * background thread polls both flags every 100 ms, starts MainActivityWebkit on API 23 and above
 * or MainActivity below it, then finishes this activity. delays must have at least as many entries
 * as logos, since delays[ind] is read for each shown logo.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xgm.atm.kuaishou.R;

public class FirstActivity extends Activity{

    ImageView iv;
    int[] logos;
    long[]delays;
    int ind;
    TextView tishi;

    ViewGroup vg;

    /**
     * The main thread writes this in postDelay and the polling thread reads it, hence volatile so
     * the poll sees the change.
     */
    public volatile boolean logosEnd = false;
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        logos = new int[]{
                R.drawable.logo

        };

        // Milliseconds per logo, by index: the single 3000 entry keeps the one logo up for 3 s
        // before logosEnd is set.
        delays = new long[]{
                3000

        };

        iv = new ImageView(this);
        iv.setBackgroundResource(logos[ind]);

        setContentView(iv);
        postDelay();

        SDKDemoUtils.hideBottomUIMenu(activity);


        // 当前activity不是task的根activity，且是从桌面启动时，直接finish()
        if (!isTaskRoot()) {

            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Log.d("X5","use x5 kit");
                }

                SDKDemoUtils.hideBottomUIMenu(activity);

                try {
                    Thread.sleep(100);
                }
                catch (Exception ex){

                }

            }
        }).start();

        // 等待X5加载完成且开屏图播放结束后再进入游戏页
        new Thread(new Runnable() {
            @Override
            public void run() {
            // Ends by itself once the activity is destroyed; until both flags are true it rechecks
            // every 100 ms.
            while(!isDestroyed())
            {

                if (MainApplication.x5Load && logosEnd)
                {
                    Intent i = null;

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                       i = new Intent(FirstActivity.this, MainActivityWebkit.class);

                    }
                    else
                    {
                        Log.d("X5","use x5 kit");

                       i = new Intent(FirstActivity.this, MainActivity.class);

                    }

                    startActivity(i);
                    finish();
                    break;
                }
                try{
                    Thread.sleep(100);

                }
                catch (Exception ex){

                }

            }
            }
        }).start();
    }

    /**
     * Each call queues one callback after delays[ind]. With two logos and delays {3000, 1000},
     * logo 0 shows for 3 s, logo 1 for 1 s, and then logosEnd becomes true. new Handler() binds to
     * the calling thread's Looper, so this must be called on the main thread.
     */
    public void postDelay(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ind++;
                if(ind >= logos.length){

                    logosEnd = true;
                }

                else {
                    iv.setBackgroundResource(logos[ind]);
                    postDelay();
                }
            }
        }, delays[ind]);

    }

}
