package com.kwai.opensdk.allin.internal.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.kwai.opensdk.allin.AllInTestBase;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.listener.AllInApkUpgradeListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.internal.manager.ApkUpgradeManager;
import com.kwai.opensdk.allin.internal.upgrade.VersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeGateTest extends AllInTestBase {

    private final List<String> upgrade = new CopyOnWriteArrayList<>();

    private final AllInApkUpgradeListener upgradeListener = new AllInApkUpgradeListener() {
        @Override
        public void onApkDownloadComplete(VersionInfo versionInfo) {
        }

        @Override
        public void onDownloadFaild() {
        }

        @Override
        public void onDownloadProgress(int progress) {
        }

        @Override
        public void onDownloadWaiting() {
        }

        @Override
        public void onWithoutForceUpgrade() {
            upgrade.add("no forced upgrade");
        }

        @Override
        public void onApkNeedDownload(VersionInfo version) {
            upgrade.add("need " + version.getVersionName() + (version.isForce() ? " forced" : ""));
        }
    };

    private final AllInUserListener userListener = new AllInUserListener() {
        @Override
        public void onSuccess(AccountModel user) {
        }

        @Override
        public void onError(int errorCode, String message) {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onSwitchAccount(AccountModel user) {
        }

        @Override
        public void onSdkForceLogout() {
        }

        @Override
        public void onQueryResult(String userId) {
        }
    };

    @Test
    public void loginWaitsForTheUpgradeCheckAndAForcedUpgradeStopsIt() throws Exception {
        TestChannel channel = new TestChannel();
        plug(channel);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ApkUpgradeManager.getInstance().setApkUpgradeListener(upgradeListener);

        AllInSDKClient.login(userListener);
        waitFor(() -> channel.logins == 1);
        assertEquals(1, count("/allin/update"));

        ReflectionHelpers.setField(ApkUpgradeManager.getInstance(), "loaded", false);
        server.route("/allin/update", request -> "{\"result\":1,\"has_update\":true,\"force\":true,"
                + "\"version_name\":\"2.0\",\"url\":\"http://allin.test-server.example/a.apk\",\"size\":1024}");
        upgrade.clear();
        AllInSDKClient.login(userListener);
        waitFor(() -> !upgrade.isEmpty());
        assertEquals("[need 2.0 forced]", upgrade.toString());
        assertEquals(1, channel.logins);
    }
}
