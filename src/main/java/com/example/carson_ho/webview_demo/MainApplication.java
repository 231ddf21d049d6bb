/*
 * Forwards application lifecycle callbacks to AllInSDKClient and decides whether the X5 web core
 * needs initializing. On API 23 and above x5Load is set at once; below that, loadX5(false) starts
 * QbSdk.initX5Environment with the callback built in onCreate, which sets x5Load when view init
 * finishes.
 */
package com.example.carson_ho.webview_demo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.tencent.smtt.sdk.QbSdk;

public class MainApplication extends MultiDexApplication {
    public static Application application;
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        AllInSDKClient.onAppCreate(this);

        // Must be assigned before loadX5 runs, since loadX5 passes cb to the X5 init.
        cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + isX5Core);
                System.out.println("+++++++++++ load");
                // Set whatever isX5Core is, so the flag means init finished, not that the X5 core
                // loaded.
                x5Load = true;
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5内核初始化接口
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            x5Load = true;
        }else {
            loadX5(false);
        }
    }
    QbSdk.PreInitCallback cb;
    /**
     * volatile so a write from the init callback's thread is seen by readers on other threads.
     */
    public static volatile boolean x5Load = false;

    public void loadX5(boolean isX5Core) {
        if (isX5Core) {
            x5Load = true;
            System.out.println("+++++++++++ load true");
        } else {
            System.out.println("+++++++++++ load false");
            QbSdk.initX5Environment(getApplicationContext(), cb);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AllInSDKClient.onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AllInSDKClient.onAppConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AllInSDKClient.onAppTerminate();
    }
}
