/*
 * Swaps the detail activity's WebView for a full-screen custom view, such as video, and back
 * again, storing the view and its callback in the activity's fields.
 */
package com.cmcc.aoe.richpush.messagebox;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

class DetailChromeClient extends WebChromeClient {
	final AOEMessagDetailActivity activity;

	DetailChromeClient(AOEMessagDetailActivity aOEMessagDetailActivity) {
		super();
		this.activity = aOEMessagDetailActivity;
	}
	
	@Override
	public void onHideCustomView() {
		if (activity.customView != null) {
			if (activity.customViewCallback != null) {
				activity.customViewCallback.onCustomViewHidden();
				activity.customViewCallback = null;
			}
			// The custom view took the WebView's place in the same parent, so the WebView is put
			// back there.
			ViewGroup parent = (ViewGroup) activity.customView.getParent();
			parent.removeView(activity.customView);
			parent.addView(activity.webView);
			activity.customView = null;
		}
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// A show request while a callback is still held only ends the current view; the new view
		// is not displayed.
		if (activity.customViewCallback != null) {
			activity.customViewCallback.onCustomViewHidden();
			activity.customViewCallback = null;
		} else {
			ViewGroup parent = (ViewGroup) activity.webView.getParent();
			parent.removeView(activity.webView);
			parent.addView(view);
			activity.customView = view;
			activity.customViewCallback = callback;
			activity.chromeClient = this;
		}
	}
}
