/*
 * Stand-in for Worklight's WLDroidGap (IBM MobileFirst, not served by any registry): the Cordova
 * activity that hosts the web app. Here it is the real Cordova CordovaActivity; Worklight's own
 * start-up (server, web resources check) is reduced to calling onWLInitCompleted at once.
 */
package com.worklight.androidgap;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class WLDroidGap extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onWLInitCompleted(savedInstanceState);
    }

    /** Called once Worklight is ready; the subclass loads the main page here. */
    public void onWLInitCompleted(Bundle savedInstanceState) {
    }

    /** The web app's main page, shipped in assets/www/default. */
    public String getWebMainFilePath() {
        return "file:///android_asset/www/default/index.html";
    }
}
