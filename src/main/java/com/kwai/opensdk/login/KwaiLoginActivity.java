/*
 * Runs the game login screen, which either shows a chooser of up to three login buttons (Kwai app,
 * tourist, phone web login) or, when a login type extra is present, starts that login at once
 * behind an invisible window. Each login runs as a Runnable on the AsyncTask executor. It first
 * tries to renew any stored game token with the saved refresh token, and otherwise hands off to a
 * LoginDispatcher or TouristLogin. Results come back through onLoginResponse, which reposts them
 * to the UI thread. From there a success goes to the host app's handler activity and a failure
 * goes to every registered ILoginListener. The fields mRequestCode, mHasSwitchAccount,
 * mIsErrorQuit, mLoginType and clicking are shared between the activity and its nested tasks and
 * listeners, some of which run on a background thread.
 */
package com.kwai.opensdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.login.kwailogin.LoginDispatcher;
import com.kwai.opensdk.login.kwailogin.TouristLogin;
import com.kwai.opensdk.login.kwailogin.h5login.H5LoginIntentParser;

import java.util.List;

/**
 * Implements LoginHandler so login flows can pass their LoginResult back through onLoginResponse;
 * the factory holds this activity as its handler from onCreate until finish.
 */
public class KwaiLoginActivity extends Activity implements LoginHandler {

    /**
     * When EXTRA_CODE_SWITCH_ACCOUNT carries this value, the screen runs in switch-account mode.
     * The caller then gets an explicit result, LoginTask skips the token refresh, and finish sends
     * no cancel callback.
     */
    public final static int REQUEST_CODE_SWITCH_ACCOUNT = 3001;
    public final static String EXTRA_CODE_SWITCH_ACCOUNT = "EXTRA_CODE_SWITCH_ACCOUNT";
    /**
     * Holds a KwaiLoginType ordinal; any value of zero or more means log in directly with no
     * chooser UI, and -1 or absent means show the chooser.
     */
    public final static String EXTRA_CODE_LOGIN_V2_TYPE = "EXTRA_CODE_LOGIN_V2_TYPE";
    public final static String EXTRA_CODE_IS_LIVE_TOKEN = "EXTRA_CODE_LIVE";

    /**
     * When this extra is absent, the tourist button falls back to KwaiAPIFactory.isTouristAllow().
     */
    public final static String IS_TOURIST_ALLOW = "IS_TOURIST_ALLOW";

    /**
     * Set by LoginResponseTask once an error has been sent to the listeners, so the following
     * finish() does not also report a 1002 cancel.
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

    /**
     * Replaced on every processIntent call; initView relies on it being set first, through
     * isInstallKwaiApp.
     */
    IKwaiAPI mKwaiApi;

    private ImageView mCloseBtn;
    private RelativeLayout mTouristLoginTv;
    private RelativeLayout mKwaiLoginTv;
    private RelativeLayout mPhoneKwaiTv;
    private View mCenterPoint;
    private TextView mUserProtoTv;

