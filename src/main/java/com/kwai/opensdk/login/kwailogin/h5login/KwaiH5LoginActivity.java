package com.kwai.opensdk.login.kwailogin.h5login;

import com.kwai.opensdk.common.KwaiWebViewActivity;

/**
 * The H5 login page; it is KwaiWebViewActivity with request code 1000.
 */
public class KwaiH5LoginActivity extends KwaiWebViewActivity {
}
