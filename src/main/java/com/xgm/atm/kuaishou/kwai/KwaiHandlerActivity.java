package com.xgm.atm.kuaishou.kwai;

import android.app.Activity;
import android.os.Bundle;

import com.kwai.opensdk.KwaiAPIFactory;

/**
 * Receives login, bind and authorisation results (from the SDK's screens and from the vendor app)
 * and hands them to the open platform; it has no UI and finishes at once.
 */
public class KwaiHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KwaiAPIFactory.createKwaiAPI().handleResponse(getIntent(), this);
    }
}
