package com.kwai.opensdk.bind.gamebind;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.KwaiScopes;
import com.kwai.opensdk.bind.BindResult;
import com.kwai.opensdk.bind.KwaiBindActivity;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.common.SdkRequest;
import com.kwai.opensdk.common.util.ThreadUtils;

public final class GameBindRequest extends SdkRequest {
    private String state;
    private String requestScope;
    private String requestType;

    /**
     * The three fields take fixed defaults from KwaiScopes here, and nothing in this class changes
     * them afterwards.
     */
    public GameBindRequest() {
        this.requestScope = KwaiScopes.userInfoScope;
        this.state = KwaiScopes.defaultRequestCode;
        this.requestType = KwaiScopes.responseType;
    }

    @Override
    public final String getCommand() {
        return "kwai.internal.game.bind";
    }

    @Override
    public final void putRequestExtras(Bundle bundle) {
        // The superclass extras go in first, and the three keys below are added on top of them.
        super.putRequestExtras(bundle);
        bundle.putString("kwai_request_scope", this.requestScope);
        bundle.putString("kwai_state", this.state);
        bundle.putString("kwai_request_type", this.requestType);
    }

    public final boolean startBind(final KwaiBindActivity activity) {
        // The calling package is recorded synchronously, so it is already set when the extras are
        // built later on the main thread.
        this.setCallingPackage(activity.getPackageName());
        AsyncTask.execute(new Runnable() {
            public final void run() {
                // The token check runs off the main thread, so onBindResponse for the
                // missing-token case is also called on that background thread.
                if (KwaiAPIFactory.getGameToken() == null) {
                    BindResult result = new BindResult();
                    result.setErrorCode(-1003);
                    result.setErrorMsg("no token");
                    activity.onBindResponse(result);
                } else {
                    // Starting an activity has to happen on the main thread, so the intent is
                    // built and launched there.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        public final void run() {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("kwai://authorization"));
                            Bundle bundle = new Bundle();
                            putRequestExtras(bundle);
                            intent.putExtras(bundle);
                            try {
                                // A null or finishing activity cannot start the screen, and then
                                // the request is only logged; the same applies when no app handles
                                // the URI.
                                if (activity != null && !activity.isFinishing()) {
                                    activity.startActivityForResult(intent, 0);
                                    // The enter animation is looked up by resource name, and 0 as
                                    // the exit animation means no animation.
                                    activity.overridePendingTransition(CertificationManager2.getAnimId(activity, "kwai_fade_in"), 0);
                                } else {
                                    CertificationManager2.logError("GameBindKwaiRequest", "Please don't finish activity");
                                }
                            } catch (ActivityNotFoundException e) {
                                CertificationManager2.logError("GameBindKwaiRequest", "Kwai activity not found");
                            }

                        }
                    });
                }

            }
        });
        // Always true, because the outcome arrives asynchronously.
        return true;
    }
}
