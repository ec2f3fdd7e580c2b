package com.solvetix.Utils;

import android.content.Context;
import android.content.Intent;

public class ShareUtils {

	/**
	 * 分享文章：标题和链接交给系统的分享选择框
	 */
	public static void share(Context context, String title, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The text is the title, one space, then the url. The title also goes in the subject.
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
