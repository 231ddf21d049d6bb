package com.kwai.opensdk.bind;

import android.view.View;

import com.kwai.opensdk.KwaiScopes;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.kwailogin.LoginDispatcher;

final class KwaiBindActivity$3 implements View.OnClickListener {


    KwaiBindActivity$3(KwaiBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Phone option: starts an H5 login for user info. Its result returns in onActivityResult,
        // which acts only on request code 1000, so defaultRequestCode has to match it.
        new LoginDispatcher(KwaiScopes.userInfoScope, KwaiScopes.defaultRequestCode,
                KwaiScopes.responseType, KwaiLoginType.H5).startLogin(activity);
    }

    private KwaiBindActivity activity;


}
