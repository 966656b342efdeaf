/*
 * Stand-in for Worklight's WLForegroundService (not served by any registry): a plain service.
 */
package com.worklight.androidgap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WLForegroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
