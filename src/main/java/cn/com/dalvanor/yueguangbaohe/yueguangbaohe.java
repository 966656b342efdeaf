/*
 * A Worklight hybrid-app activity that loads the app's main web page once Worklight initialisation
 * completes.
 */
package cn.com.dalvanor.yueguangbaohe;

import android.os.Bundle;

import com.worklight.androidgap.WLDroidGap;

public class yueguangbaohe extends WLDroidGap {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWLInitCompleted(Bundle savedInstanceState) {
    	super.loadUrl(getWebMainFilePath());
    }
}
