package com.syrirex.android.facerecog;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the face SDK's open activities, so that a finished session closes all of them.
 */
public class ActivityRegistry {
	private static ActivityRegistry instance = null;
	private static final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityRegistry() {
	}

	public static ActivityRegistry getInstance() {
		if (instance == null) {
			instance = new ActivityRegistry();
		}
		return instance;
	}

	public static void add(Activity activity) {
		activityStack.add(activity);
	}

	public static void remove(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * Finishes every registered activity that is not finishing yet.
	 */
	public static void finishAll() {
		for (Activity activity : activityStack.toArray(new Activity[0])) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static void clearStack() {
		activityStack.clear();
	}
}
