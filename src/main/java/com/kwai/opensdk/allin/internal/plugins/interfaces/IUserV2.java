/*
 * Contract for a user plugin: login with or without UI for each login type, account binding and
 * closing the floating icon, plus three string constants the interface itself never reads.
 */
package com.kwai.opensdk.allin.internal.plugins.interfaces;

import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;

public interface IUserV2 {
    String LOGIN2 = "login-v2";
    String BIND = "bind";
    String CLOSE_FLOAT = "close_float";

    /**
     * 判断是否可以免UI登录
     */
    boolean isSupportLoginWithoutUi(UserType.Login loginType);

    /**
     * 登录
     */
    boolean login(AllInUserListener listener, UserType.Login loginType, boolean isShowUi);

    /**
     * 绑定
     */
    boolean bind();

    /**
     * 关闭浮标
     */
    void closeFloat();

}
