/*
 * Drives the full-APK upgrade UI. It reacts to upgrade callbacks by showing dialogs on
 * GlobalData's main activity (no-space, update tip, downloading, install tip) and starts or
 * cancels download and install through AllInApkUpgradeClient. Each dialog is bound to this
 * instance and held through a WeakReference. A reference that is null or cleared means no dialog
 * of that kind counts as open, so a new one may be created. The usual order is tip, then download
 * with progress, then install.
 */
package com.kwai.opensdk.allin.internal.upgrade;

import com.kwai.opensdk.allin.client.AllInApkUpgradeClient;
import com.kwai.opensdk.allin.client.listener.AllInApkUpgradeListener;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.upgrade.dialog.DownloadingDialog;
import com.kwai.opensdk.allin.internal.upgrade.dialog.InstallTipDialog;
import com.kwai.opensdk.allin.internal.upgrade.dialog.NoSpaceDialog;
import com.kwai.opensdk.allin.internal.upgrade.dialog.UpdateTipDialog;

import java.lang.ref.WeakReference;

/**
 * Description: 整包更新
 */
public class ApkUpgradeListener implements AllInApkUpgradeListener {

    /**
     * Weak references, so the listener never keeps a dialog or its activity alive.
     */
    private WeakReference<InstallTipDialog> installDialog;
    private WeakReference<DownloadingDialog> downloadDialog;
    private WeakReference<UpdateTipDialog> tipDialog;
    private WeakReference<NoSpaceDialog> noSpaceDialog;

    @Override
    public void onWithoutForceUpgrade() {
        Flog.v("DefaultApkUpgradeListen", " onDontNeedUpgrade");
    }

    @Override
    public void onApkNeedDownload(final VersionInfo versionInfo) {
        // When free space is below the version's size, only the no-space dialog is shown and
        // nothing else is offered. For example, 50 MB free against an 80 MB package stops here.
        if (AllInApkUpgradeClient.getSdcardFreeSpace() < versionInfo.getSize()) {
            if (noSpaceDialog != null && noSpaceDialog.get() != null) {
                return;
            }
            final NoSpaceDialog noSpaceDialog = new NoSpaceDialog(GlobalData.getMainActivity());
            noSpaceDialog.bind(versionInfo, this);

            noSpaceDialog.show();

            this.noSpaceDialog = new WeakReference<>(noSpaceDialog);
            return;
        }


        // An open downloading or tip dialog suppresses a new tip, so repeated callbacks do not
        // stack dialogs.
        if (downloadDialog != null && downloadDialog.get() != null) {
            return;
        }
        if (downloadDialog != null && downloadDialog.get() != null) {
            return;
        }
        if (tipDialog != null && tipDialog.get() != null) {
            return;
        }
        // go upgrade
        Flog.w("DefaultApkUpgradeListen", "startUpdate show updateTipdialog");
        if (versionInfo.isForce()) {
            final UpdateTipDialog updateTipDialog = new UpdateTipDialog(GlobalData.getMainActivity()).bind(versionInfo, this);
            updateTipDialog.show();
            tipDialog = new WeakReference<>(updateTipDialog);
        } else {
            final UpdateTipDialog updateTipDialog = new UpdateTipDialog(GlobalData.getMainActivity()).bind(versionInfo, this);
            updateTipDialog.show();
            tipDialog = new WeakReference<>(updateTipDialog);
        }
    }

    @Override
    public void onApkDownloadComplete(VersionInfo versionInfo) {
        // An open downloading dialog is closed and installation starts directly. The install tip
        // below is still shown unless one already exists.
        if (downloadDialog != null && downloadDialog.get() != null) {
            downloadDialog.get().dismiss();
            downloadDialog.clear();
            AllInApkUpgradeClient.gotoInstallApk(GlobalData.getMainActivity());
        }


        if (installDialog != null && installDialog.get() != null) {
            return;
        }


        final InstallTipDialog installTipDialog = new InstallTipDialog(GlobalData.getMainActivity()).bind(versionInfo, this);
        installDialog = new WeakReference<>(installTipDialog);
        installTipDialog.show();
    }

    @Override
    public void onDownloadWaiting() {
        // Waiting, progress and failure events are ignored when no downloading dialog is alive.
        if (downloadDialog != null && downloadDialog.get() != null) {
            downloadDialog.get().showWaiting();
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        if (downloadDialog != null && downloadDialog.get() != null) {
            downloadDialog.get().setProgress(progress);
        }
    }

    @Override
    public void onDownloadFaild() {
        if (downloadDialog != null && downloadDialog.get() != null) {
            downloadDialog.get().showFailed();
        }
    }

    /**
     * A null versionInfo does nothing. Otherwise the tip closes, a downloading dialog is created
     * only if none is alive, and the download starts on every call.
     */
    public void showDownloadDialog(VersionInfo versionInfo) {
        if (versionInfo == null) {
            return;
        }
        if (tipDialog != null && tipDialog.get() != null) {
            tipDialog.get().dismiss();
            tipDialog.clear();
        }

        if ((downloadDialog == null || downloadDialog.get() == null)) {
            final DownloadingDialog downloadingDialog = new DownloadingDialog();
            downloadingDialog.show(versionInfo, GlobalData.getMainActivity(), this);
            downloadDialog = new WeakReference<>(downloadingDialog);
        }
        AllInApkUpgradeClient.gotoDownloadApk(GlobalData.getMainActivity());

    }

    /**
     * Closes the downloading dialog, reuses an install tip if one is alive, and starts
     * installation on every call.
     */
    public void showInstallDialog(VersionInfo versionInfo) {
        if (downloadDialog != null && downloadDialog.get() != null) {
            downloadDialog.get().dismiss();
            downloadDialog.clear();
        }
        if (installDialog == null || installDialog.get() == null) {
            final InstallTipDialog installTipDialog = new InstallTipDialog(GlobalData.getMainActivity()).bind(versionInfo, this);
            installTipDialog.show();
            installDialog = new WeakReference<>(installTipDialog);
        }
        AllInApkUpgradeClient.gotoInstallApk(GlobalData.getMainActivity());
    }


    /**
     * Drops the references without dismissing the dialogs, so later callbacks treat none as open
     * and may create new ones. The download itself is then cancelled.
     */
    public void cancelDownload() {
        if (noSpaceDialog != null && noSpaceDialog.get() != null) {
            noSpaceDialog.clear();
        }
        if (tipDialog != null && tipDialog.get() != null) {
            tipDialog.clear();
        }
        if (downloadDialog != null && downloadDialog.get() != null) {
            downloadDialog.clear();
        }
        AllInApkUpgradeClient.cancelGotoDownloadApk(GlobalData.getMainActivity());
    }

    /**
     * Drops the install tip reference in the same way and then cancels the pending install.
     */
    public void cancelInstall() {

        if (installDialog != null && installDialog.get() != null) {
            installDialog.clear();
        }
        AllInApkUpgradeClient.cancelGotoInstallApk(GlobalData.getMainActivity());
    }
}
