package com.syrirex.android.facerecog.ui;

import android.content.Context;

/**
 * Looks resources up by type and name in the application's package.
 */
public final class ResourceUtil {
	/**
	 * Returns 0 when there is no such resource.
	 */
	public static int getResId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
