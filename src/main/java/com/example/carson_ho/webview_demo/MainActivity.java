/*
 * Hosts the H5 game from the bundled index.html asset in an X5 WebView and links it to native
 * login, analytics, reward video ads and exit. Page script calls the methods of the object
 * registered as "android". Native code answers by evaluating script such as SDK.LoginFinish,
 * SDK.PaySuccess or GameD.androidSend.playADSuccess from the UI thread. initSdk sets
 * SDK_INITSUCCESS, which SDK_Login checks before logging in. GameStart sets isLoadGame and calls
 * loginCallBack, which sends the android_id to the page once. Lifecycle callbacks and volume keys
 * are passed on to the WebView, the AllIn SDK client and AudioMngHelper.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADConstant;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADSceneListener;
import com.kwai.allin.ad.Param;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.Code;
import com.kwai.opensdk.allin.client.Report;
import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInExitListener;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.lemuellabs.h5box.H5Box;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    WebView mWebview ;
    WebSettings mWebSettings ;
    TextView tishi;
    AudioMngHelper audio;
    ViewGroup vg;

    public Activity activity;

    /**
     * Built during construction on the main thread, so its messages run there. evaluateJavascript
     * needs that thread, and any message sent here makes the page run SDK.AdSuccess().
     */
    public Handler handlerAdSuccess = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mWebview.evaluateJavascript("SDK.AdSuccess();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });

        }
    };

    public Handler handlerinit = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity =this;

        TalkingDataGA.init(activity, "YOUR_TALKINGDATA_APP_ID", "kuaishou");

        // The TalkingData device id doubles as an anonymous account id, so analytics follow the
        // device rather than a signed-in user.
        TDGAAccount account = TDGAAccount.setAccount(TalkingDataGA.getDeviceId(activity));
        account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
        account.setGameServer("1.0");

        mWebview = new WebView(this);

        WebSettings webSettings = mWebview .getSettings();
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setAllowUniversalAccessFromFileURLs(true);
        //支持h5 localstorage
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setAppCacheEnabled(true);
        mWebview.setFocusableInTouchMode(true);
        //获取焦点
        mWebview.setFocusable(true);


        // 启用应用缓存
        String appcacheDir = this.getApplication().getCacheDir().getAbsolutePath();
        getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        // Points the app cache at the application's cache directory computed above.
        mWebview.getSettings().setAppCachePath(appcacheDir);
        // 启用数据库
        webSettings.setDatabaseEnabled(true);
        // 设置支持缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);

        String url = "file:///android_asset/web/index.html";//H5页面
        mWebSettings = mWebview.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebview.loadUrl(url);
        setContentView(mWebview);

        // 网页内调用
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view,url);

            }
        });

        // initSdk runs before the JS bridge is added. Its success arrives later through a
        // listener, so an early SDK_Login call can still find SDK_INITSUCCESS false.
        initSdk();

        // Page script reaches these as android.<method>(...). They are invoked off the UI thread,
        // which is why the ones that touch the WebView or window hop through runOnUiThread.
        mWebview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public boolean isDengRuSDK(){
                System.out.println("JS调Java按钮判断了");
                return true;
            }

            @JavascriptInterface
            public void SDK_Login() {

                System.out.println("JS调Java按钮判断了");
                // When init has not yet succeeded, the request is only logged and nothing is
                // retried; the page has to call again.
                if(SDK_INITSUCCESS)
                {
                    // Tries channel login first. If that returns false it falls back to the
                    // default login, so results reach userListener either way.
                    boolean success = AllInSDKClient.login(userListener, UserType.Login.CHANNEL);
                    if (!success) {
                        AllInSDKClient.login(userListener);
                    }
                }
                else
                {
                    System.out.println("sdk 初始化失败不能登入");
                }

            }

            @JavascriptInterface
            public boolean showCloseGongGao(){
                return false;
            }



            // Echoes the id back to the page: pay(5) runs SDK.PaySuccess(5); on the UI thread and
            // then hides the system bars again.
            @JavascriptInterface
            public void pay(final int _id){
                System.out.println("JS调Java支付"+_id);
                Log.d("qygad","支付id"+_id);

                activity.runOnUiThread(new Runnable(){
                    public void run(){

                        mWebview.evaluateJavascript("SDK.PaySuccess("+_id+");", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }

                        });


                        //隐藏系统UI
                        SDKDemoUtils.hideBottomUIMenu(activity);
                    }
                });

            }

            // Sends the name to TalkingData with no parameters and to the AllIn report through
            // sdk_Report.
            @JavascriptInterface
            public void tongji(String name){
                System.out.println("JS调Java的统计=====>"+name);

                TalkingDataGA.onEvent(name, new HashMap());

                sdk_Report(name);
            }

            @JavascriptInterface
            public void tongjiBeginLevel(String name){
                TDGAMission.onBegin(name);
            }

            @JavascriptInterface
            public void tongjiCompletedLevel(String name){
                Log.d("qygad","onCompleted" + name);
                TDGAMission.onCompleted(name);
            }
            @JavascriptInterface
            public void tongjiFailedLevel(String name){
                Log.d("qygad","onFailed" + name);
                // Every failed level is recorded with the same fixed reason string.
                TDGAMission.onFailed(name,"低战力");
            }

            @JavascriptInterface
            public boolean showGGBtn() {
                return true;
            }

            // The SDK shows its exit prompt. Only EXIT_CONFIRM finishes the activity and ends the
            // whole process with System.exit; any other exit type leaves the game running.
            @JavascriptInterface
            public void quitgame(){
                activity.runOnUiThread(new Runnable(){
                    public void run(){
                        AllInSDKClient.exitApp(new AllInExitListener() {
                            @Override
                            public void onExit(final int exitType) {
                                // 4001：确认退出游戏
                                if (exitType == Code.EXIT_CONFIRM) {
                                    activity.finish();
                                    System.exit(0);
                                }
                            }
                        });

                    }
                });


            }

            @JavascriptInterface
            public void showBanner(int panal) {
                System.out.println("JS调Java的Banner广告"+panal);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        SDKDemoUtils.hideBottomUIMenu(activity);

                    }
                });

            }

            @JavascriptInterface
            public void showAD(int panal) {
                System.out.println("JS调Java插屏广告"+panal);

            }

            // Shows the reward ad preloaded by loadAdByType. The page learns of the reward later,
            // in that listener's onAdClose.
            @JavascriptInterface
            public void videoAD(int panal) {
                System.out.println("JS调Java视频广告"+panal);


                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //展示播放视频广告
                        ADApi.getApi().showRewardVideoAd(activity);
                    }
                });
            }

            @JavascriptInterface
            public void closebanner(){

                Log.d("qygad", "关闭");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        //隐藏系统UI
                        SDKDemoUtils.hideBottomUIMenu(activity);
                    }
                });


            }

            // The runnable posted below does nothing. The real effect is setting isLoadGame, which
            // lets loginCallBack send the id.
            @JavascriptInterface
            public void GameStart(){
                Log.d("qygad", "进入游戏");

                Log.i("qygad", "vg:" + vg);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });


                isLoadGame = true;

                loginCallBack();
            }


        }, "android");

        mWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                System.out.println("标题在这里");
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress 1-100 之间的整数
                if (newProgress < 100) {
                    // 网页加载中
                    String progress = newProgress+"%" ;
                    System.out.println("加载进度"+progress);
                }
                else if (newProgress == 100) {
                    // 网页已加载完毕
                    String progress = newProgress+"%" ;
                    System.out.println("加载进度"+progress);
                }
            }
        });

        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                System.out.println("开始加载了");
            }
            @Override
            public void onPageFinished(WebView view, String url) { // 页面加载完成
                System.out.println("结束加载了");
            }
        });



        new H5Box(activity,mWebview);

        // Used only by onKeyDown to step the volume.
        audio = new AudioMngHelper(this);

    }

    private void login() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Volume keys return true so the key press is handled here through AudioMngHelper. Every other
     * key returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("-------------onKeyDown--------keyCode"+keyCode);
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){//音量-
            audio.setVoice100(audio.subVoice100());
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){//音量+
            audio.setVoice100(audio.addVoice100());
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Pause the WebView
        mWebview.onPause();
        // The WebView is paused before super; the page is then told through
        // platfromsdk.screenOff() so it can react to going to the background.
        super.onPause();
        //隐藏系统UI
        SDKDemoUtils.hideBottomUIMenu(activity);

        //休眠
        mWebview.evaluateJavascript("platfromsdk.screenOff();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }
    @Override
    protected void onResume() {
        // Resume the WebView

        mWebview.onResume();
        // resumeTimers resumes JavaScript timers for all WebViews in the process, not only this
        // one.
        mWebview.resumeTimers();

        super.onResume();

        //隐藏系统UI
        SDKDemoUtils.hideBottomUIMenu(activity);

        //恢复
        mWebview.evaluateJavascript("platfromsdk.screenOn();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        if(mWebview!=null){
            // Blanks the page and history, detaches the view from its parent and only then
            // destroys it. mWebview is nulled so it is not touched again.
            mWebview.loadDataWithBaseURL(null, "","text/html", "utf-8", null);
            mWebview.clearHistory();
            ViewGroup parent = (ViewGroup)mWebview.getParent();
            parent.removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }

    /**
     * True only when a ConnectivityManager exists and there is an active network that is both
     * connected and in state CONNECTED. No active network gives false.
     */
    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager connectivity_manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity_manager == null){
            return false;
        }else{
            NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
            if (network_info != null && network_info.isConnected() &&
                    network_info.getState() == android.net.NetworkInfo.State.CONNECTED){
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * 检测当前手机是否能上网
     */
    public final static boolean ping() {

        String result = null;
        Process p = null;
        try {
            String ip = "www.baidu.com";// ping 的地址，可以换成任何一种可靠的外网
            p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping网址3次
            // 读取ping的内容，可不加。
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            System.out.println("------ping-----result content : " + stringBuffer.toString());
            // ping的状态
            int status = p.waitFor();
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            // Runs on every path, including the early return true, so the child process is always
            // destroyed.
            if (p != null) {
                p.destroy();
            }
            System.out.println("------result-----result =  " + result);
        }



        return false;
    }

    /**
     * Reads the "android_id" setting; loginCallBack sends this value to the page as the login id.
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

    public boolean isLoadGame = false;
    public boolean isCallback = false;
    public String loginUID = "";
    /**
     * Sends SDK.LoginFinish("<id>") at most once. It returns early while isLoadGame is false or
     * once isCallback is set. Example: the first GameStart call sets isCallback and runs the
     * script; a second call stops at the isCallback check.
     */
    public void loginCallBack(){


        loginUID = getAndroidId(activity);
        Log.d("qygad",loginUID);


        Log.d("qygad","loadgame"+isLoadGame+"   loginuid = " + loginUID + "   isCallback ==" + isCallback);
        if(isLoadGame == false)
        {
            return;
        }
        if(loginUID == "")
        {
            return;
        }
        if(isCallback)
        {
            return;
        }

        isCallback = true;




        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The id is wrapped in double quotes so the page receives it as a string argument.
                mWebview.evaluateJavascript("SDK.LoginFinish("+"\""+loginUID+"\""+");", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String s) {

                    }
                });
            }
        });

    }

    /**
     * Static, so a successful init stays recorded for the whole process, even for later instances
     * of this activity.
     */
    public static boolean SDK_INITSUCCESS = false;
    //回调函数
    private AllInUserListener userListener = new AllInUserListener() {

        @Override
        public void onSuccess(final AccountModel accountModel) {
            System.out.println("sdk login==> 用户ID:" + accountModel.getSdkUserId() + " 附加信息" + accountModel.getExtension());

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mWebview.evaluateJavascript("GameD.GAME_LOADCANVAS.ShowInGame();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(final String s) {

                        }
                    });

                }
            });
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mWebview.evaluateJavascript("GameD.androidSend.GetUserID(\""+accountModel.getSdkUserId()+"\");", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(final String s) {

                        }
                    });

                }
            });


        }

        @Override
        public void onLogout() {
            System.out.println("sdk Logout==>");
        }

        @Override
        public void onSwitchAccount(AccountModel accountModel) {
            System.out.println("sdk switchAccount==>新用户ID:" + accountModel.getSdkUserId() + " 附加信息：" + accountModel.getExtension());
        }

        // Maps the JSON "status" field to a label: "2" and "1" pick the first two labels, and
        // anything else the third. With no status field the raw string is compared instead.
        // Example: {"status":"1"} selects the second label, while a non-JSON string lands in the
        // catch and is logged unchanged.
        @Override
        public void onQueryResult(String resultInfo) {
            String name = resultInfo;
            try {
                JSONObject object = new JSONObject(resultInfo);
                if (object.isNull("status")) {
                    name = resultInfo;
                } else {
                    name = object.getString("status");
                }
                if ("2".equals(name)) {
                    name = "成人";
                } else if ("1".equals(name)) {
                    name = "未成年";
                } else {
                    name = "未知";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                name = resultInfo;
            }
            System.out.println("sdk login==> onQueryResult"  + resultInfo + " 年龄：" + name);
        }

        @Override
        public void onError(int code, String message) {
            System.out.println("sdk error==> code " + code + " msg:" + message);
        }

        @Override
        public void onSdkForceLogout() {
            // A forced logout is answered by logging off with this same listener.
            AllInSDKClient.logoff(this);
        }

    };



    /**
     * The name serves as both key and value. For example, "level1" is reported under the
     * "game_report" event as {"level1":"level1"}.
     */
    public void sdk_Report(String name){
        //埋点上报
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put(name,name);
        Report.report("game_report", dataMap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This and the overrides below each call the framework first and then pass the same
        // arguments to AllInSDKClient.
        AllInSDKClient.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AllInSDKClient.onNewIntent(this, intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AllInSDKClient.onRestart(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AllInSDKClient.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AllInSDKClient.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Initialisation is asynchronous. onSuccess stores the channel in IPlugin and sets
     * SDK_INITSUCCESS, but videoADInit runs right after the init call without waiting for it.
     */
    private void initSdk() {
        AllInSDKClient.init(true, new AllInInitListener() {
            @Override
            public void onSuccess(String channel) {
                IPlugin.setChannel(channel);
                System.out.println("sdk init==> success channel:" + channel);
                SDK_INITSUCCESS = true;
            }

            @Override
            public void onError(int code, String message) {
                System.out.println("sdk error==> code " + code + " msg:" + message);
            }

            @Override
            public boolean isGameBattleStatus() {
                return false;
            }
        }, "奥特曼大战！超银河传说", new int[]{1,2});


        videoADInit();
    }

    public void tanchuan(){
    }

    /**
     * Registers the ad parameters, makes that product the default and initialises the ad API. It
     * then preloads one reward video so videoAD has an ad to show.
     */
    public void videoADInit(){
        Param p = new Param("YOUR_BYTEDANCE_APP_ID", "", "bytedance");
        p.setRewardVideoId("YOUR_REWARD_VIDEO_ID");
        ADApi.getApi().addParams(p);

        ADApi.getApi().setDefault("bytedance");
        ADApi.getApi().init(activity);

        loadAdByType("",ADConstant.AD_TYPE_REWARD_VIDEO,new HashMap<>());

    }

    /**
     * Each call creates a new listener with its own rewarded flag. onAdReward sets the flag only
     * for errCode 0, and onAdClose tells the page playADSuccess only when it is set. Close then
     * preloads the next ad with a fresh listener, so the flag starts false again. Trace: reward
     * with code 0, then close, gives the success script plus a reload; closing without a reward
     * only reloads.
     */
    public void loadAdByType(final String slotId, int type, final Map<String, Object> params) {
            // 广告类型固定为3
            ADApi.getApi().loadAdByType(slotId, ADConstant.AD_TYPE_REWARD_VIDEO, params, new OnADSceneListener() {
                boolean rewarded;

                @Override
                public void onAdLoad(String product, String slot, int errCode, String errMsg, ADHandler handler) {

                }

                @Override
                public void onAdShow(String product, String slot) {
                    System.out.println("sdk onAdShow slotID = " + product + "channel= " + slot);
                }

                @Override
                public void onAdClick(String product, String slot) {
                    System.out.println("sdk onAdClick slotID = " + product + "channel= " + slot);
                }

                @Override
                public void onAdClose(String product, String slot) {



                    System.out.println("sdk onAdClose slotID = " + product + "channel= " + slot);
                    if (rewarded) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                mWebview.evaluateJavascript("GameD.androidSend.playADSuccess();", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(final String s) {

                                    }
                                });

                            }
                        });
                    }

                    //关闭后重新加载
                    loadAdByType("",ADConstant.AD_TYPE_REWARD_VIDEO,new HashMap<>());
                }

                @Override
                public void onAdCompletion(String product, int errCode, String errMsg) {
                    System.out.println("sdk onAdCompletion slotID = " + product + "channel= " + errMsg + "code = " + errCode);
                }

                @Override
                public void onAdReward(String product, String slot, int errCode, String errMsg) {
                    // A later reward callback with a non-zero code clears an earlier success,
                    // since the flag is overwritten rather than OR-ed.
                    rewarded = errCode == 0;
                    System.out.println("slotID = " + product + "channel= " + slot + "code = " + errCode + "msg = " + errMsg);
                }
            });
    }
}
