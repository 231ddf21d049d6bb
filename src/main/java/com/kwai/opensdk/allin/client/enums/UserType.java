package com.kwai.opensdk.allin.client.enums;

public class UserType {

    /**
     * Login kinds the game may ask for; STAND_ALONE skips the permission prompt.
     */
    public enum Login {
        CHANNEL, PHONE, VISITOR, STAND_ALONE
    }
}
