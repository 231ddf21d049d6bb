/*
 * Holds the error code, error message and command name shared by responses, and fills them from a
 * Bundle through parseBundle; subclasses add their own fields.
 */
package com.kwai.opensdk.common;

import android.os.Bundle;

public abstract class BaseResponse {
    private int errorCode = 0;
    private String errorMsg;
    private String command;

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Unlike the final accessors, this can be overridden. A missing error-code key reads as 0, and
     * missing string keys read as null.
     */
    public void parseBundle(Bundle data) {
        this.errorCode = data.getInt("kwai_response_error_code");
        this.errorMsg = data.getString("kwai_response_error_msg");
        this.command = data.getString("kwai_command");
    }

    public final void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public final String getErrorMsg() {
        return this.errorMsg;
    }

    public final void setCommand(String command) {
        this.command = command;
    }

    public final String getCommand() {
        return this.command;
    }

}
