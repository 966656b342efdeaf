/*
 * Keeps the application context in a static field for CrashLogger and installs CrashLogger as the
 * default handler for uncaught exceptions on every thread.
 */
package com.syrirex.android.facerecog;

import android.app.Application;
import android.content.Context;

public class AeyeApplication extends Application {
	
	static Context appContext;
	
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this.getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(this));
	}
	
}
