/*
 * Gives games A/B test access through one eagerly built instance: the on/off switch comes from
 * ConfigManager, values come from ABConfigManager, and a change listener is only stored here until
 * someone reads it back with getChangeListener.
 */
package com.kwai.opensdk.allin.client;

import com.kwai.opensdk.allin.client.listener.ABConfigChangeListener;
import com.kwai.opensdk.allin.internal.manager.ConfigManager;
import com.kwai.opensdk.allin.internal.tasks.ABConfigManager;

/**
 * <pre>
 *
 *     desc   : SDK 实验室配置信息client类
 * </pre>
 */
public class ABConfigClient {

    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    private  static ABConfigClient sInstance = new ABConfigClient();

    private  ABConfigClient() {
    }

    public static ABConfigClient getInstance() {
        return sInstance;
    }

    private ABConfigChangeListener mChangeListener;
    /**
     * 是否开启了A/B TEST实验
     * @return 开启/关闭
     */
    public boolean isEnable(){
       return ConfigManager.isABTestEnable();
    }

    /**
     * 根据key获取A/B 的value值
     * @param key 配置中对应配置key
     * @return 需要强转的配置信息
     */
    public Object getValue(final String key){
        // Returns the raw Object from ABConfigManager; the caller must cast it to the type it
        // expects.
        return ABConfigManager.getInstance().queryValue(key);
    }

    /**
     * 设置 A/B 测试配置信息改变的listener
     * @param listener listener
     */
    public void setABConfigChangeListener(ABConfigChangeListener listener){
       this.mChangeListener = listener;
    }

    public ABConfigChangeListener getChangeListener() {
        return mChangeListener;
    }
}
