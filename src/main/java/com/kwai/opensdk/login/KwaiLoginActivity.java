package com.kwai.opensdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.ILoginListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.KwaiScopes;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.login.kwailogin.LoginDispatcher;
import com.kwai.opensdk.login.kwailogin.TouristLogin;

import java.util.List;

/**
 * Login screen. While open it is the global login handler. With no login type passed it shows up
 * to three login buttons; with a type passed it logs in directly and stays invisible.
 */
public class KwaiLoginActivity extends Activity implements LoginHandler {

    /**
     * This request code marks an account switch. It changes the result set on back and close, the
     * cancel callback in finish(), and whether the refresh-token shortcut runs.
     */
    public final static int REQUEST_CODE_SWITCH_ACCOUNT = 3001;
    public final static String EXTRA_CODE_SWITCH_ACCOUNT = "EXTRA_CODE_SWITCH_ACCOUNT";
    public final static String EXTRA_CODE_LOGIN_V2_TYPE = "EXTRA_CODE_LOGIN_V2_TYPE";
    public final static String EXTRA_CODE_IS_LIVE_TOKEN = "EXTRA_CODE_LIVE";

    public final static String IS_TOURIST_ALLOW = "IS_TOURIST_ALLOW";

    /**
     * Set when the screen closes after an error has been reported, so finish() does not also send
     * a user-cancel callback.
     */
    boolean mIsErrorQuit = false;
    //是否已经切换账号。
    boolean mHasSwitchAccount;
    //这个activity启动的方式
    int mRequestCode;
    //是否允许游客登录
    private boolean mTouristAllow;
    //这里为了防止用户疯狂点击的情况
    boolean clicking = false;

    IKwaiAPI mKwaiApi;

    private ImageView mCloseBtn;
    private RelativeLayout mTouritLoginTv;
    private RelativeLayout mKwaiLoginTv;
    private RelativeLayout mPhoneKwaiTv;
    private View mCenterPoint;
    private TextView mUserProtoTv;

