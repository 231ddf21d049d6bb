package com.kwai.opensdk.certification.antiaddiction;

import com.kwai.opensdk.certification.AddictionInfo;

/**
 * The game's side of anti-addiction: whether a battle is running, forced logout, and status
 * changes when the game shows its own tips.
 */
public interface GamingStatusListener {

    boolean userIsPlayGaming();

    void logout();

    void onStatusChange(String level, AddictionInfo info);

    boolean needAntiAddiction();
}
