/* Stand-in for Worklight's WLFailResponse (not served by any registry): a failed call. */
package com.worklight.wlclient.api;

public class WLFailResponse extends WLResponse {

    public WLFailResponse(int status, String responseText) {
        super(status, responseText);
    }
}
