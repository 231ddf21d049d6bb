/*
 * Uploads an MD5 digest of the device IMEI once, when ConfigManager enables identifier collection
 * and no upload has yet succeeded. It tries at app init through the IMEI getter that may request
 * permission. It tries again when the phone-state permission is granted, this time without a new
 * request. A 2xx response is recorded through DataUtil, after which both triggers do nothing.
 */
package com.kwai.opensdk.allin.internal.tasks;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.ConfigManager;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.manager.SessionManager;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.MD5Utils;
import com.kwai.opensdk.allin.internal.utils.NetworkUtil;
import com.kwai.opensdk.allin.internal.utils.PermissionUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class IdentifierCollectionTask extends SessionManager.LifecycleCallback {

    @Override
    public void onAppInit() {
        uploadIdentifier(true);
    }

    @Override
    public void onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionsResult(activity, requestCode, permissions, grantResults);
        // Only the first grant result is checked, so the phone-state permission is expected first
        // in the request.
        if (requestCode == PermissionUtil.PermissionType.READ_PHONE_STATE.getRequestCode()) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                uploadIdentifier(false);
            }
        }
    }

    private static boolean shouldUploadIdentifier() {
        boolean ret = ConfigManager.needIdentifierCollection();
        // Both conditions must hold: collection enabled in config and no successful upload
        // recorded yet.
        if (ret && !DataUtil.hasUploadIMEI()) {
            return true;
        }
        return false;
    }

    private void uploadIdentifier(boolean requestPermission) {
        if (!shouldUploadIdentifier()) return;
        String url = Constant.getActiveUrl()
                + "?app_id=" + GlobalData.getPropertyByKey("kwai_app_id", "");
        // An empty IMEI ends the attempt without recording anything, so the permission-result path
        // can still retry.
        String imei = requestPermission ? NetworkUtil.getIMEI() : NetworkUtil.getIMEIWithoutRequestPermission();
        if (TextUtils.isEmpty(imei)) return;
        final MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            // If hashing throws, the body is sent as "{}".
            jsonObject.put("imei", MD5Utils.getMd5Digest(imei));
        } catch (Exception e) {
            Flog.e("IdentifierCollectionTas", "" + e.getMessage());
        }
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        Request.Builder requestBuilder = OkHttpManager.getDefaultRequestBuild();
        requestBuilder.post(requestBody).url(url);
        try (Response response = OkHttpManager.getOkHttpClient(null).newCall(requestBuilder.build()).execute()) {
            if (response != null && response.isSuccessful()) {
                // Only a successful response sets the uploaded mark; failures and exceptions leave
                // it unset for the next trigger.
                DataUtil.markUploadIMEISuccess();
                return;
            }
        } catch (IOException e) {
            Flog.e("IdentifierCollectionTas", e.getMessage());
            Flog.logException(e);
        }
    }
}
