/*
 * Singleton entry point that fetches a device identifier (egid), either asynchronously through a
 * callback or synchronously through ProcessUtil. The callback path runs on TaskExecutor under a
 * ReentrantLock and serves only the process whose name equals the package name. When
 * StrategyChecker allows a request, the path clears that flag and goes to the network; otherwise
 * it returns the cached egid if the current feature digest matches the cached one. Network results
 * pass through DfpCallback, which checks the format, saves valid ids with the digest, and falls
 * back to any cached id on failure. appContext is shared state written by each entry call and read
 * by DfpCallback.
 */
package com.kuaishou.dfp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.kuaishou.dfp.core.DfpLogger;
import com.kuaishou.dfp.core.feature.config.RequestConfig;
import com.kuaishou.dfp.core.service.EgidRequester;
import com.kuaishou.dfp.core.service.ProcessUtil;
import com.kuaishou.dfp.core.service.StrategyChecker;
import com.kuaishou.dfp.core.service.TaskExecutor;
import com.kuaishou.dfp.core.service.cache.EgidCache;
import com.kuaishou.dfp.core.service.callback.DfpCallbackListener;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class KWEGIDDFP {

    /**
     * Process check result: -1 means not yet checked, 1 means the main process, and 0 means any
     * other process. It is static and is written only while the lock is held.
     */
    private static int PROCESSALLOW = -1;

    /**
     * Codes passed to onFailed, or returned as the first element of getEGidSync's Pair.
     */
    public static final int ERROR_TYPE_FORMAT = -1;
    public static final int ERROR_TYPE_ACCESS_EXCEPTION = -2;
    public static final int ERROR_TYPE_REQUEST_FAIL = -3;
    public static final int ERROR_TYPE_NETWORK = -5;
    public static final int ERROR_TYPE_PROCESS = -6;
    public static final int ERROR_TYPE_TIMEOUT = -7;
    public static final int ERROR_TYPE_REQUEST_FAIL_CONTEXT = -31;
    public static final int ERROR_TYPE_REQUEST_FAIL_CODE = -32;
    public static final int ERROR_TYPE_REQUEST_FAIL_RES = -33;
    public static final int SUCCESS_TYPE_FORMAT = 0;

    public static final int TIM_15000 = 15000;
    public static final long TIM_1000 = 1_000L;

    /**
     * A valid egid must be exactly this long and start with "DFP".
     */
    public static final int EGID_LENGTH = 64;

    /**
     * Written by both entry points; getEGidSync writes it without taking the lock.
     */
    private Context appContext;
    /**
     * Serializes the callback-path work so that the process check, strategy flag and cache reads
     * do not interleave.
     */
    private ReentrantLock lock = new ReentrantLock();

    private static class InstanceHolder {
        /**
         * Initialized lazily and thread-safely by class loading on the first instance() call.
         */
        private static final KWEGIDDFP instance = new KWEGIDDFP();
    }

    public static KWEGIDDFP instance() {
        return KWEGIDDFP.InstanceHolder.instance;
    }

    private KWEGIDDFP() {}

    public void getEGidByCallback(final Context context, final String appId, final ResponseDfpCallback callback) {
        try {
            // The work runs off the caller's thread. If execute itself throws, the outer catch
            // reports ACCESS_EXCEPTION.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        lock.lock();
                        appContext = context.getApplicationContext();
                        // Returning here still reaches the finally block, so the lock is always
                        // released.
                        if (callback == null) {
                            return;
                        }
                        // The process name is looked up only on the first call and reused
                        // afterwards.
                        if(PROCESSALLOW == -1){
                            if(appContext.getPackageName().equals(ProcessUtil.getProcessName(android.os.Process.myPid()))){
                                PROCESSALLOW = 1;
                            }else{
                                PROCESSALLOW = 0;
                            }
                        }
                        if(PROCESSALLOW == 0){
                            callback.onFailed(ERROR_TYPE_PROCESS,"Limited in main process!");
                            return;
                        }
                        RequestConfig.getInstance().setAppId(appId);
                        StrategyChecker strategyChecker = new StrategyChecker(appContext);
                        boolean allowRequest = strategyChecker.isRequestAllowed();
                        if (allowRequest) {
                            // Clearing the flag means later calls take the cache path until
                            // something sets it again.
                            strategyChecker.setRequestAllowed(false);
                        } else {
                            String features = DfpSecurity.collectFeatures();
                            Map<String, String> cacheEGidInfo = EgidCache.getInstance(appContext).getCacheInfo();
                            // A missing cache_m yields null, and equals(null) is false, so the
                            // call falls through to the network.
                            if (features.equals(cacheEGidInfo.get("cache_m"))) {
                                callback.onSuccess(cacheEGidInfo.get("cache_e"));
                                return;
                            }
                        }
                        if (ProcessUtil.isNetworkAvailable(appContext)) {
                            EgidRequester.getInstance().init(appContext);
                            EgidRequester.getInstance().request(TIM_15000, new DfpCallback(callback), allowRequest);
                        } else {
                            // This failure is reported directly, without the cached-egid fallback
                            // that DfpCallback applies.
                            callback.onFailed(ERROR_TYPE_NETWORK, "No Network");
                        }
                    } catch (Throwable e) {
                        DfpLogger.logThrowable(e);
                        callback.onFailed(ERROR_TYPE_ACCESS_EXCEPTION, ProcessUtil.getErrorMessage(e));
                    } finally {
                        lock.unlock();
                    }
                }
            });
        } catch (Throwable e) {
            DfpLogger.logThrowable(e);
            callback.onFailed(ERROR_TYPE_ACCESS_EXCEPTION, "Access Exception");
        }
    }

    /**
     * Takes no lock and skips the process check here, delegating all work to ProcessUtil.
     */
    public Pair<Integer,String> getEGidSync(final Context context, final String appId, final long timeout) {

        try {
            appContext = context.getApplicationContext();
            return ProcessUtil.getEGidSync(appContext,appId,timeout);
        } catch (Throwable e) {
            DfpLogger.logThrowable(e);
            return new Pair<>(ERROR_TYPE_ACCESS_EXCEPTION,"");
        }
    }

    String getVersion() {
        return "1.1.4.8";
    }

    /**
     * A non-static inner class, so it reads the outer appContext; its result methods are
     * synchronized.
     */
    public class DfpCallback implements DfpCallbackListener{
        private final ResponseDfpCallback callback;
        /**
         * When true, results are still cached and logged but are not forwarded to the app's
         * callback.
         */
        private boolean suppressed = false;
        private String egid;

        public DfpCallback(final ResponseDfpCallback callback) {
            this.callback = callback;
        }

        @Override
        public void setSuppressed(boolean flag) {
            this.suppressed = flag;
        }

        @Override
        public String getSignature() {
            return "";
        }

        @Override
        public synchronized void onSuccess(String msg) {
            try{
                DfpLogger.log("DFPCallBackImpl onSuccess ");
                this.egid = msg;
                // For example, "DFP" followed by 61 characters passes. A null msg throws and is
                // reported as ACCESS_EXCEPTION.
                if (this.egid.startsWith("DFP") && this.egid.length() == EGID_LENGTH) {
                    if (!suppressed) {
                        this.callback.onSuccess(this.egid);
                    }
                    DfpLogger.log("success");
                    // The digest is computed at save time, so a later cache hit needs the features
                    // to be unchanged since now.
                    EgidCache.getInstance(appContext).save(this.egid,DfpSecurity.collectFeatures());
                    return;
                } else {
                    DfpLogger.log("Error Format");
                    if (!suppressed) {
                        this.callback.onFailed(ERROR_TYPE_FORMAT, "Error Format");
                    }
                }
            } catch (Throwable e) {
                DfpLogger.log("Access Exception");
                // Sent even when suppressed is set, unlike the other results.
                callback.onFailed(ERROR_TYPE_ACCESS_EXCEPTION, "Access Exception");
            }
        }

        @Override
        public synchronized void onFailed(int errorType, String errorDesc) {
            try {
                DfpLogger.log("DFPCallBackImpl Request Failed " + errorDesc);
                // Any non-empty cached egid turns a failure into onSuccess, and the errorType is
                // dropped.
                String cachedEgid = EgidCache.getInstance(appContext).getCachedEgid();
                if (!TextUtils.isEmpty(cachedEgid)) {
                    if (!suppressed) {
                        callback.onSuccess(cachedEgid);
                    }
                    return;
                }
                if (!suppressed) {
                    callback.onFailed(errorType, errorDesc);
                }
            } catch (Throwable e) {
                // Exceptions here are only logged; the app's callback hears nothing.
                DfpLogger.logThrowable(e);
            }
        }
    }
}
