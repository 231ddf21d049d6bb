package com.kwai.opensdk.allin.internal.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.kwai.allin.ad.base.JavaUtil;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;

import java.io.InputStream;
import java.util.Properties;

public class AllInSdkUtil {

    /**
     * The application's manifest meta-data value as text, or null when absent.
     */
    public static String getMetaDataByKey(String key) {
        Context context = GlobalData.getContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            Flog.e("AllInSdkUtil", e.getMessage());
            return null;
        }
    }

    /**
     * Loads an asset properties file; null when it is missing or unreadable.
     */
    public static Properties getProperties(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (Exception e) {
            Flog.e("AllInSdkUtil", fileName + " " + e.getMessage());
            return null;
        } finally {
            IOUtil.closeQuietly(in);
        }
    }

    /**
     * A new instance of the named class if it is present and of the given type, else null.
     */
    public static <T> T getImpl(String className, Class<T> type) {
        return JavaUtil.getInstance(className, type);
    }
}
