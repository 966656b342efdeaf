/* Stand-in for Worklight's WLResponse (not served by any registry): the server's JSON answer. */
package com.worklight.wlclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class WLResponse {
    private final int status;
    private final String responseText;

    public WLResponse(int status, String responseText) {
        this.status = status;
        this.responseText = responseText;
    }

    public int getStatus() {
        return status;
    }

    public String getResponseText() {
        return responseText;
    }

    /** The answer as a JSON object, or null when it is not one. */
    public JSONObject getResponseJSON() {
        try {
            return new JSONObject(responseText);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
