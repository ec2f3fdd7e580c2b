/*
 * Page load callbacks for the detail WebView; only the finish callback adds behaviour of its own.
 */
package com.cmcc.aoe.richpush.messagebox;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DetailPageClient extends WebViewClient {
	final AOEMessagDetailActivity activity;

	DetailPageClient(AOEMessagDetailActivity aOEMessagDetailActivity) {
		super();
		this.activity = aOEMessagDetailActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.progressBar.setVisibility(View.GONE);
		// Hides the spinner that onCreate showed, then calls the page's autoplay function if the
		// page defines one; the try/catch swallows the error when it does not.
		view.loadUrl("javascript:try{autoplay();}catch(e){}");
	}
}
