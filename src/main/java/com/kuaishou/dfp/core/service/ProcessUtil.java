/*
 * Static helpers for the egid flow: naming a process, checking the network, turning an exception
 * into a message, and turning the callback-based egid lookup into a blocking call that returns a
 * code and an egid.
 */
package com.kuaishou.dfp.core.service;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Pair;

import com.kuaishou.dfp.KWEGIDDFP;
import com.kuaishou.dfp.ResponseDfpCallback;

import java.io.FileInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ProcessUtil {

    public static String getProcessName(int pid) {
        // From Android P on, the own process name comes from Application without reading a file;
        // other pids, and older versions, read /proc.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && pid == android.os.Process.myPid()) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            int length = 0;
            int read;
            // cmdline holds the name followed by a zero byte and the arguments; stopping at the
            // first zero byte, or at -1 for end of file, keeps only the name, capped at 256 bytes.
            while (length < buffer.length && (read = in.read()) > 0) {
                buffer[length++] = (byte) read;
            }
            return new String(buffer, 0, length, "UTF-8");
        } catch (Exception e) {
            // Any read error, such as a pid that no longer exists, yields null.
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only for an active network that reports itself connected; a missing service counts
        // as no network.
        return info != null && info.isConnected();
    }

    public static String getErrorMessage(Throwable e) {
        // Falls back to the class name when the exception has no message.
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }

    /**
     * Blocks the calling thread until the lookup answers or timeoutMs passes; whichever callback
     * fires counts the latch down once, and the one-element array carries the result out of the
     * anonymous class.
     */
    public static Pair<Integer, String> getEGidSync(Context context, String appId, long timeoutMs) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final Pair<Integer, String>[] result = new Pair[1];
        KWEGIDDFP.instance().getEGidByCallback(context, appId, new ResponseDfpCallback() {
            @Override
            public void onSuccess(String egid) {
                result[0] = new Pair<>(KWEGIDDFP.SUCCESS_TYPE_FORMAT, egid);
                latch.countDown();
            }

            @Override
            public void onFailed(int code, String msg) {
                // The failure message is dropped; only the code is kept.
                result[0] = new Pair<>(code, "");
                latch.countDown();
            }
        });
        // On timeout the timeout code is returned; a callback arriving later still writes the
        // array, which is no longer read.
        if (!latch.await(timeoutMs, TimeUnit.MILLISECONDS)) {
            return new Pair<>(KWEGIDDFP.ERROR_TYPE_TIMEOUT, "");
        }
        return result[0];
    }
}
