package com.cmcc.aoe.helper;

import android.content.Context;

/**
 * Looks up the push SDK's resources by name, so the SDK does not depend on the app's R class.
 */
public class ResourceHelper {

	/**
	 * Returns 0 when no resource of that name and type exists in the app's package.
	 */
	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}
}
