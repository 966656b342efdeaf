/* Stand-in for Worklight's WLProcedureInvocationData (not served by any registry). */
package com.worklight.wlclient.api;

import org.json.JSONArray;
import org.json.JSONException;

public class WLProcedureInvocationData {
    private final String adapter;
    private final String procedure;
    private Object[] parameters = new Object[0];

    public WLProcedureInvocationData(String adapter, String procedure) {
        this.adapter = adapter;
        this.procedure = procedure;
    }

    public void setParameters(Object[] parameters) {
        this.parameters = parameters;
    }

    String getAdapter() {
        return adapter;
    }

    String getProcedure() {
        return procedure;
    }

    String getParametersJson() throws JSONException {
        return new JSONArray(parameters).toString();
    }
}
