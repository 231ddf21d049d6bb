/*
 * Stand-in for the pay gateway's H5 pay screen. The PayTask stand-in never opens it; it exists
 * for the SDK's checks of the current activity.
 */
package com.kwai.opensdk.pay.activity;

import android.app.Activity;

public class GatewayH5PayActivity extends Activity {
}
