/*
 * Static helpers for an SDK. They build a per-package folder tree under external storage, resolve
 * and cache a device identifier, read app and device details, and keep small values in
 * SharedPreferences. getDeviceId tries a chain of sources in order: the in-memory field, the
 * "all_in_sdk" preferences file, a dot-file under the external root, the system Android ID, and
 * finally a generated random id. It writes the result back into the storage layers it missed.
 * Other lookups (package name, app id, IMEI, kanas id, another app's device id) keep their result
 * in static fields once it is non-empty. Many helpers read GlobalData.getContext(), and only some
 * of them check it for null, so the context must be set first.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.AllInSdkClient;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * All members are static, and the caches below are plain static fields shared by every caller in
 * the process.
 */
public class DataUtil {

    /**
     * Preferences file for the public getSPValue/saveSPValue and for the global-config, CDN and
     * IMEI helpers. The device id lives in a different file, "all_in_sdk".
     */
    private static final String SP_NAME = "all_config_channel";
    private static final String KEY_DEVICE_ID = "DeviceId";
    private static final String TAG = "DataUtil";

    /**
     * Positional format: the first argument is the hex part and the second the hardware serial,
     * giving ANDROID_<hex>_<serial>.
     */
    private static final String SOFT_DID_FORMAT = "ANDROID_%1$s_%2$s";
    /**
     * Evaluated once at class load. The directory helpers build below this folder, and the
     * .deviceid file sits directly in it rather than in a package subfolder.
     */
    private static final String DIR = Environment.getExternalStorageDirectory() + "/.AllInSdk/";
    /**
     * Memory cache for getDeviceId; once it is non-null, storage is no longer read.
     */
    private static String deviceId;
    private static String globalId;
    private static String kwaiAndroidId;
    private static String packageName;
    /**
     * Index 0 holds versionName and index 1 holds versionCode as a string; getPackageVersion fills
     * both lazily.
     */
    private static String[] version = new String[2];
    private static String appId;
    /**
     * 0- 16位 hex， 有效字符为 0-9, A-F 或者 a-f.
     */
    private static final Pattern ANDROID_ID_PATTERN = Pattern.compile("^[0-9a-fA-F]{16}$");

    private static final String PF_KEY_CDN_DOWNLOAD = "KEY_CDN_DOWNLOAD";
    private static final String PF_KEY_GLOBAL_CONFIG = "KEY_GLOBAL_CONFIG";
    private static final String PF_KEY_LINK_APP_ID = "KEY_LINK_APPID";
    private static final String PF_KEY_HAS_UPLOAD_IMEI = "KEY_HAS_UPLOAD_IMEI";

    /**
     * Creates the hidden root with a single-level mkdir, then a subfolder named after the calling
     * package, e.g. <external>/.AllInSdk/<package>/. The log and res helpers build on this folder.
     */
    public static File getRootDir(Context ctx) {
        File dir = new File(DIR);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File packageDir = new File(dir, ctx.getPackageName());
        if (!packageDir.exists()) {
            packageDir.mkdir();
        }
        return packageDir;
    }

