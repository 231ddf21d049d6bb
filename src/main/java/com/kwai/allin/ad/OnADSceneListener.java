package com.kwai.allin.ad;

/**
 * The listener the game passes to loadAdByType and loadAdByScene. It is every kind of ad listener
 * at once, so it can stand for a banner, interstitial, video or reward listener.
 */
public abstract class OnADSceneListener extends OnADRewardListener {
}
