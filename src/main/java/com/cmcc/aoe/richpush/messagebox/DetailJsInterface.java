/*
 * Object exposed to page script under the name aoe on the detail screen; each method forwards to
 * the activity's matching field or do* method.
 */
package com.cmcc.aoe.richpush.messagebox;

import android.webkit.JavascriptInterface;

import com.cmcc.aoe.logger.AoeLog;

public class DetailJsInterface {
	final AOEMessagDetailActivity activity;

	public DetailJsInterface(AOEMessagDetailActivity aOEMessagDetailActivity) {
		this.activity = aOEMessagDetailActivity;
	}

	@JavascriptInterface
	public String getClientToken() {
		AoeLog.debug("AOEMESSAGEBOX", "getClientToken");
		return activity.clientToken;
	}
	
	/**
	 * Returns the body for status 200, and otherwise an empty string.
	 */
	@JavascriptInterface
	public String getResponseByUrl(String url) {
		return activity.doGetResponseByUrl(url);
	}
	
	@JavascriptInterface
	public boolean saveHtml(String content) {
		return activity.doSaveHtml(content);
	}
	
	@JavascriptInterface
	public void playVideo(String videoPath) {
		activity.doPlayVideo(videoPath);
	}
}
