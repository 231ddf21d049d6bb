/*
 * Base for SDK requests: subclasses name a command, and putRequestExtras writes it to a Bundle
 * with the app id and the calling package, which stays null until setCallingPackage is called.
 */
package com.kwai.opensdk.common;

import android.os.Bundle;

import com.kwai.opensdk.KwaiAPIFactory;

/**
 * 请求,命令封装基类
 */

public abstract class SdkRequest {
    private String callingPackage;

    public abstract String getCommand();

    public void putRequestExtras(Bundle bundle) {
        bundle.putString("kwai_command", getCommand());
        bundle.putString("kwai_request_app_id", KwaiAPIFactory.getAppId());
        bundle.putString("kwai_request_calling_package", callingPackage);
    }

    public final void setCallingPackage(String callingPackage) {
        this.callingPackage = callingPackage;
    }
}
