/*
 * Lists the login modes; their ordinals travel in intents, so their order matters.
 */
package com.kwai.opensdk.login;

public enum KwaiLoginType {
    APP,
    H5,
    VISITOR,
    STAND_ALONE
}
