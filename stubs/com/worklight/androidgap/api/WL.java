/*
 * Stand-in for Worklight's WL API (not served by any registry). sendActionToJS hands an action to
 * the web layer; here it is logged under the tag "WL" as "action data", so a run can read what
 * was sent.
 */
package com.worklight.androidgap.api;

import android.util.Log;

import org.json.JSONObject;

public class WL {
    public static final String TAG = "WL";
    private static final WL INSTANCE = new WL();

    public static WL getInstance() {
        return INSTANCE;
    }

    public void sendActionToJS(String action, JSONObject data) {
        Log.i(TAG, action + " " + data);
    }
}