    /**
     * Either -1 (chooser shown) or the ordinal read from EXTRA_CODE_LOGIN_V2_TYPE;
     * LoginResponseTask also reads it to stay silent for stand-alone logins.
     */
    int mLoginType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CertificationManager2.getLayoutId(this, "activity_kwai_login"));
        // Registered before processIntent, because processIntent may already start a login whose
        // result has to reach this activity.
        KwaiAPIFactory.setLoginHandler(this);
        processIntent(getIntent());
        // Has to run after processIntent, which sets mLoginType, mTouristAllow and mKwaiApi, all
        // of which initView reads.
        initView();
    }


    private void initView() {
        // In direct-login mode the window is transparent, so no buttons are looked up or wired.
        if (mLoginType >= 0) {
            return;
        }
        mCloseBtn = ((ImageView) CertificationManager2.findViewByIdName(this, "close_btn"));
        mTouristLoginTv = ((RelativeLayout) CertificationManager2.findViewByIdName(this, "tourit_login_tv"));
        mKwaiLoginTv = ((RelativeLayout) CertificationManager2.findViewByIdName(this, "kwai_login_tv"));
        mPhoneKwaiTv = ((RelativeLayout) CertificationManager2.findViewByIdName(this, "phone_kwai_tv"));
        mCenterPoint = CertificationManager2.findViewByIdName(this, "center_point");
        mUserProtoTv = (TextView) CertificationManager2.findViewByIdName(this, "user_proto_tv");
        //判断按钮的状态
        boolean isInstallKwaiApp = isInstallKwaiApp();
        //获取可显示的按钮的个数
        int btnCount = 1;
        if (isInstallKwaiApp) {
            btnCount++;
        }
        if (mTouristAllow) {
            btnCount++;
        }

        //三个按钮都显示时，快手登录居中，游客登录和手机登录分列两侧
        if (btnCount > 2) {
            // Converts 25.5 dp to pixels for the gap between the centered Kwai button and each
            // side button.
            int margin = CertificationManager2.dp2px(this, 25.5f);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mKwaiLoginTv.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mKwaiLoginTv.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) mTouristLoginTv.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, mKwaiLoginTv.getId());
            layoutParams.rightMargin = margin;
            mTouristLoginTv.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) mPhoneKwaiTv.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, mKwaiLoginTv.getId());
            layoutParams.leftMargin = margin;
            mPhoneKwaiTv.setLayoutParams(layoutParams);
        } else if (btnCount > 1) {
            // Reaching here means exactly one of the app and tourist conditions holds, so both are
            // hidden first and then only the matching one is shown again, left of the center
            // point.
            mKwaiLoginTv.setVisibility(View.GONE);
            mTouristLoginTv.setVisibility(View.GONE);
            RelativeLayout layout = isInstallKwaiApp ? mKwaiLoginTv : mTouristLoginTv;
            int margin = CertificationManager2.dp2px(this, 27.5f);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, mCenterPoint.getId());
            layoutParams.rightMargin = margin;
            layout.setLayoutParams(layoutParams);
            layout.setVisibility(View.VISIBLE);

            // The phone button goes right of the same center point with the same 27.5 dp margin,
            // so the pair sits symmetrically.
            layout = mPhoneKwaiTv;
            layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, mCenterPoint.getId());
            layoutParams.leftMargin = margin;
            layout.setLayoutParams(layoutParams);
        } else {
            // With only the phone button left, it is centered on its own.
            mKwaiLoginTv.setVisibility(View.GONE);
            mTouristLoginTv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPhoneKwaiTv.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mPhoneKwaiTv.setLayoutParams(layoutParams);
        }

        // Listeners are attached to every button, including hidden ones; a GONE view receives no
        // clicks.
        mCloseBtn.setOnClickListener(new CloseClickListener(this));
        mUserProtoTv.setOnClickListener(new UserProtoClickListener(this));
        mTouristLoginTv.setOnClickListener(new TouristLoginClickListener(this));
        mKwaiLoginTv.setOnClickListener(new KwaiLoginClickListener(this));
        mPhoneKwaiTv.setOnClickListener(new PhoneLoginClickListener(this));
    }

    private boolean isInstallKwaiApp() {
        // Both conditions are needed: the factory's app check and this API's support check.
        return KwaiAPIFactory.validateApp() && mKwaiApi.isKwaiAppSupportAPI();
    }

    /**
     * Posts one cancel task per registered listener onto the main looper; a null or empty list
     * sends nothing.
     */
    private void callLoginCancelByUser() {
        List<ILoginListener> listeners = KwaiAPIFactory.getClientLoginListenerList();
        if (listeners != null && listeners.size() > 0) {
            Handler handler = new Handler(android.os.Looper.getMainLooper());
            for (final ILoginListener listener : listeners) {
                handler.post(new CancelCallbackTask(listener));
            }
        }
    }

    final void executeRequest(final LoginDispatcher loginRequest) {
        // The static AsyncTask.execute uses the default serial executor, so login tasks queued
        // here run one at a time, off the UI thread.
        AsyncTask.execute(new LoginTask(this, loginRequest));
    }

    /**
     * Debounce shared by the Kwai and phone buttons. A click at 0 ms goes through, a click at 200
     * ms is dropped, and a click at 600 ms goes through, because ClickResetTask clears the flag
     * 500 ms after the first click.
     */
    final boolean isRepeatClick(View v) {
        if (clicking) {
            CertificationManager2.logDebug("testlogin","repeat click");
            return true;
        }
        clicking = true;
        v.postDelayed(new ClickResetTask(this), 500);
        return false;
    }

    final void executeTouristLoginRequest(final TouristLogin loginRequest) {
        AsyncTask.execute(new TouristLoginTask(this, loginRequest));
    }

    /**
     * Created lazily by showDialog and set back to null by hideDialog, so each login attempt after
     * a hide gets a new dialog.
     */
    private ProgressDialog mProgressDialog;

    void showDialog(String msg) {
        // The message is applied only when the dialog is created; calling again while one exists
        // just shows it again with its first message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(KwaiLoginActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage(msg);
        }
        mProgressDialog.show();
    }

    final void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    final void showMsg(String title, String message) {
        // Outside debug mode this shows nothing, so a network failure leaves the screen open with
        // no message.
        if (!KwaiAPIFactory.isDebug()) {
            return;
        }
        // Not cancelable, and the back key is consumed, so only the OK button closes it.
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setOnKeyListener(new ConsumeBackKeyListener()).show();
        Window window = dialog.getWindow();
        window.setContentView(CertificationManager2.getLayoutId(this, "alert_dialog_kwai_pay"));
        ((TextView) CertificationManager2.findWindowViewByName(this, window, "tv_dialog_title")).setText(title);
        ((TextView) CertificationManager2.findWindowViewByName(this, window, "tv_dialog_message")).setText(message);
        Button button = (Button) CertificationManager2.findWindowViewByName(this, window, "tv_dialog_ok");
        button.setText(CertificationManager2.getStringRes(this, "kwai_opensdk_sure"));
        button.setOnClickListener(new DismissClickListener(dialog));
    }

    private void processIntent(Intent intent) {
        // Also runs from onNewIntent, so every extra is re-read and a new API object is made each
        // time; mRequestCode falls back to 0 when the extra is absent.
        mKwaiApi = KwaiAPIFactory.createKwaiAPI();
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
                // Only the visitor path shows a progress dialog here; app, H5 and stand-alone
                // direct logins start without one.
                showDialog(CertificationManager2.getStringRes(this, "kwai_opensdk_logining"));
                executeTouristLoginRequest(new TouristLogin(KwaiLoginType.VISITOR));
            } else if (mLoginType == KwaiLoginType.STAND_ALONE.ordinal()) {
                executeTouristLoginRequest(new TouristLogin(KwaiLoginType.STAND_ALONE));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-processes the extras but does not call initView again, so the button layout stays as
        // first built.
        processIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login request code with data goes to the H5 code exchange. Any other result closes the
        // screen only for a cancelled direct H5 login.
        if (requestCode == KwaiWebViewActivity.REQUEST_CODE_LOGIN && data != null) {
            showDialog(CertificationManager2.getStringRes(this, "kwai_opensdk_logining"));
            // The code exchange makes a blocking call, so it runs on the AsyncTask executor while
            // the progress dialog is up.
            AsyncTask.execute(new H5CodeLoginTask(this, data));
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
        // The base implementation finishes the activity, which reaches the overridden finish()
        // below.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The base finish runs first, so isFinishing() is already true. Any late onLoginResponse
        // is then only logged.
        super.finish();
        // Clears the factory's reference so no later login result is routed to this closed screen.
        KwaiAPIFactory.setLoginHandler(null);
        // Passing 0, 0 turns off the close animation.
        overridePendingTransition(0, 0);
        // 未登录就关闭时通知用户取消登录
        if (mRequestCode != REQUEST_CODE_SWITCH_ACCOUNT && KwaiAPIFactory.getGameToken() == null && !mIsErrorQuit) {
            callLoginCancelByUser();
        }
    }

    @Override
    public void onLoginResponse(final LoginResult loginResult) {
        // May be called from a background thread, for example from H5CodeLoginTask, so the
        // handling is always reposted to the UI thread.
        if (!isFinishing()) {
            runOnUiThread(new LoginResponseTask(this, loginResult));
        } else {
            CertificationManager2.logError("testLogin:", "重复收到登录结果：" + loginResult.isSuccess());
        }
    }

    /**
     * Nothing happens if the activity is null or finishing. Otherwise HandOffTokenTask hands the token to the
     * host app on the UI thread.
     */
    public void callLoginResultIfGameTokenNotExpire(final Activity activity, final GameToken gameToken, final boolean isSwitchAccount) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // Posts through this activity's runOnUiThread; when already on the UI thread, the task
        // runs at once.
        runOnUiThread(new HandOffTokenTask(this, gameToken, isSwitchAccount, activity));
    }

    final void callError(final int code, final String message) {
        // Like callLoginCancelByUser, this posts one task per listener on the main looper and does
        // nothing for a null or empty list.
        List<ILoginListener> list = KwaiAPIFactory.getClientLoginListenerList();
        if (list != null && list.size() > 0) {
            Handler handler = new Handler(android.os.Looper.getMainLooper());
            for (final ILoginListener iLoginListener : list) {
                handler.post(new ErrorCallbackTask(iLoginListener, code, message));
            }
        }
    }

    /**
     * Same result rule as onBackPressed, but it calls finish() directly instead of going through
     * the back handling.
     */
    static final class CloseClickListener implements View.OnClickListener {

        private KwaiLoginActivity activity;

        CloseClickListener(KwaiLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            if (this.activity.mRequestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT) {
                if (this.activity.mHasSwitchAccount) {
                    this.activity.setResult(Activity.RESULT_OK, null);
                } else {
                    this.activity.setResult(Activity.RESULT_CANCELED);
                }
            }
            this.activity.finish();
        }
    }

    /**
     * Builds a success result (code 1) with the token and the switch flag. It sends the result to the
     * host app's KwaiHandlerActivity, named from the host package plus ".kwai.KwaiHandlerActivity".
     */
    static final class HandOffTokenTask implements Runnable {

        private KwaiLoginActivity activity;
        private GameToken token;
        private boolean isSwitchAccount;
        private Activity context;

        HandOffTokenTask(KwaiLoginActivity activity, GameToken token, boolean isSwitchAccount, Activity context) {
            this.activity = activity;
            this.token = token;
            this.isSwitchAccount = isSwitchAccount;
            this.context = context;
        }

        @Override
        public final void run() {
            // Code 1 is the success value that LoginResponseTask also checks for.
            LoginResult result = new LoginResult();
            result.setErrorCode(1);
            result.setGameToken(this.token);
            result.setSwitchAccount(this.isSwitchAccount);
            result.setCommand("kwai.localtoken.login");
            Intent intent = new Intent();
            // The target class name is built from the calling activity's own package, so each host
            // app has to declare that activity under its package.
            intent.setClassName(this.context.getPackageName(), this.context.getPackageName() + ".kwai.KwaiHandlerActivity");
            result.putToIntent(intent);
            this.context.startActivity(intent);
            // Hides the progress dialog only after the intent has been sent.
            this.activity.hideDialog();
        }
    }

    /**
     * Attached only to the debug message dialog built in showMsg.
     */
    static final class ConsumeBackKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes the first back-key event, so the debug dialog closes only through its button.
            return (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0);
        }
    }

    static final class DismissClickListener implements View.OnClickListener {

        private AlertDialog dialog;

        DismissClickListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            this.dialog.dismiss();
        }
    }

    /**
     * Runs on the AsyncTask executor once the web login returns data; it swaps the returned code
     * for a game token.
     */
    static final class H5CodeLoginTask implements Runnable {

        private KwaiLoginActivity activity;
        private Intent intent;

        H5CodeLoginTask(KwaiLoginActivity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public final void run() {
            H5LoginIntentParser parser = new H5LoginIntentParser(this.intent);
            LoginResult result;
            // An empty or missing code means the web login failed; the result then carries only
            // the parser's error message.
            if (!TextUtils.isEmpty(parser.getCode())) {
                result = GameSessionManager.loginWithCode(this.activity, KwaiAPIFactory.getAppId(), parser.getCode(), false, false);
                if (result.isSuccess()) {
                    // In switch mode the flag marks that a switch succeeded, so a later close or
                    // back press returns RESULT_OK.
                    if (this.activity.mRequestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT) {
                        this.activity.mHasSwitchAccount = true;
                        String oldGameId = KwaiAPIFactory.getGameToken().getGameId();
                        String newGameId = result.getGameToken().getGameId();
                        if (!oldGameId.equals(newGameId)) {
                            (new GameTokenReporter()).handleActivity(null);
                        }
                    }

                    // Publishes the new token before the result is sent, so finish() sees a stored
                    // token and sends no cancel callback.
                    KwaiAPIFactory.onGetGameToken(result.getGameToken());
                }
            } else {
                result = new LoginResult();
                result.setErrorMsg(parser.getErrorMsg());
            }

            // Called from the background thread; onLoginResponse moves the handling to the UI
            // thread.
            this.activity.onLoginResponse(result);
        }
    }

    static final class CancelCallbackTask implements Runnable {

        private ILoginListener listener;

        CancelCallbackTask(ILoginListener iLoginListener) {
            this.listener = iLoginListener;
        }

        @Override
        public final void run() {
            // Cancel callback from callLoginCancelByUser, with fixed code 1002 and message "login cancel by
            // user".
            this.listener.onFail(1002, "login cancel by user");
        }
    }

    static final class ErrorCallbackTask implements Runnable {

        private ILoginListener listener;
        private int code;
        private String message;

        ErrorCallbackTask(ILoginListener iLoginListener, int code, String message) {
            this.listener = iLoginListener;
            this.code = code;
            this.message = message;
        }

        @Override
        public final void run() {
            this.listener.onFail(this.code, this.message);
        }
    }

    /**
     * Opens the user agreement in the SDK web view with a title bar; it changes no login state.
     */
    static final class UserProtoClickListener implements View.OnClickListener {

        private KwaiLoginActivity activity;

        UserProtoClickListener(KwaiLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(this.activity, KwaiWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("extra_title", CertificationManager2.getStringRes(this.activity, "kwai_opensdk_user_proto"));
            bundle.putString("extra_url", "http://policy.example/game/gmpolicy");
            bundle.putBoolean("extra_need_show_title", true);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
        }
    }

    static final class TouristLoginClickListener implements View.OnClickListener {

        private KwaiLoginActivity activity;

        TouristLoginClickListener(KwaiLoginActivity activity) {
            this.activity = activity;
        }

        /**
         * This button has no repeat-click guard; each click shows the dialog and queues another
         * tourist login, and the serial executor runs them in order.
         */
        @Override
        public final void onClick(View v) {
            this.activity.showDialog(CertificationManager2.getStringRes(this.activity, "kwai_opensdk_logining"));
            // A null type is passed here, while direct launches pass VISITOR or STAND_ALONE.
            this.activity.executeTouristLoginRequest(new TouristLogin(null));
        }
    }

    static final class KwaiLoginClickListener implements View.OnClickListener {

        private KwaiLoginActivity activity;

        KwaiLoginClickListener(KwaiLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            if (this.activity.isRepeatClick(v)) {
                return;
            }
            // Requests the app-based login with the default user-info scope, request code and
            // response type.
            this.activity.executeRequest(new LoginDispatcher(KwaiScopes.userInfoScope, KwaiScopes.defaultRequestCode, KwaiScopes.responseType, KwaiLoginType.APP));
        }
    }

    static final class PhoneLoginClickListener implements View.OnClickListener {

        private KwaiLoginActivity activity;

        PhoneLoginClickListener(KwaiLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            if (this.activity.isRepeatClick(v)) {
                return;
            }
            // Same request as the Kwai button but with the H5 type, whose result arrives in
            // onActivityResult.
            this.activity.executeRequest(new LoginDispatcher(KwaiScopes.userInfoScope, KwaiScopes.defaultRequestCode, KwaiScopes.responseType, KwaiLoginType.H5));
        }
    }

    /**
     * Posted through View.postDelayed, so it runs on the UI thread and re-opens clicks for both
     * guarded buttons.
     */
    static final class ClickResetTask implements Runnable {

        private KwaiLoginActivity activity;

        ClickResetTask(KwaiLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            CertificationManager2.logDebug("testlogin", "reset click");
            this.activity.clicking = false;
        }
    }

    static final class LoginTask implements Runnable {

        final KwaiLoginActivity activity;
        private LoginDispatcher loginRequest;

        LoginTask(KwaiLoginActivity activity, LoginDispatcher loginRequest) {
            this.activity = activity;
            this.loginRequest = loginRequest;
        }

        @Override
        public final void run() {
            // In switch mode the refresh is skipped, so the user always goes through a fresh
            // login.
            if (this.activity.mRequestCode != KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT) {
                GameToken gameToken = KwaiAPIFactory.getGameToken();
                if (gameToken != null) {
                    // Renews the stored token with the refresh token saved under "kwai", keeping
                    // the tourist and stand-alone flags of the current token.
                    GameToken token = GameSessionManager.exchangeRefreshToken(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(), gameToken.getGameId(), GameSessionManager.getRefreshToken(KwaiAPIFactory.getContext(), "kwai"), gameToken.isTourist(), gameToken.isStandAlone());
                    if (token != null) {
                        // The renewed values are copied into the existing token object before it
                        // is published again through onGetGameToken.
                        gameToken.setTokenSign(token.getTokenSign());
                        gameToken.setGameToken(token.getGameToken());
                        gameToken.setLoginByRefreshToken(token.isLoginByRefreshToken());
                        KwaiAPIFactory.onGetGameToken(gameToken);
                        // Inside this branch the switch flag always evaluates to false.
                        this.activity.callLoginResultIfGameTokenNotExpire(this.activity, gameToken, this.activity.mRequestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT);
                        // finish() touches the UI, so it is posted from this background thread;
                        // the return skips the full login.
                        this.activity.runOnUiThread(new FinishTask(this));
                        return;
                    }
                }
            }
            // Reached when no token is stored, the refresh yields nothing, or the screen is in
            // switch mode.
            this.loginRequest.startLogin(this.activity);
        }

        static final class FinishTask implements Runnable {

            private LoginTask outer;

            FinishTask(LoginTask outer) {
                this.outer = outer;
            }

            @Override
            public final void run() {
                this.outer.activity.finish();
            }
        }
    }

    /**
     * Runs on the UI thread and decides between handing off a token, reporting an error, or
     * showing the debug failure dialog.
     */
    static final class LoginResponseTask implements Runnable {

        final KwaiLoginActivity activity;
        final LoginResult loginResult;

        LoginResponseTask(KwaiLoginActivity activity, LoginResult loginResult) {
            this.activity = activity;
            this.loginResult = loginResult;
        }

        @Override
        public final void run() {
            if (this.loginResult != null) {
                // 结果码 1 表示登录成功
                if (this.loginResult.getErrorCode() == 1) {
                    boolean isSwitchAccount = this.activity.mRequestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT;
                    // On the UI thread both posts below run at once. The token is handed off and
                    // the dialog hidden first, then the result is set and the screen finished; the
                    // return skips the hideDialog at the end.
                    this.activity.callLoginResultIfGameTokenNotExpire(this.activity, this.loginResult.getGameToken(), isSwitchAccount);
                    this.activity.runOnUiThread(new ResultAndFinishTask(this));
                    return;
                }

                // A result with its own message, such as a failed web login, is passed on as is;
                // otherwise the message is looked up from the error code.
                if (!TextUtils.isEmpty(this.loginResult.getErrorMsg())) {
                    this.activity.callError(this.loginResult.getErrorCode(), this.loginResult.getErrorMsg());
                    this.activity.mIsErrorQuit = true;
                } else {

                    String errorMessage = GameSessionManager.getErrorMessage(this.loginResult.getErrorCode(), this.loginResult.getErrorMsg());
                    if (TextUtils.isEmpty(errorMessage)) {
                    }

                    // Set before finish() below, so no 1002 cancel follows the error callback.
                    this.activity.mIsErrorQuit = true;

                    this.activity.callError(this.loginResult.getErrorCode(), errorMessage);
                }

                // Any non-success result closes the screen after the listeners have been told.
                this.activity.finish();
            } else if (this.activity.mLoginType != KwaiLoginType.STAND_ALONE.ordinal()) {
                this.activity.showMsg(CertificationManager2.getStringRes(this.activity, "kwai_opensdk_login_fail"), CertificationManager2.getStringRes(this.activity, "kwai_opensdk_check_network"));
            }

            this.activity.hideDialog();
        }

        static final class ResultAndFinishTask implements Runnable {

            private LoginResponseTask outer;

            ResultAndFinishTask(LoginResponseTask outer) {
                this.outer = outer;
            }

            @Override
            public final void run() {
                // Only the switch-account caller gets the login result back as an intent with
                // RESULT_OK; otherwise the screen just closes.
                if (this.outer.activity.mRequestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT) {
                    Intent intent = new Intent();
                    this.outer.loginResult.putToIntent(intent);
                    this.outer.activity.setResult(Activity.RESULT_OK, intent);
                }
                this.outer.activity.finish();
            }
        }
    }

    /**
     * Unlike LoginTask, it tries the token refresh in every mode, so the switch flag passed at the
     * hand-off can be true here.
     */
    static final class TouristLoginTask implements Runnable {

        final KwaiLoginActivity activity;
        private TouristLogin loginRequest;
        TouristLoginTask(KwaiLoginActivity activity, TouristLogin loginRequest) {
            this.activity = activity;
            this.loginRequest = loginRequest;
        }


        @Override
        public final void run() {
            // In switch mode the switch is marked and logoff runs before the stored token is read,
            // so the refresh attempt sees whatever token remains after it.
            if (this.activity.mRequestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT) {
                this.activity.mHasSwitchAccount = true;
                this.activity.mKwaiApi.logoff();
            }

            GameToken gameToken = KwaiAPIFactory.getGameToken();
            if (gameToken != null) {
                GameToken token = GameSessionManager.exchangeRefreshToken(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(), gameToken.getGameId(), GameSessionManager.getRefreshToken(KwaiAPIFactory.getContext(), "kwai"), gameToken.isTourist(), gameToken.isStandAlone());
                if (token != null) {
                    gameToken.setTokenSign(token.getTokenSign());
                    gameToken.setGameToken(token.getGameToken());
                    gameToken.setLoginByRefreshToken(token.isLoginByRefreshToken());
                    KwaiAPIFactory.onGetGameToken(gameToken);
                    this.activity.callLoginResultIfGameTokenNotExpire(this.activity, gameToken, this.activity.mRequestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT);
                    this.activity.runOnUiThread(new FinishTask(this));
                    return;
                }
            }
            // With no usable token, the tourist login itself runs and reports back through this
            // activity.
            this.loginRequest.handleLogin(this.activity);
        }

        static final class FinishTask implements Runnable {

            private TouristLoginTask outer;

            FinishTask(TouristLoginTask outer) {
                this.outer = outer;
            }

            @Override
            public final void run() {
                // Posted from the background thread, because finish() has to run on the UI thread.
                this.outer.activity.finish();
            }
        }
    }
}
