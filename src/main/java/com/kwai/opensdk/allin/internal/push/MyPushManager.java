/*
 * Process-wide registry of push implementations. Each IPush added gets an increasing int handle,
 * and the register, unregister and topic calls are sent to every stored implementation in handle
 * order. It also holds the result callback, the message callback and a debug flag, which the push
 * setup code sets and exposes through getters. Methods that touch the map are synchronized on the
 * instance; the callback and debug setters are not.
 */
package com.kwai.opensdk.allin.internal.push;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.kwai.opensdk.allin.internal.push.face.IPush;
import com.kwai.opensdk.allin.internal.push.face.IPushCallback;
import com.kwai.opensdk.allin.internal.push.face.IPushMessageCallback;

public class MyPushManager {

    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully built
     * instance.
     */
    private volatile static MyPushManager sInstance;
    private IPushCallback mPushCallback;
    private IPushMessageCallback mPushMessageCallback;
    /**
     * This is the next handle to hand out. It is never reset, so handles stay unique after
     * removePush or removeAllPush.
     */
    private volatile int mIndex = 0;
    /**
     * SparseArray keeps its keys sorted, and handles only grow, so iterating by position follows
     * insertion order.
     */
    private SparseArray<IPush> mPushMap = new SparseArray<>();
    private boolean mPushDebug;

    public static MyPushManager getInstance() {
        if (sInstance == null) {
            synchronized (MyPushManager.class) {
                if (sInstance == null) {
                    sInstance = new MyPushManager();
                }
            }
        }
        return sInstance;
    }

    private MyPushManager() {
    }

    public void setPushCallback(IPushCallback callback) {
        mPushCallback = callback;
    }

    public void setPushMessageCallback(IPushMessageCallback callback) {
        mPushMessageCallback = callback;
    }

    public IPushCallback getPushCallback() {
        return mPushCallback;
    }

    public IPushMessageCallback getPushMessageCallback() {
        return mPushMessageCallback;
    }

    /**
     * Returns the handle that removePush needs, or -1 for null without storing anything. Example:
     * two adds return 0 and 1; after removeAllPush the next add returns 2.
     */
    public synchronized int addPush(IPush push) {
        if (push != null) {
            int result = mIndex;
            mPushMap.put(mIndex++, push);
            return result;
        }
        return -1;
    }

    /**
     * Any non-negative index returns true whether or not an entry was stored under it; the -1 from
     * a null addPush returns false.
     */
    public synchronized boolean removePush(int index) {
        if (index > -1) {
            mPushMap.delete(index);
            return true;
        }
        return false;
    }

    public synchronized void removeAllPush() {
        mPushMap.clear();
    }


    /**
     * Passes the Application as given, while the other fan-out methods pass
     * context.getApplicationContext(). A null context makes each of these methods do nothing, with
     * no callback.
     */
    public synchronized void register(Application context) {
        if (context != null) {
            for (int i = 0; i < mPushMap.size(); i++) {
                mPushMap.valueAt(i).register(context);
            }
        }
    }

    public synchronized void unregister(Context context) {
        if (context != null) {
            for (int i = 0; i < mPushMap.size(); i++) {
                mPushMap.valueAt(i).unregister(context.getApplicationContext());
            }
        }
    }

    public synchronized void subscribeTopic(Context context, String topic) {
        if (context != null) {
            for (int i = 0; i < mPushMap.size(); i++) {
                mPushMap.valueAt(i).subscribeTopic(context.getApplicationContext(), topic);
            }
        }
    }

    public synchronized void unsubscribeTopic(Context context, String topic) {
        if (context != null) {
            for (int i = 0; i < mPushMap.size(); i++) {
                mPushMap.valueAt(i).unsubscribeTopic(context.getApplicationContext(), topic);
            }
        }
    }

    public void setPushDebug(boolean b) {
        mPushDebug = b;
    }

    /**
     * The tag argument is not read; the result is just the flag last passed to setPushDebug.
     */
    public boolean debug(String tag) {
        if (mPushDebug) {
            return true;
        }
        return false;
    }

    public void log(String log) {
        Log.d("Push", log);
    }
}
