/* Stand-in for Worklight's WLResponseListener (not served by any registry). */
package com.worklight.wlclient.api;

public interface WLResponseListener {
    void onSuccess(WLResponse response);

    void onFailure(WLFailResponse response);
}
