/*
 * Abstract handler that acts on an Activity, reports whether it is available, and can be released.
 */
package com.kwai.opensdk.common;

import android.app.Activity;

public abstract class ResultHandler {

    public abstract boolean handleActivity(Activity activity);

    public abstract boolean isAvailable();

    public abstract void release();

}
