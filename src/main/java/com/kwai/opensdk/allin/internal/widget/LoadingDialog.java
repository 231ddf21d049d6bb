/*
 * A modal spinner for server waits. Its owner keeps the returned object and calls dismiss when
 * done.
 */
package com.kwai.opensdk.allin.internal.widget;

import android.app.Activity;
import android.app.ProgressDialog;

import com.kwai.opensdk.allin.internal.utils.NoneUtil;

/**
 * A spinner shown while the SDK waits for its server.
 */
public class LoadingDialog {
    private ProgressDialog dialog;

    /**
     * Always returns an object, even when the activity cannot host a dialog. In that case dialog
     * stays null and dismiss does nothing.
     */
    public static LoadingDialog show(Activity activity, boolean cancelable) {
        LoadingDialog loading = new LoadingDialog();
        if (NoneUtil.isValidActivity(activity)) {
            // The progress is indeterminate, and cancelable decides whether the back key may close
            // the spinner.
            loading.dialog = ProgressDialog.show(activity, null, "加载中…", true, cancelable);
        }
        return loading;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
