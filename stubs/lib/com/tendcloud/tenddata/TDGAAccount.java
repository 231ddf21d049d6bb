package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for TalkingData's game account (not served): the account is logged.
 */
public class TDGAAccount {

    /**
     * Only ANONYMOUS is declared here, whereas TalkingData's AccountType also offers other types,
     * such as REGISTERED.
     */
    public enum AccountType {
        ANONYMOUS
    }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TalkingDataGA.TAG, "account " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        Log.i(TalkingDataGA.TAG, "account " + accountId + " type " + type);
    }

    public void setGameServer(String server) {
        Log.i(TalkingDataGA.TAG, "account " + accountId + " server " + server);
    }
}
