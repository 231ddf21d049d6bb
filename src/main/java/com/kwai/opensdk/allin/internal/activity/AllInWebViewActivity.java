package com.kwai.opensdk.allin.internal.activity;

import android.app.Activity;

/**
 * Placeholder for the SDK's web page (extra "extra_url"); it is joined to the open platform's
 * web view activity when that layer builds.
 */
public class AllInWebViewActivity extends Activity {
}
