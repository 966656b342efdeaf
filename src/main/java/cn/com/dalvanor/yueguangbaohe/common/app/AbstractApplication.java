package cn.com.dalvanor.yueguangbaohe.common.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.IOException;

/**
 * The application that task callbacks turn to when a request needs the user to log in again.
 */
public abstract class AbstractApplication extends Application {
	private static AbstractApplication instance = null;

	public static AbstractApplication get() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** Ends the session and leads the user from the activity to log in. */
	public abstract void logout(Activity activity);

	/** Logs in again with the stored credentials. */
	public abstract void relogin(Context context) throws IOException;
}
