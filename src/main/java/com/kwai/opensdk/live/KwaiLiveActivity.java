/*
 * Shows the page where the user grants live-broadcast or live-watching permission, with the role
 * taken from the is-anchor extra. onCreate registers the activity as the factory's live handler,
 * reads the game id, token and role from the intent, then lays out one or two login entries
 * depending on isInstallKwaiApp. A tapped entry starts a LoginDispatcher on a background thread.
 * The login result arrives in onActivityResult, which exchanges the returned code for a LiveInfo
 * through GameSessionManager.requestLiveAuth and passes it to onLiveResponse. Success is sent to
 * the live or watch listeners and closes the page, while closing without a LiveInfo reports a
 * user-cancel failure.
 */
package com.kwai.opensdk.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.ILiveListener;
import com.kwai.opensdk.IWatchLiveListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.KwaiScopes;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.kwailogin.LoginDispatcher;
import com.kwai.opensdk.login.kwailogin.h5login.H5LoginIntentParser;

import org.json.JSONObject;

import java.util.List;

public class KwaiLiveActivity extends Activity implements LiveResponseHandler {
    public static final String EXTRA_GAME_ID = "extra_game_id";
    public static final String EXTRA_GAME_TOKEN = "extra_game_token";
    public static final String EXTRA_IS_ANCHOR = "extra_is_anchor";
    String gameId;
    String gameToken;
    private IKwaiAPI mKwaiApi;
    private ImageView mCloseBtn;
    private RelativeLayout mKwaiLoginTv, mPhoneKwaiTv;
    private View mCenterPoint;
    private TextView mUserProtoTv, mLoginWayTv;
    private ProgressDialog mProgressDialog;
    /**
     * Defaults to true, the same default processIntent uses when the extra is absent; it picks the
     * scopes, API names, labels and which listener list is notified.
     */
    boolean isAnchor = true;
    /**
     * Set only when a successful response arrives; finish() treats null as the user leaving
     * without a grant.
     */
    LiveInfo mLiveInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CertificationManager2.getLayoutId(this, "activity_kwai_live"));
        // Makes this activity the factory's LiveResponseHandler until onDestroy clears it.
        KwaiAPIFactory.setLiveHandler(this);
        // processIntent must run before initView, which reads isAnchor to pick the label text and,
        // on a tap, the scopes.
        processIntent(getIntent());
        initView();
    }

    private void initView() {
        mCloseBtn = (ImageView) CertificationManager2.findViewByIdName(this, "close_btn");
        mKwaiLoginTv = (RelativeLayout) CertificationManager2.findViewByIdName(this, "kwai_login_tv");
        mPhoneKwaiTv = (RelativeLayout) CertificationManager2.findViewByIdName(this, "phone_kwai_tv");
        mCenterPoint = CertificationManager2.findViewByIdName(this, "center_point");
        mUserProtoTv = (TextView) CertificationManager2.findViewByIdName(this, "user_proto_tv");
        mLoginWayTv = (TextView) CertificationManager2.findViewByIdName(this, "login_way_tv");
        mKwaiApi = KwaiAPIFactory.createKwaiAPI();
        mLoginWayTv.setText(CertificationManager2.getStringRes(KwaiLiveActivity.this, isAnchor ? "kwai_opensdk_live_grant_type" : "kwai_opensdk_watch_live_grant_type"));
        // The phone entry is always offered, and the app entry is added when isInstallKwaiApp is
        // true: that gives 2 and a side-by-side layout, otherwise 1 and a centred one.
        int entryCount = 1 + (isInstallKwaiApp() ? 1 : 0);
        RelativeLayout.LayoutParams layoutParams;
        if (entryCount > 1) {
            mKwaiLoginTv.setVisibility(View.GONE);
            // With two entries each one sits 27.5 dp from the centre point, the app entry to its
            // left and the phone entry to its right.
            int offset = CertificationManager2.dp2px(KwaiLiveActivity.this, 27.5f);
            layoutParams = (RelativeLayout.LayoutParams) mKwaiLoginTv.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, mCenterPoint.getId());
            layoutParams.rightMargin = offset;
            mKwaiLoginTv.setLayoutParams(layoutParams);
            mKwaiLoginTv.setVisibility(View.VISIBLE);
            layoutParams = (RelativeLayout.LayoutParams) mPhoneKwaiTv.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, mCenterPoint.getId());
            layoutParams.leftMargin = offset;
        } else {
            // With one entry the app entry stays hidden and only the phone entry is shown, centred
            // horizontally.
            mKwaiLoginTv.setVisibility(View.GONE);
            layoutParams = (RelativeLayout.LayoutParams) mPhoneKwaiTv.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        // Applies whichever layout params the branch above left for the phone entry.
        mPhoneKwaiTv.setLayoutParams(layoutParams);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mUserProtoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KwaiLiveActivity.this, KwaiWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("extra_title", CertificationManager2.getStringRes(KwaiLiveActivity.this, "kwai_opensdk_user_proto"));
                bundle.putString("extra_url", "http://policy.example/game/gmpolicy");
                bundle.putBoolean("extra_need_show_title", true);
                intent.putExtras(bundle);
                KwaiLiveActivity.this.startActivity(intent);
            }
        });

        mKwaiLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The app login carries the game id and token as a JSON string in the second
                    // LoginDispatcher argument, while the H5 login below passes the default
                    // request code there instead.
                    JSONObject ext = new JSONObject();
                    ext.put(KwaiLiveActivity.EXTRA_GAME_ID, gameId);
                    ext.put(KwaiLiveActivity.EXTRA_GAME_TOKEN, gameToken);
                    String scope = isAnchor ? KwaiScopes.liveScopes : KwaiScopes.watchLiveScopes;
                    String apiName = isAnchor ? "kwai.live" : "kwai.watchlive";
                    executeRequest(new LoginDispatcher(scope, ext.toString(), KwaiScopes.responseType, KwaiLoginType.APP, apiName));
                } catch (Exception e) {
                    CertificationManager2.logError("kwaiLive", e.getMessage());
                }
            }
        });

        mPhoneKwaiTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String scope = isAnchor ? KwaiScopes.liveScopes : KwaiScopes.watchLiveScopes;
                String apiName = isAnchor ? "kwai.h5.live" : "kwai.h5.watchlive";
                executeRequest(new LoginDispatcher(scope, KwaiScopes.defaultRequestCode, KwaiScopes.responseType, KwaiLoginType.H5, apiName));
            }
        });
    }

    /**
     * startLogin runs on AsyncTask's shared executor rather than on the main thread that delivered
     * the click.
     */
    final void executeRequest(final LoginDispatcher webPageDispatcher) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                webPageDispatcher.startLogin(KwaiLiveActivity.this);
            }
        });
    }

    private boolean isInstallKwaiApp() {
        // Both checks must pass; an installed app without API support still leaves only the phone
        // entry.
        return mKwaiApi.isKwaiAppInstalled() && mKwaiApi.isKwaiAppSupportAPI();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        gameId = intent.getStringExtra(EXTRA_GAME_ID);
        gameToken = intent.getStringExtra(EXTRA_GAME_TOKEN);
        // A missing role extra means anchor.
        isAnchor = intent.getBooleanExtra(EXTRA_IS_ANCHOR, true);
    }

    @Override
    public void finish() {
        // Every close goes through here: the close button, the success branch of onLiveResponse,
        // and the back key, whose default handling calls finish().
        super.finish();
        //关闭直播授权页时，没有动效
        overridePendingTransition(0, 0);
        // mLiveInfo stays null unless a success arrived first, so only a close without a grant is
        // reported as cancelled.
        if(mLiveInfo == null){
            callLiveCancelByUser();
        }
    }

    private void callLiveCancelByUser() {
        // The cancel goes to the list that matches the role: live listeners get 1008 and watch
        // listeners get 1011, each call posted separately to the main looper.
        if(isAnchor) {
            List<ILiveListener> liveListeners = KwaiAPIFactory.getClientLiveListenerList();
            if (liveListeners != null && liveListeners.size() > 0) {
                Handler uiHandler = new Handler(Looper.getMainLooper());
                for (final ILiveListener liveListener : liveListeners) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            liveListener.onFail(1008,"request live permission cancel by user");
                        }
                    });
                }
            }
        }else {
            List<IWatchLiveListener> watchListeners = KwaiAPIFactory.getClientWatchListenerList();
            if (watchListeners != null && watchListeners.size() > 0) {
                Handler uiHandler = new Handler(Looper.getMainLooper());
                for (final IWatchLiveListener watchListener : watchListeners) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            watchListener.onFail(1011,"request watch live permission cancel by user");
                        }
                    });
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request code with non-null data is handled. Anything else leaves the page as
        // is, with no progress dialog.
        if (requestCode == KwaiWebViewActivity.REQUEST_CODE_LOGIN) {
            if (data != null) {
                showDialog(CertificationManager2.getStringRes(this, isAnchor ? "kwai_opensdk_live_granting" : "kwai_opensdk_watch_live_granting"));
                // The progress dialog above is shown on the main thread, while the parse and the
                // requestLiveAuth call run in the background and the result reaches the UI through
                // onLiveResponse.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        H5LoginIntentParser parser = new H5LoginIntentParser(data);
                        LiveInfo liveInfo;
                        // Without a code there is nothing to exchange, so a fresh LiveInfo that
                        // carries only the parser's error message is passed on instead.
                        if (!TextUtils.isEmpty(parser.getCode())) {
                            liveInfo = GameSessionManager.requestLiveAuth(KwaiLiveActivity.this, KwaiAPIFactory.getAppId(), gameId, gameToken, parser.getCode(), isAnchor);
                        } else {
                            liveInfo = new LiveInfo();
                            liveInfo.setErrorMsg(parser.getErrorMsg());
                        }
                        onLiveResponse(liveInfo);
                    }
                });
            }
        }
    }

    @Override
    public void onLiveResponse(final LiveInfo liveInfo) {
        // Skipped once the page is finishing, so a late response after close neither touches the
        // UI nor notifies listeners.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != liveInfo) {
                        if (liveInfo.getErrorCode() == 1) {
                            // Stored before finish() so that finish sees a result and does not
                            // also report a cancel.
                            mLiveInfo = liveInfo;
                            //成功返回数据
                            callGetLiveSuccess(liveInfo);
                            hideDialog();
                            finish();
                            return;
                        } else {
                            // The message stored in the LiveInfo is used first, and only when it
                            // is empty is one looked up from the error code. If both are empty no
                            // alert is shown, but the progress dialog is still hidden below.
                            String errorMsg = "";
                            if (!TextUtils.isEmpty(liveInfo.getErrorMsg())) {
                                errorMsg = liveInfo.getErrorMsg();
                            } else {
                                errorMsg = GameSessionManager.getErrorMessage(liveInfo.getErrorCode(), liveInfo.getErrorMsg());
                            }
                            if (!TextUtils.isEmpty(errorMsg))
                                showMsg(isAnchor ? CertificationManager2.getStringRes(KwaiLiveActivity.this, "kwai_opensdk_live_grant_fail") : CertificationManager2.getStringRes(KwaiLiveActivity.this, "kwai_opensdk_watch_live_grant_fail"), errorMsg);
                        }
                    } else {
                        // A null LiveInfo is shown as a network failure.
                        showMsg(isAnchor ? CertificationManager2.getStringRes(KwaiLiveActivity.this, "kwai_opensdk_live_grant_fail") : CertificationManager2.getStringRes(KwaiLiveActivity.this, "kwai_opensdk_watch_live_grant_fail"), CertificationManager2.getStringRes(KwaiLiveActivity.this, "kwai_opensdk_check_network"));
                    }
                    hideDialog();
                }
            });
        }
    }

    /**
     * Sends the LiveInfo to the live listeners when anchor and to the watch listeners otherwise;
     * each call is posted separately to the main looper, and a null or empty list sends nothing.
     */
    public void callGetLiveSuccess(final LiveInfo liveInfo) {
        if(isAnchor) {
            List<ILiveListener> liveListeners = KwaiAPIFactory.getClientLiveListenerList();
            if (liveListeners != null && liveListeners.size() > 0) {
                Handler uiHandler = new Handler(Looper.getMainLooper());
                for (final ILiveListener liveListener : liveListeners) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            liveListener.onSuccess(liveInfo);
                        }
                    });
                }
            }
        }else{
            List<IWatchLiveListener> watchLiveListeners = KwaiAPIFactory.getClientWatchListenerList();
            if (watchLiveListeners != null && watchLiveListeners.size() > 0) {
                Handler uiHandler = new Handler(Looper.getMainLooper());
                for (final IWatchLiveListener watchLiveListener : watchLiveListeners) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            watchLiveListener.onSuccess(liveInfo);
                        }
                    });
                }
            }
        }
    }

    final void showMsg(String title, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consumes the first back-key event; together with setCancelable(false)
                        // this leaves the OK button as the way to close the message.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                })
                .show();
        Window window = dialog.getWindow();
        // The window content is replaced after show() with the SDK layout, and the title, message
        // and button views are then looked up inside that window.
        window.setContentView(CertificationManager2.getLayoutId(this, "alert_dialog_kwai_pay"));
        ((TextView) CertificationManager2.findWindowViewByName(this, window, "tv_dialog_title")).setText(title);
        ((TextView) CertificationManager2.findWindowViewByName(this, window, "tv_dialog_message")).setText(message);
        Button commit = (Button) CertificationManager2.findWindowViewByName(this, window, "tv_dialog_ok");
        commit.setText(CertificationManager2.getStringRes(this, "kwai_opensdk_sure"));
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showDialog(String message) {
        // The message is set only when the dialog is created; hideDialog clears the reference so
        // the next call builds a new dialog carrying the new message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.show();
    }

    final void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the registration made in onCreate.
        KwaiAPIFactory.setLiveHandler(null);
    }
}
