/*
 * Shared base of the upgrade prompts. A subclass fills in the builder in build; bind supplies the
 * version and listener; show creates the non-cancelable dialog and keeps it for dismiss.
 */
package com.kwai.opensdk.allin.internal.upgrade.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.kwai.opensdk.allin.internal.upgrade.ApkUpgradeListener;
import com.kwai.opensdk.allin.internal.upgrade.VersionInfo;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;

/**
 * A prompt of the upgrade flow; its buttons answer the listener. Without a usable activity
 * nothing shows.
 */
abstract class UpgradeDialog<T extends UpgradeDialog<T>> {
    protected final Activity activity;
    protected VersionInfo versionInfo;
    protected ApkUpgradeListener listener;
    private AlertDialog dialog;

    UpgradeDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * bind must be called before show, because every subclass's build reads versionInfo and
     * listener.
     */
    @SuppressWarnings("unchecked")
    public T bind(VersionInfo versionInfo, ApkUpgradeListener listener) {
        this.versionInfo = versionInfo;
        this.listener = listener;
        return (T) this;
    }

    public void show() {
        if (NoneUtil.isValidActivity(activity)) {
            // setCancelable(false) is set before build, so the back key never closes any upgrade
            // prompt and the flow ends only through its buttons.
            dialog = build(new AlertDialog.Builder(activity).setCancelable(false)).show();
        }
    }

    /**
     * Does nothing if show never displayed the dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected abstract AlertDialog.Builder build(AlertDialog.Builder builder);
}
