/* Stand-in for Worklight's WLRequestOptions (not served by any registry). */
package com.worklight.wlclient.api;

public class WLRequestOptions {
    private int timeout = 30000;

    /** Timeout in milliseconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    int getTimeout() {
        return timeout;
    }
}