    public static File getLogRootDir(Context ctx) {
        // Nests under getRootDir, so this call also creates the root and package folders when they
        // are missing.
        File dir = new File(getRootDir(ctx), "log");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public static File getSDKLogDir(Context ctx) {
        // Resulting path is root/package/log/sdk; getGameAppLogDir creates the sibling "game"
        // folder.
        File dir = new File(getLogRootDir(ctx), "sdk");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public static File getGameAppLogDir(Context ctx) {
        File dir = new File(getLogRootDir(ctx), "game");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public static File getResFileDir(Context ctx) {
        // The res folder sits beside log under the package folder.
        File dir = new File(getRootDir(ctx), "res");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * 获取sdk相关唯一id标识，用来和服务端通信，缓存到sp中
     */
    public static String getDeviceId() {
        // Nothing is cached when there is no context, so a later call made after the context is
        // set still resolves the id.
        Application ctx = GlobalData.getContext();
        if (ctx == null) {
            return "";
        }

        if (deviceId != null) {
            return deviceId;
        }
        // Preferences come first. The private overload returns null when the key is absent, so a
        // miss falls through to the next source.
        deviceId = getSPValue(ctx, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        // 优先使用文件中间缓存的did
        deviceId = getFileDeviceId(ctx);
        // A file hit is copied into preferences, so the next process start stops at the
        // preferences step.
        if (!TextUtils.isEmpty(deviceId)) {
            saveSPValue(ctx, KEY_DEVICE_ID, deviceId);
            return deviceId;
        }

        // 优先尝试将android id作为did
        deviceId = getAndroidIdAsDeviceId(ctx);
        // An Android-id result is written to both layers, so the file can restore it if
        // preferences are cleared.
        if (!TextUtils.isEmpty(deviceId)) {
            saveSPValue(ctx, KEY_DEVICE_ID, deviceId);
            saveFileDeviceId(ctx, deviceId);
            return deviceId;
        }

        // 软did
        deviceId = generateSoftDeviceId();
        // generateSoftDeviceId returns a formatted string on both of its paths, so this branch
        // ends the chain.
        if (!TextUtils.isEmpty(deviceId)) {
            saveSPValue(ctx, KEY_DEVICE_ID, deviceId);
            saveFileDeviceId(ctx, deviceId);
            return deviceId;
        }

        return deviceId;
    }

    public static void saveFileDeviceId(Context ctx, String did) {
        // Writing needs external-storage permission; without it the call does nothing, and only
        // the preferences copy remains.
        if (!PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        BufferedWriter bw = null;
        try {
            File dir = new File(DIR);
            if (!dir.exists()) {
                // Unlike getRootDir, mkdirs here also creates any missing parent folders.
                dir.mkdirs();
            }
            File file = new File(dir, ".deviceid");
            if (!file.exists()) {
                file.setWritable(true);
                file.createNewFile();
            }

            // FileWriter without append truncates the file, so it holds only the latest id.
            FileWriter fw = new FileWriter(file);
            bw = new BufferedWriter(fw);

            bw.write(did);
        } catch (Exception e) {
            Flog.e(TAG, e.toString());
        } finally {
            if (bw != null) {
                try {
                    // Nested try so that close still runs if flush throws; both errors are only
                    // logged.
                    try {
                        bw.flush();
                    } finally {
                        bw.close();
                    }
                } catch (Exception e) {
                    Flog.e(TAG, e.toString());
                }
            }
        }
    }

    /**
     * 获取文件中缓存的device id
     */
    public static String getFileDeviceId(Context ctx) {
        // Same permission gate as writing. Without it the caller gets an empty string and moves on
        // to the Android id.
        if (!PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "";
        }
        BufferedReader br = null;
        try {
            File dir = new File(DIR);
            File file = new File(dir, ".deviceid");
            if (!file.exists()) {
                // A missing file returns null; getDeviceId treats null and empty alike.
                return null;
            }
            StringBuilder tmp = new StringBuilder();
            FileReader fr = new FileReader(file);
            br = new BufferedReader(fr);

            // Lines are joined without separators, and reading stops at the first empty line or at
            // end of file, e.g. "ab" then "cd" yields "abcd".
            String line = br.readLine();
            while (!TextUtils.isEmpty(line)) {
                tmp.append(line);
                line = br.readLine();
            }
            return tmp.toString();
        } catch (Throwable e) {
            Flog.e(TAG, e.toString());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    Flog.e(TAG, e.toString());
                }
            }
        }
        return null;
    }

    public static String[] getPackageVersion() {
        // The lookup repeats while either slot is empty and a context exists. If it fails, the
        // slots keep their old values and the next call tries again.
        if ((TextUtils.isEmpty(version[0]) || TextUtils.isEmpty(version[1]))
                && GlobalData.getContext() != null) {
            try {
                PackageInfo packageInfo = GlobalData.getContext().getPackageManager()
                        .getPackageInfo(GlobalData.getContext().getPackageName(), 0);
                version[0] = packageInfo.versionName;
                version[1] = packageInfo.versionCode + "";
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }
        }
        // Returns the cached array itself, so a caller that writes into it changes what later
        // callers see.
        return version;
    }

    public static String getPackageName() {
        // Cached once non-empty; returns null until a context has been set.
        if (TextUtils.isEmpty(packageName) && GlobalData.getContext() != null) {
            packageName = GlobalData.getContext().getPackageName();
        }
        return packageName;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    // ==================

    private static String getSPValue(Context context, String key) {
        // Uses the "all_in_sdk" file with a null default, unlike the public overload, which uses
        // the SP_NAME file and an empty default.
        return context.getSharedPreferences("all_in_sdk", Context.MODE_PRIVATE)
                .getString(key, null);
    }

    /**
     * apply writes to disk asynchronously, but the in-memory preferences update at once, so a
     * following read sees the value.
     */
    private static void saveSPValue(Context context, String key, String value) {
        context.getSharedPreferences("all_in_sdk", Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }

    /**
     * 将android id作为did
     *
     * @return null表示使用android id作did不合法
     */
    private static String getAndroidIdAsDeviceId(Context ctx) {
        // Only a value of exactly 16 hex digits is accepted, and it gets a prefix, e.g.
        // 0123456789abcdef becomes ANDROID_0123456789abcdef.
        final String androidId = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (isLegalAndroidId(androidId, true)) {
            return "ANDROID_" + androidId;
        }
        return null;
    }

    /**
     * 判断是否合法的android id
     */
    private static boolean isLegalAndroidId(String androidId, boolean filterNull) {
        if (filterNull && TextUtils.isEmpty(androidId)) {
            return false;
        }
        // The ^ and $ anchors make find behave like a full match, so "0123" or a 17-digit value
        // fails; null or empty fails whatever filterNull is.
        return !TextUtils.isEmpty(androidId) && ANDROID_ID_PATTERN.matcher(androidId).find();
    }

    /**
     * 生成一个软did
     *
     * @return 软did
     */
    private static String generateSoftDeviceId() {
        // Build.SERIAL can be empty; "NA" keeps the suffix non-empty.
        String deviceHardwareSerial = Build.SERIAL;
        if (TextUtils.isEmpty(deviceHardwareSerial)) {
            deviceHardwareSerial = "NA";
        }
        try {
            // randomLong returns a value in [0, 8070450532247928831), so the sum lies between
            // 1152921504606846976 and 9223372036854775806. It is therefore always positive, and
            // Long.toHexString gives exactly 16 digits starting with 1 to 7. If this throws, the
            // hex part becomes "NA" followed by the current milliseconds in hex.
            long randomLong =
                    randomLong(8070450532247928831L) + 1152921504606846976L;
            return String.format(SOFT_DID_FORMAT, Long.toHexString(randomLong), deviceHardwareSerial);
        } catch (Throwable e) {
            // 随机数生成失败时使用当前时间
            return String.format(SOFT_DID_FORMAT, "NA" + Long.toHexString(System.currentTimeMillis()),
                    deviceHardwareSerial);
        }
    }

    /**
     * 生成[0,n)之间的随机数
     */
    private static long randomLong(long n) {
        // ThreadLocalRandom.nextLong(bound) needs API 21. Older devices scale a nextDouble in [0,
        // 1) by n - 1 instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ThreadLocalRandom.current().nextLong(n);
        }
        Random rnd = new Random();
        return (long) (rnd.nextDouble() * (n - 1));
    }

    public static String getAppId() {
        // Read from the SDK properties under kwai_app_id. An empty result isn't cached, so each
        // call reads again until a value exists.
        if (TextUtils.isEmpty(appId)) {
            appId = getSDKConfig("kwai_app_id", "");
        }
        return appId;
    }

    public static String getSDKConfig(String key, String defaultValue) {
        // Properties.getProperty already returns defaultValue when the key is missing;
        // GlobalData.getProperties() must be non-null.
        String value = GlobalData.getProperties().getProperty(key, defaultValue);
        return value == null ? defaultValue : value;
    }

    public static String getChannel() {
        return AllInSdkClient.getChannel();
    }

    public static int getAppVersionCode() {
        // Returns 0 when the package lookup fails.
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null) {
            return packageInfo.versionCode;
        }
        return 0;
    }

    public static String getAppVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        return "";
    }

    private static PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;

        // The context isn't null-checked, so this throws if GlobalData has no context yet.
        PackageManager pm = GlobalData.getContext().getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(GlobalData.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Flog.e(TAG, "获取PackageInfo 信息错误" + e.getMessage());
        }
        return packageInfo;
    }

    /**
     * Reads SP_NAME with an empty-string default, so a missing key and a stored empty value look
     * the same.
     */
    public static String getSPValue(String key) {
        return getSPValue(SP_NAME, key);
    }

    private static String getSPValue(String file, String key) {
        return GlobalData.getContext()
                .getSharedPreferences(file, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    public static void saveSPValue(String key, String value) {
        saveSPValue(SP_NAME, key, value);
    }

    private static void saveSPValue(String file, String key, String value) {
        GlobalData.getContext()
                .getSharedPreferences(file, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }

    /**
     * 设置IM的id
     *
     * @param appId
     */
    public static void setIMAppId(int appId) {
        // Stored in SP_NAME as a decimal string.
        DataUtil.saveSPValue(PF_KEY_LINK_APP_ID,"" + appId);
    }

    /**
     * 获取IM的id
     */
    public static int getIMAppId() {
        final String appId = DataUtil.getSPValue(PF_KEY_LINK_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            return 0;
        }
        // A missing key gives 0. A stored value that isn't a decimal int makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(appId);
    }

    public static String getKwaiAndroidId() {
        // Only a non-empty id is cached. On failure the method returns an empty string, and the
        // next call queries again.
        if (!TextUtils.isEmpty(kwaiAndroidId)) {
            return kwaiAndroidId;
        }
        if (GlobalData.getContext() == null) {
            return "";
        }
        String did = getKwaiShowDeviceId(GlobalData.getContext());
        if (!TextUtils.isEmpty(did)) {
            kwaiAndroidId = did;
        } else {
            return "";
        }
        return kwaiAndroidId;
    }

    private static String getKwaiShowDeviceId(Context context) {
        String did = null;
        // Asks another installed app's content provider for a "did" column, but only after three
        // checks pass: the package is present, its signature matches, and its meta-data reports a
        // positive API level. Only the first row is read, and any exception from the query is
        // swallowed, leaving null.
        if (!validateApp(context)) {
            return null;
        }

        int supportApiLevel = getKwaiAppSupportAPILevel(context);
        // Bundle.getInt yields 0 when the meta-data key is absent, so an app without it counts as
        // unsupported.
        if (supportApiLevel <= 0) {
            return null;
        }
        try {
            Uri uri = Uri.parse("content://com.yxcorp.gifshow.authorization.authProvider/data");
            Cursor cursor = context.getContentResolver()
                    .query(uri, new String[]{"did"}, null, null, null);
            if (null != cursor) {
                try {
                    if (cursor.moveToNext()) {
                        int column = cursor.getColumnIndex("did");
                        did = cursor.getString(column);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception  e) {
        }
        return did;

    }

    public static boolean validateApp(Context context) {
        // Both must hold: the package named there is installed, and it carries the expected
        // signing certificate.
        return ((DataUtil.isAppInstalled(context, "com.smile.gifmaker")) && (DataUtil.validateSignature(context)));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if ((context == null) || (TextUtils.isEmpty(packageName))) {
            return false;
        }

        PackageInfo packageInfo = null;
        try {
            // NameNotFoundException for an absent package leaves packageInfo null, which becomes
            // false.
            packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return packageInfo != null;
    }

    private static final String APP_PACKAGE_NAME = "com.smile.gifmaker";

    public static boolean validateSignature(Context context) {
        Signature[] signs = getPackageSignature(context, APP_PACKAGE_NAME);

        if (signs == null || signs.length == 0) {
            Log.e("Kwai Open Sdk", "Get signature failed");
            return false;
        }


        // Each signature's hex form is lowercased and compared with one fixed certificate string.
        // A single match passes, e.g. a package with two signers passes if either one matches.
        for (int i = 0; i < signs.length; i++) {
            if ("3082024f308201b8a00302010202044e269662300d06092a864886f70d0101050500306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f68653020170d3131303732303038343833345a180f32303636303432323038343833345a306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f686530819f300d06092a864886f70d010101050003818d003081890281810093bce2a30779500e3a3160ce5b557f3fa34df50df25ac1ae38c181c8ad94e4709d00afbc532d27ccfd4a92c8f1bd5b19c1f04f37b8230020035e33eb39de2d482ad4c043f251fb08007cb3eac4a348e140a817784195f0fbafc7480c90f76ef966d220abd9c4ab3d246276c98ce6d77a7fcc4f451ae89eb387d9bff521898d970203010001300d06092a864886f70d0101050500038181001ce4eb9f42d76dfc4e0f5da07bc3efae2cf98b47a39790d35407f3aeb6b554cadd65e84c7252046b3ab72b2dfc86f0892e28fee3e6e4e801093e3a4f29bc560762d33839ceb29385583ded64548f245977d61925543dda7ac3d34e8153a88f9846f446ff96d4877ad808280bbd7c43b9bf5feea3dd8d6bd179bc8cf29f949163"
                    .equals(signs[i].toCharsString().toLowerCase())

                    ) {
                return true;
            }
        }
        Log.e("Kwai Open Sdk", "Signature check failed.");
        return false;
    }

    public static Signature[] getPackageSignature(Context context, String packageName) {
        if ((null == packageName) || (packageName.length() == 0)) {
            return null;
        }

        PackageManager pm = context.getPackageManager();

        PackageInfo packageInfo;
        try {
            // GET_SIGNATURES fills packageInfo.signatures. A missing package is logged and returns
            // null, which validateSignature treats as failure.
            packageInfo = pm.getPackageInfo(packageName,  PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("PackageUtil", ex.getMessage());
            return null;
        }

        if (null == packageInfo) {
            return null;
        }
        return packageInfo.signatures;
    }

    public static int getKwaiAppSupportAPILevel(Context context) {
        int apiLevel = 0;
        try {
            // Reads an integer from the other app's application meta-data. The result stays 0 when
            // the app is missing or has no meta-data bundle.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo("com.smile.gifmaker",
                    PackageManager.GET_META_DATA);
            Bundle metaDataBundle = appInfo.metaData;
            if (null != metaDataBundle) {
                apiLevel = metaDataBundle.getInt("authorizationSdkVersionNumber");
            }
            Log.i("Kwai Open Sdk", "kwai api level is " + apiLevel);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Kwai Open Sdk", "get kwai api level failed, " + e);
        }
        return apiLevel;
    }

    /**
     * dip转为PX
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest integer, e.g. 10 dip
        // at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dipValue * scale + 0.5f);
    }

    public static String getFileSizeStr(long bytes) {
        // Thresholds use powers of 1024 and the smallest unit is K, so 500 bytes prints 0.49K and
        // 1536 prints 1.50K. String.format uses the default locale, so the decimal separator may
        // be a comma.
        if (bytes >= 1024 * 1024 * 1024) {
            return String.format("%.2fG", (float) bytes / (1024 * 1024 * 1024));
        } else if (bytes >= 1024 * 1024) {
            return String.format("%.2fM", (float) bytes / (1024 * 1024));
        } else {
            return String.format("%.2fK", (float) bytes / (1024));
        }
    }

    /**
     * 存储全局配置
     */
    public static void setGlobalConfig(String value) {
        // The key carries the current channel as a suffix, so each channel keeps its own config.
        // getGlobalConfig reads it back only under the same channel.
        GlobalData.getContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(PF_KEY_GLOBAL_CONFIG + "_" + AllInSDKClient.getChannel(), value)
                .apply();
    }

    /**
     * 获取全局配置
     */
    public static String getGlobalConfig() {
        // Returns an empty string when nothing was stored for this channel.
        return GlobalData.getContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString(PF_KEY_GLOBAL_CONFIG + "_" + AllInSDKClient.getChannel(), "");
    }

    /**
     * 记录cdn下载的统计信息
     */
    public static void saveCDNDownloadedStatistic(String key, String statistic) {
        // Reads, changes and rewrites the whole JSON map kept under one key. Stored text that
        // fails to parse is replaced by a new empty object, which drops its old entries.
        String s = getCDNDownloadedStatistic();
        JSONObject js;
        if (!TextUtils.isEmpty(s)) {
            try {
                js = new JSONObject(s);
            } catch (Exception e) {
                js = new JSONObject();
            }
        } else {
            js = new JSONObject();
        }
        try {
            // Each key keeps one statistic, and a later save overwrites it. If put throws, the
            // object is stored unchanged.
            js.put(key, statistic);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }

        GlobalData.getContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
            .putString(PF_KEY_CDN_DOWNLOAD, js.toString())
                .apply();
    }

    /**
     * 获取cdn下载的统计信息
     */
    public static String getCDNDownloadedStatistic() {
        return GlobalData.getContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString(PF_KEY_CDN_DOWNLOAD, "");
    }

    /**
     * 删除cdn下载的统计信息，只将json置空
     */
    public static void deleteCDNDownloadedStatistic() {
        // Writes an empty string rather than removing the key; getCDNDownloadedStatistic returns
        // empty either way.
        GlobalData.getContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(PF_KEY_CDN_DOWNLOAD, "")
                .apply();
    }

    /**
     * IMEI 是否上传标记
     */
    public static boolean hasUploadIMEI() {
        // False until markUploadIMEISuccess runs; no method here sets it back to false.
        return GlobalData.getContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(PF_KEY_HAS_UPLOAD_IMEI, false);
    }

    /**
     * 标记IMEI上传成功
     */
    public static void markUploadIMEISuccess() {
        GlobalData.getContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(PF_KEY_HAS_UPLOAD_IMEI, true)
                .apply();
    }

    /**
     * 删除一条cdn下载的统计信息
     */
    public static void deleteCDNDownloadedStatistic(String key) {
        // Does nothing when no map is stored. On a parse failure it logs and leaves the stored
        // text untouched; removing an absent key still rewrites the same map.
        String s = getCDNDownloadedStatistic();
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject js = new JSONObject(s);
                js.remove(key);
                GlobalData.getContext()
                        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                        .edit()
                        .putString(PF_KEY_CDN_DOWNLOAD, js.toString())
                        .apply();
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }
        }
    }

    public static void setGlobalId(String globalId) {
        // Kept only in memory and not persisted; getGlobalId returns null until this is called.
        DataUtil.globalId = globalId;
    }

    public static String getGlobalId() {
        return globalId;
    }

    /**
     * kanas的id缓存
     */
    private static String deviceId_kanas;

    public static String getKanasId() {
        if (TextUtils.isEmpty(deviceId_kanas)) {
            try {
                // The class is loaded by name at runtime. When it is absent, the exception lands
                // in the catch and the current cache is returned, which is null before any
                // success.
                Class kanas = Class.forName("com.kwai.kanas.Kanas");
                if (kanas != null) {
                    // Chains get and then getConfig through ReflectUtil, then asks the result for
                    // deviceId. Only a non-empty String is cached, so a failed attempt is retried
                    // on the next call.
                    Object kanasInstance = ReflectUtil.callMethod(kanas, ReflectUtil.callMethod(kanas, null, "get", null), "getConfig");
                    if (kanasInstance != null) {
                        Object kanasId = ReflectUtil.callMethod(kanasInstance, "deviceId");
                        if (kanasId != null && !TextUtils.isEmpty((String) kanasId)) {
                            deviceId_kanas = (String) kanasId;
                        }
                    }
                }
            } catch (Exception e) {
                return deviceId_kanas;
            }
        }
        return deviceId_kanas;
    }

    /**
     * 缓存IMEI
     */
    private static String mImei;
    public static String getIMEI() {
        // Cached only once non-empty, so a device that yields no IMEI is asked again on each call.
        if(TextUtils.isEmpty(mImei)) {
            mImei = NetworkUtil.getIMEIWithoutRequestPermission();
        }
        return mImei;
    }


    /**
     * A fixed string for the SDK itself, separate from the host app's version returned by
     * getAppVersionName.
     */
    public static String getSDKVersion() {
        return "1.3.8";
    }
}
