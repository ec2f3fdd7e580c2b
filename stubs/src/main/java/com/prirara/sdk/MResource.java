// Stand-in for the ad SDK's MResource: finds a resource's number by its type and name.
package com.prirara.sdk;

import android.content.Context;

public class MResource {
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
