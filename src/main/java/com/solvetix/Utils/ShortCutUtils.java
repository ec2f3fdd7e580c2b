package com.solvetix.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ShortCutUtils {

	private static final String[] AUTHORITIES = { "com.android.launcher.settings",
			"com.android.launcher2.settings", "com.android.launcher3.settings" };

	/**
	 * 桌面上是否已有该标题的快捷方式. The first launcher provider that answers decides; with none,
	 * the answer is false.
	 */
	public static boolean hasShortcut(Context context, String title) {
		for (String authority : AUTHORITIES) {
			// Asks each known launcher provider in turn for a favourite whose title matches
			// exactly.
			Cursor cursor = context.getContentResolver().query(
					Uri.parse("content://" + authority + "/favorites?notify=true"), new String[] { "title" },
					"title=?", new String[] { title }, null);
			// A null cursor means this provider gave no answer, so the next one is tried.
			if (cursor != null) {
				// Any matching row counts, including duplicate shortcuts.
				boolean has = cursor.getCount() > 0;
				cursor.close();
				return has;
			}
		}
		return false;
	}
}
