package com.kwai.allin.ad;

/**
 * The player a rewarded video is loaded for.
 */
public class UserInfo {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
