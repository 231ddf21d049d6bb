/*
 * Login states: no login, login in progress, and login succeeded.
 */
package com.kwai.opensdk.allin.client.enums;

public enum LoginStatusType {
    NONE_LOGIN, LOGINING, LOGIN_SUCCESSED
}