    /**
     * -1 means no login type was passed, so the button UI is built. A value of 0 or more is a
     * KwaiLoginType ordinal and triggers a direct login.
     */
    int mLoginType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CertificationManager2.getLayoutId(this, "activity_kwai_login"));
        // Register as handler before processIntent, which may start a login at once, so the
        // response can reach this activity.
        KwaiAPIFactory.setLoginHandler(this);
        processIntent(getIntent());
        initView();
    }


    private void initView() {
        // A direct login keeps the window transparent, so views and listeners are never set up.
        if (mLoginType >= 0) {
            return;
        }
        mCloseBtn = ((ImageView) CertificationManager2.findViewByIdName(this, "close_btn"));
        mTouritLoginTv = ((RelativeLayout) CertificationManager2.findViewByIdName(this, "tourit_login_tv"));
        mKwaiLoginTv = ((RelativeLayout) CertificationManager2.findViewByIdName(this, "kwai_login_tv"));
        mPhoneKwaiTv = ((RelativeLayout) CertificationManager2.findViewByIdName(this, "phone_kwai_tv"));
        mCenterPoint = CertificationManager2.findViewByIdName(this, "center_point");
        mUserProtoTv = (TextView) CertificationManager2.findViewByIdName(this, "user_proto_tv");
        //判断按钮的状态
        boolean isInstallKwaiApp = isInstallKwaiApp();
        //获取可显示的按钮的个数
        int btnCount = 1;
        // Phone login is always counted. The Kwai app button counts only when the app is installed
        // and supports the API, and the tourist button only when allowed. Example: app present,
        // tourists not allowed gives 2.
        if (isInstallKwaiApp) {
            btnCount++;
        }
        if (mTouristAllow) {
            btnCount++;
        }

        //三个按钮都显示时，快手登录居中，游客登录和手机登录分列两侧
        if (btnCount > 2) {
            int margin = CertificationManager2.dp2px(this, 25.5f);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mKwaiLoginTv.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mKwaiLoginTv.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) mTouritLoginTv.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, mKwaiLoginTv.getId());
            layoutParams.rightMargin = margin;
            mTouritLoginTv.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) mPhoneKwaiTv.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, mKwaiLoginTv.getId());
            layoutParams.leftMargin = margin;
            mPhoneKwaiTv.setLayoutParams(layoutParams);
        } else if (btnCount > 1) {
            // Both optional buttons are hidden first, then only the one that applies is shown left
            // of the center point, with phone login on its right.
            mKwaiLoginTv.setVisibility(View.GONE);
            mTouritLoginTv.setVisibility(View.GONE);
            RelativeLayout layout = isInstallKwaiApp ? mKwaiLoginTv : mTouritLoginTv;
            int margin = CertificationManager2.dp2px(this, 27.5f);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, mCenterPoint.getId());
            layoutParams.rightMargin = margin;
            layout.setLayoutParams(layoutParams);
            layout.setVisibility(View.VISIBLE);

            layout = mPhoneKwaiTv;
            layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, mCenterPoint.getId());
            layoutParams.leftMargin = margin;
            layout.setLayoutParams(layoutParams);
        } else {
            // Only phone login remains, and it is centered.
            mKwaiLoginTv.setVisibility(View.GONE);
            mTouritLoginTv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPhoneKwaiTv.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mPhoneKwaiTv.setLayoutParams(layoutParams);
        }

        mCloseBtn.setOnClickListener(new KwaiLoginActivity$1(this));
        mUserProtoTv.setOnClickListener(new KwaiLoginActivity$8(this));
        mTouritLoginTv.setOnClickListener(new KwaiLoginActivity$9(this));
        mKwaiLoginTv.setOnClickListener(new KwaiLoginActivity$10(this));
        mPhoneKwaiTv.setOnClickListener(new KwaiLoginActivity$11(this));
    }

    private boolean isInstallKwaiApp() {
        // Both checks must hold. mKwaiApi is set in processIntent, which runs before initView.
        return KwaiAPIFactory.validateApp() && mKwaiApi.isKwaiAppSupportAPI();
    }

    /**
     * Tells every registered client listener that the user cancelled, posting on the main looper.
     * A null or empty list does nothing.
     */
    private void callLoginByUser() {
        List<ILoginListener> listeners = KwaiAPIFactory.getClientLoginListenerList();
        if (listeners != null && listeners.size() > 0) {
            Handler handler = new Handler(android.os.Looper.getMainLooper());
            for (final ILoginListener listener : listeners) {
                handler.post(new KwaiLoginActivity$6(this, listener));
            }
        }
    }

    final void executeRequest(final LoginDispatcher loginRequest) {
        // The login runs off the UI thread. Results come back through onLoginResponse or the
        // refresh shortcut.
        AsyncTask.execute(new KwaiLoginActivity$13(this, loginRequest));
    }

    /**
     * Debounce. The first click sets the flag and a reset is posted 500 ms later. Clicks in that
     * window return true and are dropped.
     */
    final boolean isRepeatClick(View v) {
        if (clicking) {
            CertificationManager2.logDebug("testlogin","repeat click");
            return true;
        }
        clicking = true;
        v.postDelayed(new KwaiLoginActivity$12(this), 500);
        return false;
    }

    final void executeTouriteLoginReqeuest(final TouristLogin loginReqeuest) {
        AsyncTask.execute(new KwaiLoginActivity$15(this, loginReqeuest));
    }

    private ProgressDialog mProgressDialog;

    void showDialog(String msg) {
        // An existing dialog is reused, and its message is set only when it is created. A later
        // call with a different message shows the old text until hideDialog clears the dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(KwaiLoginActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage(msg);
        }
        mProgressDialog.show();
    }

    final void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the reference makes the next showDialog build a new dialog.
            mProgressDialog = null;
        }
    }

    final void showMsg(String s, String s1) {
        // Shown only in debug mode. Otherwise the call does nothing.
        if (!KwaiAPIFactory.iSDebug()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setOnKeyListener(new KwaiLoginActivity$3(this)).show();
        Window window = dialog.getWindow();
        window.setContentView(CertificationManager2.getLayoutId(this, "alert_dialog_kwai_pay"));
        ((TextView) CertificationManager2.findWindowViewByName(this, window, "tv_dialog_title")).setText(s);
        ((TextView) CertificationManager2.findWindowViewByName(this, window, "tv_dialog_message")).setText(s1);
        Button button = (Button) CertificationManager2.findWindowViewByName(this, window, "tv_dialog_ok");
        button.setText(CertificationManager2.getStringRes(this, "kwai_opensdk_sure"));
        button.setOnClickListener(new KwaiLoginActivity$4(this, dialog));
    }

    private void processIntent(Intent intent) {
        mKwaiApi = KwaiAPIFactory.createKwaiAPI();
        // A missing request code gives 0, meaning not a switch. Tourist permission falls back to
        // the factory setting.
        mRequestCode = intent.getIntExtra(EXTRA_CODE_SWITCH_ACCOUNT, 0);
        mTouristAllow = intent.getBooleanExtra(IS_TOURIST_ALLOW, KwaiAPIFactory.isTouristAllow());
        mLoginType = intent.getIntExtra(EXTRA_CODE_LOGIN_V2_TYPE, -1);
        if (mLoginType >= 0) {
            //指定了登录方式时直接登录，不显示界面
            getWindow().getDecorView().setAlpha(0);
            if (mLoginType == KwaiLoginType.APP.ordinal()) {
                executeRequest(new LoginDispatcher(KwaiScopes.userInfoScope, KwaiScopes.defaultRequestCode, KwaiScopes.responseType, KwaiLoginType.APP));
            } else if (mLoginType == KwaiLoginType.H5.ordinal()) {
                executeRequest(new LoginDispatcher(KwaiScopes.userInfoScope, KwaiScopes.defaultRequestCode, KwaiScopes.responseType, KwaiLoginType.H5));
            } else if (mLoginType == KwaiLoginType.VISITOR.ordinal()) {
                // Only the visitor path shows a progress dialog. An ordinal that matches no branch
                // starts no login.
                showDialog(CertificationManager2.getStringRes(this, "kwai_opensdk_logining"));
                executeTouriteLoginReqeuest(new TouristLogin(KwaiLoginType.VISITOR));
            } else if (mLoginType == KwaiLoginType.STAND_ALONE.ordinal()) {
                executeTouriteLoginReqeuest(new TouristLogin(KwaiLoginType.STAND_ALONE));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-reads all extras and may start another login. The views are not rebuilt.
        processIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 with data goes to the H5 code exchange. Any other result closes the
        // screen only for a cancelled direct H5 login.
        if (requestCode == 1000 && data != null) {
            showDialog(CertificationManager2.getStringRes(this, "kwai_opensdk_logining"));
            AsyncTask.execute(new KwaiLoginActivity$5(this, data));
        } else {
            if (resultCode == RESULT_CANCELED && mLoginType == KwaiLoginType.H5.ordinal()) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // For an account switch, the result is OK only if an account was already switched. It is
        // set before super finishes the screen, which hands the result on.
        if (mRequestCode == REQUEST_CODE_SWITCH_ACCOUNT) {
            if (mHasSwitchAccount) {
                setResult(RESULT_OK, null);
            } else {

                setResult(RESULT_CANCELED);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The handler is cleared and the close animation is suppressed. A cancel callback goes out
        // only outside a switch, with no game token and no reported error.
        KwaiAPIFactory.setLoginHandler(null);
        overridePendingTransition(0, 0);
        // 未登录就关闭时通知用户取消登录
        if (mRequestCode != REQUEST_CODE_SWITCH_ACCOUNT && KwaiAPIFactory.getGameToken() == null && !mIsErrorQuit) {
            callLoginByUser();
        }
    }

    @Override
    public void onLoginResponse(final LoginResult loginResult) {
        // A response that arrives after finishing is only logged, so listeners are notified once.
        if (!isFinishing()) {
            runOnUiThread(new KwaiLoginActivity$14(this, loginResult));
        } else {
            CertificationManager2.logError("testLogin:", "重复收到登录结果：" + loginResult.isSuccess());
        }
    }

    /**
     * Nothing happens if the activity is null or finishing. Otherwise $2 hands the token to the
     * host app on the UI thread.
     */
    public void callLoginResultIfGameTokenNotExpire(final Activity activity, final GameToken gameToken, final boolean isSwitchAccount) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        runOnUiThread(new KwaiLoginActivity$2(this, gameToken, isSwitchAccount, activity));
    }

    /**
     * Posts onFail with this code and message to each listener on the main looper. A null or empty
     * list does nothing.
     */
    final void callError(final int code, final String message) {
        List<ILoginListener> list = KwaiAPIFactory.getClientLoginListenerList();
        if (list != null && list.size() > 0) {
            Handler handler = new Handler(android.os.Looper.getMainLooper());
            for (final ILoginListener iLoginListener : list) {
                handler.post(new KwaiLoginActivity$7(this, iLoginListener, code, message));
            }
        }
    }

}
