/*
 * Carries the user and session data returned by a live authorisation, on top of BaseResponse's
 * error code. It is filled through setters, and only the service token can be read back.
 */
package com.kwai.opensdk.live;

import com.kwai.opensdk.common.BaseResponse;

/**
 * Result of a live or watch-live authorisation; error code 1 means granted.
 */
public final class LiveInfo extends BaseResponse {
    private String userId;
    /**
     * The one value exposed by a getter; the other fields are only set.
     */
    private String serviceToken;
    private String ssecurity;
    private String userIcon;
    private String userGender;
    private String userName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public void setSsecurity(String ssecurity) {
        this.ssecurity = ssecurity;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
