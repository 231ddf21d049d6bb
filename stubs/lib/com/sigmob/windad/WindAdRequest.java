package com.sigmob.windad;

import java.util.Map;

/** Stand-in for a Sigmob ad request: the placement asked for, for a user. */
public class WindAdRequest {
    private final String placementId;

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
