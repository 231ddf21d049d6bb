/*
 * Hosts a game page from the app's bundled assets in a full-screen WebView and bridges it to
 * native code. onCreate configures the WebView, starts TalkingDataGA stats, the AllInSDKClient
 * login SDK and reward-video ad setup, then exposes an object named "android" whose annotated
 * methods the page calls for login, ads, stats, payment and exit. Native results reach the page
 * only through evaluateJavascript calls on SDK.*, GameD.* and platfromsdk.* functions, posted to
 * the UI thread when they start from callbacks. Login completion is gated by shared fields: the
 * page must call GameStart, and loginCallBack must find a non-empty device ID, before
 * SDK.LoginFinish runs, and then only once.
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
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.lemuellabs.h5box.H5BoxWebkit;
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

public class MainActivityWebkit extends Activity  {
    WebSettings mWebSettings;
    WebView mWebview;
    /**
     * Static reference assigned at the start of onCreate and used by the bridge, the SDK listeners
     * and loginCallBack to reach the UI thread; it holds the most recently created instance.
     */
    public static Activity activity;
    /**
     * Set to true only in the init listener's onSuccess and never reset here; SDK_Login refuses to
     * start a login while it is false.
     */
    public static boolean SDK_INITSUCCESS;
    TextView tishi;
    ViewGroup vg;
    /**
     * Created at the end of onCreate and used only by the volume-key branches of onKeyDown.
     */
    AudioMngHelper audio;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before TalkingDataGA.init and everything below, which reads this static field
        // rather than this.
        MainActivityWebkit.activity = this;
        TalkingDataGA.init(activity, "YOUR_TALKINGDATA_APP_ID", "kuaishou");

        // The stats account is keyed by the TalkingData device ID and marked anonymous, so it does
        // not depend on an SDK login.
        TDGAAccount account = TDGAAccount.setAccount(TalkingDataGA.getDeviceId(activity));
        account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
        account.setGameServer("1.0");


        mWebview = new WebView(this);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setAllowUniversalAccessFromFileURLs(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setAppCacheEnabled(true);
        mWebview.setFocusableInTouchMode(true);
        mWebview.setFocusable(true);


        // The application cache directory is the path actually handed to setAppCachePath below.
        String appCacheDir = this.getApplication().getCacheDir().getAbsolutePath();

        // Its return value is discarded; getDir only creates the private "cache" directory if it
        // is missing.
        this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        mWebview.getSettings().setAppCachePath(appCacheDir);
        mWebview.getSettings().setDatabaseEnabled(true);
        mWebview.getSettings().setCacheMode(mWebview.getSettings().LOAD_DEFAULT);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebSettings = mWebview.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Loads assets/web/index.html, the page the "android" bridge and every evaluateJavascript
        // call in this class talk to.
        mWebview.loadUrl("file:///android_asset/web/index.html");
        setContentView(mWebview);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Starts SDK init and the ad setup; logins are refused until the init callback sets
        // SDK_INITSUCCESS.
        initSdk();

        // Methods marked @JavascriptInterface run on a WebView background thread, not the UI
        // thread, which is why any method touching views or ads posts its work with runOnUiThread.
        mWebview.addJavascriptInterface(new Object() {

            /**
             * 视频
             *
             * @param number
             */
            @android.webkit.JavascriptInterface
            public void videoAD(int number) {
                System.out.println("JS调Java视频广告" + number);

                // The number argument is only logged; every call shows the same reward video.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      ADApi.getApi().showRewardVideoAd(MainActivityWebkit.activity);
                    }
                });
            }

            /**
             * 插屏广告
             *
             * @param number
             */
            @android.webkit.JavascriptInterface
            public void showAD(int number) {
                System.out.println("JS调Java插屏广告" + number);
            }

            /**
             * 退出
             */
            @android.webkit.JavascriptInterface
            public void quitgame() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only Code.EXIT_CONFIRM ends the game; any other exit code leaves the
                        // activity running.
                        AllInSDKClient.exitApp(new AllInExitListener() {
                            @Override
                            public void onExit(int exitCode) {
                                if (exitCode == Code.EXIT_CONFIRM) {
                                    MainActivityWebkit.activity.finish();
                                    // Ends the whole process right after finish, so no further
                                    // lifecycle work is relied on.
                                    System.exit(0);
                                }
                            }
                        });
                    }
                });
            }

            /**
             * banner广告
             */
            @android.webkit.JavascriptInterface
            public void closebanner() {
                Log.d("qygad", "关闭");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Neither banner method shows or hides an ad here; both only call
                        // SDKDemoUtils.hideBottomUIMenu.
                        SDKDemoUtils.hideBottomUIMenu(activity);
                    }
                });
            }

            /**
             * banner广告
             *
             * @param number
             */
            @android.webkit.JavascriptInterface
            public void showBanner(int number) {
                System.out.println("JS调Java的Banner广告" + number);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKDemoUtils.hideBottomUIMenu(activity);
                    }
                });
            }

            /**
             * 内嵌登入判断按钮
             */
            @android.webkit.JavascriptInterface
            public  boolean isDengRuSDK() {
                System.out.println("JS调Java按钮判断了");
                // Fixed answer: the page is always told to use the native login button.
                return true;
            }

            /**
             * SDK登入
             */
            @android.webkit.JavascriptInterface
            public void SDK_Login() {
                System.out.println("JS调Java按钮判断了");
                if (SDK_INITSUCCESS) {
                    // Tries the channel login first; when login returns false the default login is
                    // started instead, and both paths report to userListener.
                    boolean toWebView = AllInSDKClient.login(userListener, UserType.Login.CHANNEL);
                    if (!toWebView) {
                        AllInSDKClient.login(userListener);
                    }
                } else {
                    System.out.println("sdk 初始化失败不能登入");
                }
            }

            /**
             * 统计
             */
            @android.webkit.JavascriptInterface
            public void tongji(String tongji) {
                System.out.println("JS调Java的统计=====>" + tongji);
                // The page's string is the event name, sent with an empty parameter map, and also
                // passed to sdk_Report.
                TalkingDataGA.onEvent(tongji, new HashMap<String, Object>());
                sdk_Report(tongji);
            }

            /**
             * 进入游戏
             */
            @android.webkit.JavascriptInterface
            public void GameStart() {
                Log.d("qygad", "进入游戏");
                Log.i("qygad", "vg:"+vg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // Marks the game as loaded; GameStart is the only caller of loginCallBack here, so
                // the page must call it for SDK.LoginFinish to ever run.
                isLoadGame = true;
                loginCallBack();
            }

            /**
             * 统计
             */
            @android.webkit.JavascriptInterface
            public void tongjiBeginLevel(String tongji) {
                // The same tongji string identifies the level in onBegin, onCompleted and
                // onFailed, so the page must pass matching IDs; failures always carry the same
                // fixed reason.
                TDGAMission.onBegin(tongji);
            }

            @android.webkit.JavascriptInterface
            public void tongjiCompletedLevel(String tongji) {
                Log.d("qygad", "onCompleted" + tongji);
                TDGAMission.onCompleted(tongji);
            }
            @android.webkit.JavascriptInterface
            public void tongjiFailedLevel(String tongji) {
                Log.d("qygad", "onFailed" + tongji);
                TDGAMission.onFailed(tongji, "低战力");
            }

            @android.webkit.JavascriptInterface
            public void pay(final int _id) {
                System.out.println("JS调Java支付" + _id);
                Log.d("qygad", "支付id" + _id);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // _id is an int, so concatenating it cannot break the script's syntax.
                        mWebview.evaluateJavascript("SDK.PaySuccess(" + _id + ");", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                        SDKDemoUtils.hideBottomUIMenu(activity);
                    }
                });
            }

            @android.webkit.JavascriptInterface
            public boolean showCloseGongGao() {

                // Fixed answers the page reads to decide which buttons to show.
                return false;
            }
            @android.webkit.JavascriptInterface
            public boolean showGGBtn(){
                return true;
            }
        }, "android");
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                System.out.println("标题在这里");
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Both branches log the percentage; at 100 the vg field is logged as well.
                if (newProgress < 100) {
                    String progress = newProgress + "%";
                    System.out.println("加载进度" + progress);
                } else if (newProgress == 100) {
                    String progress = newProgress + "%";
                    System.out.println("加载进度" + progress);
                    Log.i("qygad", ""+vg);
                }
            }
        });
        // Only logs page start and finish; it overrides no URL loading.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                System.out.println("开始加载了");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("结束加载了");
            }
        });
        // Created after all settings, clients and the bridge are in place; the instance is not
        // kept in a field.
        new H5BoxWebkit(activity,mWebview);
        audio = new AudioMngHelper(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("-------------onKeyDown--------keyCode" + keyCode);
        // Back steps the WebView history and then asks the page's SDK.quitWindow to react, but the
        // key is not consumed because this branch falls through to return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mWebview.goBack();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebview.evaluateJavascript("SDK.quitWindow();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            });
        }
        // Volume keys are consumed by returning true, so the change goes through audio's
        // setVoice100 with the value from subVoice100 or addVoice100.
        if(keyCode== KeyEvent.KEYCODE_VOLUME_DOWN){
            audio.setVoice100(audio.subVoice100());
            return true;
        }
        if(keyCode== KeyEvent.KEYCODE_VOLUME_UP){
            audio.setVoice100(audio.addVoice100());
            return true;
        }
        // Any key other than the two volume keys is reported as not handled.
        return false;
    }

    @Override
    protected void onPause() {
        // The WebView is paused first, then the page is told through platfromsdk.screenOff, which
        // pairs with screenOn in onResume.
        mWebview.onPause();
        super.onPause();
        SDKDemoUtils.hideBottomUIMenu(activity);
        mWebview.evaluateJavascript("platfromsdk.screenOff();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    @Override
    protected void onResume() {
        mWebview.onResume();
        // resumeTimers restarts JavaScript timers for every WebView in the process, not only this
        // one.
        mWebview.resumeTimers();
        super.onResume();
        SDKDemoUtils.hideBottomUIMenu(activity);
        mWebview.evaluateJavascript("platfromsdk.screenOn();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            // Loading an empty document first stops the running page before the view is torn down.
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();

            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            // Cleared so the null check above skips the teardown on any later call.
            mWebview = null;
        }
        super.onDestroy();
    }

    /**
     * 显示网络不给力提示
     */
    Handler handlertishi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tishi.setText("网络不给力，请检查网络后重试");
        }
    };

    /**
     * 通知js广告播放成功
     */
    public Handler handlerAdSuccess = new Handler() {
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

    public Handler handlerinit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Returns true only when the manager exists and the active network is non-null, connected and
     * in state CONNECTED; no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the shell ping with three packets and a 100-second deadline to a fixed host, blocking
     * the caller until it ends, so it belongs off the UI thread.
     */
    public static final boolean ping() {
        String result = null;
        String ip = "www.baidu.com";// ping 的地址，可以换成任何一种可靠的外网
        Runtime runtime = Runtime.getRuntime();// 获得运行时对象
        Process p = null;
        try {
            p = runtime.exec("ping -c 3 -w 100 " + ip);// ping网址3次
            // 读取ping的内容，可以不加
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            // All output is drained before waitFor so the child cannot stall on a full output
            // pipe.
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            System.out.println("------ping-----result content : "
                    + stringBuffer.toString());
            // PING的状态
            int status = p.waitFor();
            // Exit status 0 is the only success; a non-zero status, IOException or interruption
            // all end in false, and finally always destroys the process.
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
            if (p != null) {
                p.destroy();
            }
            System.out.println("------result-----result =  " + result);
        }
        return false;
    }

    public static String getAndroidId(Context context) {
        // Reads ANDROID_ID through Settings.System; loginCallBack uses it as the login ID sent to
        // the page.
        return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
    }

    /**
     * 通知js登录完成
     */
    public void loginCallBack() {
        // The ID is stored in loginUID before any guard, so the field is updated even when the
        // method returns early.
        String loginuid = getAndroidId(activity);
        this.loginUID = loginuid;
        Log.d("qygad", "loadgame" + isLoadGame + "   loginuid = " + loginuid + "   isCallback ==" + isCallback);
        //游戏加载完毕后才回调
        if(!isLoadGame){
            return;
        }

        if ("".equals(loginuid))
            return;

        if (isCallback)
            return;

        // Set before posting so a second GameStart cannot queue another LoginFinish; it is never
        // reset, so the callback fires at most once per activity.
        isCallback = true;
        Log.d("qygad", "callback js login == " + loginuid);
        Log.d("qygad", "SDK.LoginFinish(" + loginuid + ");");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the field, not the local, and quotes it as a JS string, e.g. an ID of abc
                // runs SDK.LoginFinish("abc");.
                mWebview.evaluateJavascript("SDK.LoginFinish(\"" + loginUID + "\");", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });
    }

    /**
     * Shared by loginCallBack and GameStart: isCallback records that LoginFinish was sent,
     * loginUID the last ID read, isLoadGame that the page called GameStart.
     */
    public boolean isCallback = false;

    public String loginUID = "";

    public boolean isLoadGame = false;

    /*===========================================================SDK登录方法集成=======================================================*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each of these overrides calls super first and then hands the same arguments to the
        // matching AllInSDKClient method.
        super.onActivityResult(requestCode, resultCode, data);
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

    private void initSdk() {
        // onSuccess stores the channel in IPlugin and sets SDK_INITSUCCESS; onError only logs,
        // leaving SDK_Login refusing logins; isGameBattleStatus always answers false.
        AllInSDKClient.init(true, new AllInInitListener() {
            @Override
            public void onSuccess(String channel) {
                IPlugin.setChannel(channel);
                System.out.println("sdk init==> success channel:" + channel);
                SDK_INITSUCCESS = true;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                System.out.println("sdk error==> code " + errorCode + " msg:" + errorMsg);
            }

            @Override
            public boolean isGameBattleStatus() {
                return false;
            }
        }, "奥特曼大战！超银河传说", new int[]{1, 2});
        // The ad setup starts right after the init request, without waiting for its callback.
        videoADInit();
    }

    /**
     * Shared by both login calls in SDK_Login, so every login result lands here.
     */
    private AllInUserListener userListener = new AllInUserListener() {

        @Override
        public void onSuccess(final AccountModel account) {
            System.out.println("sdk login==> 用户ID:" + account.getSdkUserId() + " 附加信息" + account.getExtension());
            // Two separate posts run in the order queued: ShowInGame first, then GetUserID with
            // the SDK user ID as a quoted string.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebview.evaluateJavascript("GameD.GAME_LOADCANVAS.ShowInGame();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            });
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebview.evaluateJavascript("GameD.androidSend.GetUserID(\""+account.getSdkUserId()+"\");", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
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
        public void onSwitchAccount(AccountModel account) {
            System.out.println("sdk switchAccount==>新用户ID:" + account.getSdkUserId() + " 附加信息：" + account.getExtension());
        }

        @Override
        public void onQueryResult(String message) {
            String tip = "未知";
            try {
                JSONObject jb = new JSONObject(message);
                // A missing or null status falls back to the whole message; "2" maps to 成人, "1" to
                // 未成年, anything else stays 未知, and text that is not JSON becomes the tip itself.
                String status = jb.isNull("status") ? message : jb.getString("status");
                if ("2".equals(status)) {
                    tip = "成人";
                } else if ("1".equals(status)) {
                    tip = "未成年";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                tip = message;
            }
            System.out.println("sdk login==> onQueryResult" + message + " 年龄：" + tip);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            System.out.println("sdk error==> code " + errorCode + " msg:" + errorMsg);
        }

        @Override
        public void onSdkForceLogout() {
            // Passes the listener itself, not the activity, to logoff.
            AllInSDKClient.logoff(this);
        }

    };
    /*===========================================================SDK登录方法集成=======================================================*/

    /*===========================================================播放视频广告=======================================================*/
    public void videoADInit() {
        // One parameter set with a reward-video ID is registered and made the default before ADApi
        // is initialised with the activity; then the first reward-video load is requested.
        Param param = new Param("YOUR_AD_APP_ID", "", "bytedance");
        param.setRewardVideoId("YOUR_REWARD_VIDEO_ID");
        ADApi.getApi().addParams(param);
        ADApi.getApi().setDefault("bytedance");
        ADApi.getApi().init(activity);
        loadAdByType("", ADConstant.AD_TYPE_REWARD_VIDEO, new HashMap<String, Object>());
    }

    public void loadAdByType(String slotId, int adType, Map<String, Object> params) {
        ADApi.getApi().loadAdByType(slotId, ADConstant.AD_TYPE_REWARD_VIDEO, params, new OnADSceneListener() {
            // Each load creates a new listener, so rewarded starts false for every ad.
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
                // The page's playADSuccess runs only if onAdReward reported errCode 0 for this ad;
                // closing without a reward tells the page nothing.
                if (rewarded) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebview.evaluateJavascript("GameD.androidSend.playADSuccess();", new com.tencent.smtt.sdk.ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                }
                            });
                        }
                    });
                }
                // A new load is requested on every close, rewarded or not, so the next videoAD has
                // an ad queued.
                loadAdByType("", ADConstant.AD_TYPE_REWARD_VIDEO, new HashMap<String, Object>());
            }

            @Override
            public void onAdCompletion(String product, int errCode, String errMsg) {
                System.out.println("sdk onAdCompletion slotID = " + product + "channel= " + errMsg + "code = " + errCode);
            }

            @Override
            public void onAdReward(String product, String slot, int errCode, String errMsg) {
                // Any non-zero errCode clears the flag, so only the latest reward result counts at
                // close.
                rewarded = errCode == 0;
                System.out.println("slotID = " + product + "channel= " + slot + "code = " + errCode + "msg = " + errMsg);
            }
        });
    }

    public void sdk_Report(String reportStr) {
        HashMap<String, String> extra = new HashMap<String, String>();
        // The string is both key and value, e.g. "lv1" sends game_report with {lv1=lv1}.
        extra.put(reportStr, reportStr);
        Report.report("game_report", extra);
    }

    public void tanchuan() {
    }
}
