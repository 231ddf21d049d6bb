package com.kwai.opensdk.login.kwailogin.h5login;

import android.net.Uri;
import android.os.Bundle;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.ServerUrls;
import com.kwai.opensdk.login.kwailogin.applogin.AppLoginRequest;

/**
 * The same request made through the open platform's H5 page in the SDK web view. The page sends
 * the browser to <package>://login/result with the code, or with error_msg when there is none.
 */
public final class H5LoginRequest extends AppLoginRequest {

    public H5LoginRequest(String scope, String state, String responseType, String command) {
        super(scope, state, responseType, command);
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        String url = Uri.parse(ServerUrls.getOpenHost() + "/oauth2/authorize").buildUpon()
                .appendQueryParameter("app_id", KwaiAPIFactory.getAppId())
                .appendQueryParameter("scope", scope)
                .appendQueryParameter("response_type", responseType)
                .appendQueryParameter("state", state)
                .appendQueryParameter("redirect_uri", CertificationManager2.getLoginResultUri(KwaiAPIFactory.getContext()))
                .build().toString();
        bundle.putString(KwaiWebViewActivity.EXTRA_URL, url);
        bundle.putInt(KwaiWebViewActivity.EXTRA_REQUEST_CODE, KwaiWebViewActivity.REQUEST_CODE_LOGIN);
    }
}
