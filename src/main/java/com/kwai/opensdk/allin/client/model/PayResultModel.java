/*
 * Pay result holding one extension string, serialised by toJSON.
 */
package com.kwai.opensdk.allin.client.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultModel {
    private String extension;

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * org.json drops a key whose value is null, so a null extension gives "{}" and "abc" gives
     * {"extension":"abc"}. The catch also falls back to "{}".
     */
    public String toJSON() {
        try {
            return new JSONObject().put("extension", extension).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
