package com.sigmob.windad.rewardedVideo;

/** Stand-in for what a closed Sigmob rewarded video reports: whether it was watched to the end. */
public class WindRewardInfo {
    private final boolean complete;

    WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
