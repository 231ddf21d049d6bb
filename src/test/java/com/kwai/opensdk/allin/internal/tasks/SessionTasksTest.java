/*
 * Tests tasks run at app start and in the session against the server: the option config from
 * ConfigTask survives a failed answer, ABConfigManager applies values by their policy, the
 * identifier is uploaded once, and CDN download statistics are kept and then reported. newLaunch
 * simulates a new app start by installing a fresh ABConfigManager as the singleton, and values
 * saved by the earlier instance are still read by the new one.
 */
package com.kwai.opensdk.allin.internal.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.kwai.opensdk.allin.AllInTestBase;
import com.kwai.opensdk.allin.client.ABConfigClient;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.enums.DownloadResourceType;
import com.kwai.opensdk.allin.client.enums.DownloadStatusType;
import com.kwai.opensdk.allin.internal.manager.ConfigManager;
import com.kwai.opensdk.allin.internal.manager.SessionManager;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTasksTest extends AllInTestBase {

    private static ABConfigManager newLaunch() {
        // The manager is built through reflection and set as the static instance, so later
        // ABConfigManager lookups get this object.
        ABConfigManager manager = ReflectionHelpers.callConstructor(ABConfigManager.class);
        ReflectionHelpers.setStaticField(ABConfigManager.class, "instance", manager);
        return manager;
    }

    @Test
    public void optionConfigIsKeptUntilTheServiceAnswersAgain() throws Exception {
        // Feedback is off until the option config has been fetched.
        assertFalse(ConfigManager.isFeedBackEnable());
        new ConfigTask().onAppStartMainProcess();
        assertTrue(ConfigManager.isFeedBackEnable() && ConfigManager.isABTestEnable() && ConfigManager.needIdentifierCollection());
        assertTrue(ConfigManager.needAntiAddiction() && !ConfigManager.isCertForce());

        // A failed answer leaves the flags from the previous fetch in place.
        server.route("/allin/option_config", request -> "{\"result\":0,\"error_msg\":\"busy\"}");
        new ConfigTask().onAppStartMainProcess();
        assertTrue(ConfigManager.isFeedBackEnable());
    }

    @Test
    public void abValuesApplyByTheirPolicy() throws Exception {
        login("game-7");
        ABConfigManager first = newLaunch();
        // Before the option config turns AB testing on, a successful login leaves ab_group unset.
        first.onLoginSuccess();
        assertNull(ABConfigClient.getInstance().getValue("ab_group"));

        new ConfigTask().onAppStartMainProcess();
        first.onLoginSuccess();
        Object group = ABConfigClient.getInstance().getValue("ab_group");
        assertNotNull(group);
        // After the config is fetched, a login applies ab_login_group at once, while
        // ab_launch_group waits for the next launch; notifyReady then clears the login value.
        assertEquals(group, ABConfigClient.getInstance().getValue("ab_login_group"));
        assertNull(ABConfigClient.getInstance().getValue("ab_launch_group"));
        first.notifyReady();
        assertNull(ABConfigClient.getInstance().getValue("ab_login_group"));

        newLaunch().onAppStartMainProcess();
        assertEquals(group, ABConfigClient.getInstance().getValue("ab_launch_group"));
        assertNull(ABConfigClient.getInstance().getValue("ab_login_group"));
    }

    @Test
    public void identifierIsSentOnce() throws Exception {
        new ConfigTask().onAppStartMainProcess();
        // The base context, an activity, the phone-state permission and a device id are set up so
        // the identifier can be read.
        AllInSDKClient.onAppAttachBaseContext(app, app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        SessionManager.init();
        // Calling onSdkInit twice still produces one /allin/active request, and the upload is
        // marked as done.
        SessionManager.onSdkInit();
        SessionManager.onSdkInit();
        drainSessions();
        assertEquals(1, count("/allin/active"));
        assertTrue(DataUtil.hasUploadIMEI());
    }

    @Test
    public void cdnStatisticsAreKeptWhileDownloadingAndReportedOnce() throws Exception {
        List<JSONObject> reports = new CopyOnWriteArrayList<>();
        server.route("/allin/report", request -> {
            JSONObject report = new JSONObject(request.body);
            if (report.getString("event").equals("allin_sdk_cdn_download")) {
                reports.add(report.getJSONObject("params"));
            }
            return "{\"result\":1}";
        });
        for (String key : new String[]{"a", "b", "c"}) {
            // Each of the three keys is reported as downloading; 6 << 20 is 6291456 and 8 << 20 is
            // 8388608.
            CDNDownloadTask.reportDownloadStatus(key, "http://cdn.example/" + key, "cdn.example", "", DownloadStatusType.DOWNLOADING,
                    "", 100, DownloadResourceType.ASSET, 6 << 20, 8 << 20, 8 << 20, 0, "", "", "");
        }
        // Waiting until the last key, c, is stored means all three statistics are kept.
        waitFor(() -> DataUtil.getCDNDownloadedStatistic().contains("\"c\""));
        CDNDownloadTask.reportDownloadStatus("a", "http://cdn.example/a", "cdn.example", "", DownloadStatusType.SUCCESS,
                "", 200, DownloadResourceType.ASSET, 8 << 20, 8 << 20, 8 << 20, 0, "", "", "");
        // Success for a is reported once, and a is removed from the stored statistics.
        waitFor(() -> reports.size() == 1 && !DataUtil.getCDNDownloadedStatistic().contains("\"a\""));
        assertEquals("SUCCESS", reports.get(0).getString("load_status"));

        // The task at the next start reports the leftover keys b and c as CANCELLED and empties
        // the store.
        new CDNDownloadTask().onAppStartMainProcess();
        waitFor(() -> reports.size() == 3);
        Set<String> leftovers = new TreeSet<>();
        // subList(1, 3) skips the report for a, and the TreeSet sorts the rest so their arrival
        // order does not matter.
        for (JSONObject report : reports.subList(1, 3)) {
            leftovers.add(report.getString("url") + " " + report.getString("load_status"));
        }
        assertEquals("[http://cdn.example/b CANCELLED, http://cdn.example/c CANCELLED]", leftovers.toString());
        assertEquals("", DataUtil.getCDNDownloadedStatistic());
    }
}
