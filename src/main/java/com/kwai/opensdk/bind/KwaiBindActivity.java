/*
 * Shows a bind screen with two options: a Kwai-app bind, offered only when that app is installed
 * and supports the API, and a phone bind that goes through H5 login. The phone path returns
 * through onActivityResult. There a background task verifies the login code against the current
 * game token and passes the outcome to onBindResponse. That callback is also registered with
 * KwaiAPIFactory for the activity's lifetime. It posts BindResponseTask to the UI thread, which on
 * success hands the result to the host's handler activity and finishes with RESULT_OK, and on
 * failure shows a dialog. The progress dialog field is shared across these steps.
 */
package com.kwai.opensdk.bind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.KwaiScopes;
import com.kwai.opensdk.bind.gamebind.GameBindRequest;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.kwailogin.LoginDispatcher;
import com.kwai.opensdk.login.kwailogin.h5login.H5LoginIntentParser;

public class KwaiBindActivity extends Activity implements BindResultListener {

    public static final int REQUEST_CODE_BIND = 2001;

    private TextView mKwaiBindTv;
    private TextView mPhoneBindTv;
    private ImageView mCloseBtn;
    private View mCenterPoint;
    /**
     * Created lazily by showDialog and set back to null by hideDialog, so non-null means a
     * progress dialog has been built and not yet dismissed.
     */
    private ProgressDialog mProgressDialog;
    private IKwaiAPI mKwaiApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CertificationManager2.getLayoutId(this, "activity_kwai_bind"));
        initView();
        // Hands this activity to the factory as a BindResultListener; the matching clear in
        // onDestroy stops the factory from holding a destroyed activity.
        KwaiAPIFactory.setBindHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KwaiAPIFactory.setBindHandler(null);
        setResult(RESULT_CANCELED);
    }

    private void initView() {
        mCloseBtn = (ImageView) CertificationManager2.findViewByIdName(this, "close_btn");
        mKwaiBindTv = (TextView) CertificationManager2.findViewByIdName(this, "kwai_bind_tv");
        mPhoneBindTv = (TextView) CertificationManager2.findViewByIdName(this, "phone_bind_tv");
        mCenterPoint = CertificationManager2.findViewByIdName(this, "center_point");

        // Must be set before isInstallKwaiApp runs, since that check reads it.
        mKwaiApi = KwaiAPIFactory.createKwaiAPI();
        // Without a usable Kwai app only the phone option remains, centered, and the Kwai option
        // is GONE so it takes no space and cannot be clicked.
        if (!isInstallKwaiApp()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPhoneBindTv.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mPhoneBindTv.setLayoutParams(params);

            Drawable d = getResources().getDrawable(CertificationManager2.getDrawableId(this, "kwai_third_phone"));
            // setCompoundDrawables draws nothing without bounds, so each icon is sized to a 52dp
            // square here, with 7dp padding between the top icon and the text.
            d.setBounds(0, 0, CertificationManager2.dp2px(this, 52.0f), CertificationManager2.dp2px(this, 52.0f));
            mPhoneBindTv.setCompoundDrawablePadding(CertificationManager2.dp2px(this, 7.0f));
            mPhoneBindTv.setCompoundDrawables(null, d, null, null);
            mKwaiBindTv.setVisibility(View.GONE);
        } else {
            // Both options sit on either side of the center point view: Kwai to its left with a
            // 27.5dp right margin, phone to its right with a matching left margin, giving a
            // symmetric pair.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mKwaiBindTv.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, mCenterPoint.getId());
            params.rightMargin = CertificationManager2.dp2px(this, 27.5f);
            mKwaiBindTv.setLayoutParams(params);

            Drawable d = getResources().getDrawable(CertificationManager2.getDrawableId(this, "kwai_third_kwai"));
            d.setBounds(0, 0, CertificationManager2.dp2px(this, 52.0f), CertificationManager2.dp2px(this, 52.0f));
            mKwaiBindTv.setCompoundDrawablePadding(CertificationManager2.dp2px(this, 7.0f));
            mKwaiBindTv.setCompoundDrawables(null, d, null, null);

            RelativeLayout.LayoutParams phoneParams = (RelativeLayout.LayoutParams) mPhoneBindTv.getLayoutParams();
            phoneParams.addRule(RelativeLayout.RIGHT_OF, mCenterPoint.getId());
            phoneParams.leftMargin = CertificationManager2.dp2px(this, 27.5f);
            mPhoneBindTv.setLayoutParams(phoneParams);

            Drawable phoneD = getResources().getDrawable(CertificationManager2.getDrawableId(this, "kwai_third_phone"));
            phoneD.setBounds(0, 0, CertificationManager2.dp2px(this, 52.0f), CertificationManager2.dp2px(this, 52.0f));
            mPhoneBindTv.setCompoundDrawablePadding(CertificationManager2.dp2px(this, 7.0f));
            mPhoneBindTv.setCompoundDrawables(null, phoneD, null, null);
        }

        mCloseBtn.setOnClickListener(new CloseClickListener(this));

        mKwaiBindTv.setOnClickListener(new KwaiBindClickListener(this));

        mPhoneBindTv.setOnClickListener(new PhoneBindClickListener(this));
    }

    private boolean isInstallKwaiApp() {
        // True only if the app is present and also reports API support; if either check fails, the
        // layout uses the phone-only branch.
        return mKwaiApi.isKwaiAppInstalled() && mKwaiApi.isKwaiAppSupportAPI();
    }

    private void showDialog(String content) {
        // The message is set only when the dialog is built; because hideDialog clears the field, a
        // later call builds a fresh dialog with the new text instead of reusing the old one.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage(content);
        }
        mProgressDialog.show();
    }

    final void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the reference lets showDialog rebuild and makes repeated hideDialog calls a
            // no-op.
            mProgressDialog = null;
        }
    }


    final void showMsg(String title, String msg) {
        // The dialog is not cancelable and the back key is consumed, so the OK button is the only
        // way out; it dismisses the dialog while the activity stays open.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setOnKeyListener(new ConsumeBackKeyListener())
                .show();
        Window window = dialog.getWindow();
        // The window content is replaced after show(), so the custom layout is what appears
        // instead of the builder's default views, and the lookups below search that window.
        window.setContentView(CertificationManager2.getLayoutId(this, "alert_dialog_kwai_pay"));
        TextView textTitleView = (TextView) CertificationManager2.findWindowViewByName(this, window, "tv_dialog_title");
        textTitleView.setText(title);
        TextView textMessageView = (TextView) CertificationManager2.findWindowViewByName(this, window, "tv_dialog_message");
        textMessageView.setText(msg);

        Button okBut = (Button) CertificationManager2.findWindowViewByName(this, window, "tv_dialog_ok");
        okBut.setText(CertificationManager2.getStringRes(this, "kwai_opensdk_sure"));
        okBut.setOnClickListener(new DismissClickListener(dialog));
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources for both animations suppress the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the H5 login started from the phone bind button
        if (requestCode == KwaiWebViewActivity.REQUEST_CODE_LOGIN && null != data) {
            // This progress dialog stays up until BindResponseTask calls hideDialog.
            showDialog(CertificationManager2.getStringRes(this, "kwai_opensdk_binding"));

            // AsyncTask.execute runs the task on a background executor, so verifyBindCode is kept
            // off the main thread.
            AsyncTask.execute(new VerifyBindCodeTask(this, data));
        }
    }

    @Override
    public void onBindResponse(final BindResult result) {
        // Called from the background task, so the UI work is posted to the main thread; if the
        // activity is already finishing, the result is dropped without touching dialogs or views.
        if (!isFinishing()) {
            runOnUiThread(new BindResponseTask(this, result));
        }
    }

    public void callBindResultIfGameTokenNotExpire(Activity activity, final BindResult result) {
        // No token is checked here; the guard only covers a null or finishing activity. When
        // called from BindResponseTask, already on the UI thread, runOnUiThread runs
        // HandOffBindTask at once, so the handler activity starts before the toast and finish.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        runOnUiThread(new HandOffBindTask(result, activity));
    }

    static final class CloseClickListener implements View.OnClickListener {

        CloseClickListener(KwaiBindActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // Closing counts as a cancel for whoever started this activity.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }

        private KwaiBindActivity activity;
    }

    static final class KwaiBindClickListener implements View.OnClickListener {

        KwaiBindClickListener(KwaiBindActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // Unlike the phone path, no progress dialog is shown before this request starts.
            new GameBindRequest().startBind(activity);
        }

        private KwaiBindActivity activity;
    }

    static final class PhoneBindClickListener implements View.OnClickListener {


        PhoneBindClickListener(KwaiBindActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // No bind-specific request is sent here; the bind happens later, when
            // VerifyBindCodeTask verifies the returned login code.
            new LoginDispatcher(KwaiScopes.userInfoScope, KwaiScopes.defaultRequestCode,
                    KwaiScopes.responseType, KwaiLoginType.H5).startLogin(activity);
        }

        private KwaiBindActivity activity;


    }

    static final class BindResponseTask implements Runnable {

        BindResponseTask(KwaiBindActivity activity, BindResult result) {
            this.activity = activity;
            this.result = result;
        }

        @Override
        public final void run() {
            // A null result gets the generic check-network message in the else branch.
            if (null != result) {
                // Error code 1 is the only success value. Any other code, including the -1003 set
                // when no game token exists, leads to the failure dialog with a message built from
                // the code and text.
                if (result.getErrorCode() == 1) {
                    // success
                    activity.callBindResultIfGameTokenNotExpire(activity, result);
                    Toast.makeText(activity, CertificationManager2.getStringRes(activity, "kwai_opensdk_bind_success"), Toast.LENGTH_SHORT).show();
                    activity.setResult(Activity.RESULT_OK);
                    // Success ends the activity; on failure it stays open so the user can retry or
                    // close.
                    activity.finish();
                } else {
                    activity.showMsg(CertificationManager2.getStringRes(activity, "kwai_opensdk_bind_faild"), GameSessionManager.getErrorMessage(result.getErrorCode(), result.getErrorMsg()));
                }
            } else {
                activity.showMsg(CertificationManager2.getStringRes(activity, "kwai_opensdk_bind_faild"), CertificationManager2.getStringRes(activity, "kwai_opensdk_check_network"));
            }
            // Runs on every branch, including after finish(), so the progress dialog from
            // onActivityResult does not outlive this task.
            activity.hideDialog();
        }

        private KwaiBindActivity activity;
        private BindResult result;
    }

    static final class HandOffBindTask implements Runnable {

        private Activity activity;
        private BindResult result;

        HandOffBindTask(BindResult result, Activity activity) {
            this.result = result;
            this.activity = activity;
        }

        @Override
        public final void run() {
            // The command is stamped onto the result before being copied into the intent, so every
            // later read of it sees this value.
            result.setCommand("kwai.bind.success");
            Intent intent = new Intent();
            // The target is derived from the host package by convention: a package p yields the
            // class p.kwai.KwaiHandlerActivity, which the host app has to declare for
            // startActivity to find it.
            intent.setClassName(activity.getPackageName(), activity.getPackageName() + ".kwai.KwaiHandlerActivity");
            intent.putExtra("kwai_command", result.getCommand());
            // putExtras merges these keys into the intent's extras, so kwai_command ends up
            // written twice with the same value.
            Bundle bundle = new Bundle();
            bundle.putInt("kwai_response_error_code", result.getErrorCode());
            bundle.putString("kwai_response_error_msg", result.getErrorMsg());
            bundle.putString("kwai_command", result.getCommand());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    static final class ConsumeBackKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes back events with repeat count 0, which covers both the initial press and
            // its release; held-down repeats and all other keys pass through.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    }

    static final class DismissClickListener implements View.OnClickListener {
        DismissClickListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            // Only the dialog closes; the activity and its result are untouched.
            dialog.dismiss();
        }

        private AlertDialog dialog;

    }

    static final class VerifyBindCodeTask implements Runnable {

        VerifyBindCodeTask(KwaiBindActivity activity, Intent data) {
            this.activity = activity;
            this.data = data;
        }

        @Override
        public final void run() {
            BindResult result;
            // The code is parsed before the token check, so it is read even when no token exists.
            String code = new H5LoginIntentParser(data).getCode();
            // Without a game token there is nothing to verify against, so a result with error code
            // -1003 is built locally and reported like any other failed result.
            if (KwaiAPIFactory.getGameToken() != null) {
                result = GameSessionManager.verifyBindCode(activity, KwaiAPIFactory.getAppId(), code, KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken());
            } else {
                result = new BindResult();
                result.setErrorCode(-1003);
            }
            // Runs on the background thread; onBindResponse moves the handling to the UI thread.
            activity.onBindResponse(result);
        }

        private KwaiBindActivity activity;
        private Intent data;
    }
}
