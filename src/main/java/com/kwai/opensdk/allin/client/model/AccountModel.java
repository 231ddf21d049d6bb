/*
 * Account data with user id, token, token sign and extension. Each field has a setter, and all but
 * the sign have a getter.
 */
package com.kwai.opensdk.allin.client.model;

public class AccountModel {
    private String sdkUserId;
    private String sdkToken;
    private String sdkTokenSign;
    private String extension;

    public String getSdkUserId() {
        return sdkUserId;
    }

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    /**
     * The only way to set the sign; nothing in this class reads it back.
     */
    public void setSdkTokenSign(String sdkTokenSign) {
        this.sdkTokenSign = sdkTokenSign;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
