package com.kwai.opensdk;

/**
 * Scopes and fixed values sent with authorisation requests. defaultRequestCode is the state a
 * login request carries; it equals the request code (1000) the login screens wait for.
 */
public final class KwaiScopes {
    public static final String userInfoScope = "user_info";
    public static final String liveScopes = "user_info,live";
    public static final String watchLiveScopes = "user_info,watch_live";
    public static final String responseType = "code";
    public static final String defaultRequestCode = "1000";
}
