/*
 * Handle given to load callbacks: subclasses show the ad, and getView returns null unless
 * overridden.
 */
package com.kwai.allin.ad;

import android.app.Activity;
import android.view.View;

public abstract class ADHandler {

    public abstract void show(Activity activity);

    public View getView() {
        return null;
    }
}
