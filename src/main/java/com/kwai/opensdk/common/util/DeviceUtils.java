/*
 * Resolves a lasting device identifier and exposes the device model. getDeviceId tries an
 * in-process cache, shared preferences, a file on external storage, a content provider, the
 * Android ID and finally a generated random id, in that order, and stops at the first non-empty
 * result. Results from the last four sources are passed to GameSessionManager.saveDeviceId. Ids
 * taken from the Android ID or generated at random are also written to external storage.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

/**
 * 设备基本信息
 */
public final class DeviceUtils {
    private static final Pattern androidIdPattern = Pattern.compile("^[0-9a-fA-F]{16}$");

    /**
     * 可能会读写手机存储，请不要在主线程调用
     */
    public static String getDeviceId(Context context) {
        // The cache is a static field, so once it is set, later calls in the same process return
        // at once.
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("all_in_sdk", Context
                        .MODE_PRIVATE);

        cachedDeviceId = sharedPreferences.getString("DeviceId", null);
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        // A hit here is passed to saveDeviceId but not written back to external storage.
        cachedDeviceId = CertificationManager2.readDeviceIdFromSdcard(context, storageDir);
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            GameSessionManager.saveDeviceId(context, cachedDeviceId);
            return cachedDeviceId;
        }

        // A provider result skips the Android ID check and the storage write, but it still reaches
        // saveDeviceId below.
        cachedDeviceId = queryDidFromProvider(context);
        if (TextUtils.isEmpty(cachedDeviceId)) {
            boolean isValid = false;
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Two specific Android ID values are rejected outright, and so is any value not made
            // of exactly sixteen hex digits. A valid value becomes, for example,
            // "ANDROID_0123456789abcdef".
            if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equalsIgnoreCase(androidId)
                    && !"4875c392e78a487f".equalsIgnoreCase(androidId)) {
                isValid = androidIdPattern.matcher(androidId).find();
            }

            cachedDeviceId = isValid ? "ANDROID_" + androidId : null;
            if (TextUtils.isEmpty(cachedDeviceId)) {
                cachedDeviceId = generateRandomId();

                if (TextUtils.isEmpty(cachedDeviceId)) {
                    return cachedDeviceId;
                }
            }

            CertificationManager2.saveDeviceIdToSdcard(context, storageDir, cachedDeviceId);
        }

        GameSessionManager.saveDeviceId(context, cachedDeviceId);
        return cachedDeviceId;
    }

    /**
     * Builds "ANDROID_<hex>_<serial>" from a random long shifted up by a fixed offset, using "NA"
     * when the serial is empty. If that throws, the hex part becomes "NA" followed by the current
     * time in hex.
     */
    private static String generateRandomId() {
        String serial = Build.SERIAL;
        if (TextUtils.isEmpty(serial)) {
            serial = "NA";
        }

        String uniqueId;
        try {
            // ThreadLocalRandom's bounded nextLong is used from API 21; older devices scale a
            // Random double to the same bound.
            long number = Build.VERSION.SDK_INT >= 21 ?
                    ThreadLocalRandom.current().nextLong(8070450532247928831L) :
                    (long) ((new Random()).nextDouble() * 8.070450532247929E18D);
            number += 1152921504606846976L;
            uniqueId = String.format("ANDROID_%1$s_%2$s", Long.toHexString(number), serial);
        } catch (Throwable e) {
            uniqueId = "NA" + Long.toHexString(System.currentTimeMillis());
            uniqueId = String.format("ANDROID_%1$s_%2$s", uniqueId, serial);
        }

        return uniqueId;
    }

    /**
     * 查询客户端did
     */
    private static String queryDidFromProvider(Context context) {
        if (!CertificationManager2.checkSignature(context)) {
            return null;
        }

        if (CertificationManager2.getKwaiApiLevel(context) <= 0) {
            return null;
        }


        String deviceId = null;
        try {
            Uri uri = Uri.parse("content://com.yxcorp.gifshow.authorization.authProvider/data");
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"did"}, null,
                    null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        deviceId = cursor.getString(cursor.getColumnIndex("did"));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ignore) {

        }
        return deviceId;
    }

    /**
     * A hidden directory at the external storage root, computed once at class load.
     */
    private static final String storageDir =
            Environment.getExternalStorageDirectory() + "/.AllInSdk/";

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 设备的缓存device_id
     */
    private static String cachedDeviceId;
}
