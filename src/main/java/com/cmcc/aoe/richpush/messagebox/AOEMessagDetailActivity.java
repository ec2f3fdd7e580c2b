/*
 * Shows one rich push message in a WebView, loading a saved local HTML copy when one exists for
 * the message id, and otherwise the message's url. The helper classes DetailPageClient,
 * DetailChromeClient, DetailJsInterface and DetailCloseListener each hold this activity and use
 * its package-private fields. customView and customViewCallback record whether a full-screen view
 * has replaced the WebView, and page script reads clientToken. Page script reaches the do* methods
 * through the object named aoe, which lets the page fetch a url, save its HTML for later local
 * loads, and start an external video player.
 */
package com.cmcc.aoe.richpush.messagebox;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.helper.FileUtils;
import com.cmcc.aoe.helper.PreferenceHelper;
import com.cmcc.aoe.helper.ResourceHelper;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.richpush.RichPushMessage;
import com.cmcc.aoe.service.AoeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AOEMessagDetailActivity extends Activity {
	private Button closeButton;
	private TextView titleView;
	WebView webView;
	ProgressBar progressBar;
	private RichPushMessage message = null;
	String clientToken;
	
	/**
	 * Non-null only while DetailChromeClient shows a full-screen view in place of the WebView;
	 * onBackPressed uses it to choose between leaving and restoring.
	 */
	View customView = null;
	WebChromeClient.CustomViewCallback customViewCallback = null;
	private WebViewClient pageClient = new DetailPageClient(this);
	WebChromeClient chromeClient = new DetailChromeClient(this);
	
	@Override
	public void onBackPressed() {
		if (customView == null) {
			super.onBackPressed();
		} else {
			// Back first closes the full-screen view and puts the WebView back, rather than
			// closing the activity.
			chromeClient.onHideCustomView();
		}
	}

	/**
	 * Takes the file extension from the url, maps it to a MIME type and asks the system to open
	 * the url with that type. An unknown extension gives a null type, so the intent carries only
	 * the url. If no app can handle the intent, a toast is shown instead of letting the exception
	 * escape.
	 */
	final void doPlayVideo(String url) {
		AoeLog.debug("AOEMESSAGEBOX", "playVideo start, video path:"+url);
		String prefix = MimeTypeMap.getFileExtensionFromUrl(url);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(prefix);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		AoeLog.debug("AOEMESSAGEBOX", "Video mime type:"+mimeType);
		intent.setDataAndType(Uri.parse(url), mimeType);
		try{
			startActivity(intent);
		} catch(ActivityNotFoundException e) {
			AoeLog.error("AOEMESSAGEBOX", "e:"+e);
			e.printStackTrace();
			Toast.makeText(this, "视频无法播放", Toast.LENGTH_LONG).show();			
		}

	}

	/**
	 * Writes the page content as UTF-8 to files/html/<messageId>.html under the base path, the
	 * same name onCreate checks, so the next open loads that copy. Returns false when the message
	 * has no url, the content is empty or the directory can't be made; otherwise it returns the
	 * result of FileUtils.saveFile.
	 */
	final boolean doSaveHtml(String content) {
		AoeLog.debug("AOEMESSAGEBOX", "doSaveHtml START");
		boolean ret = false;
		// Saving is skipped for messages without a url.
		if (message.url != null && message.url.length() > 0) {
			byte bcontent[] = null;
			try {
				bcontent = content.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				AoeLog.error("AOEMESSAGEBOX", "doSaveHtml e:" + e);
			}
			// ret is set true early, but every path below either overwrites it or returns false.
			if (bcontent != null && bcontent.length > 0) {
				ret = true;
				File f = new File(AoeUtils.buildBaseUrl(this) + "files/html/");
				if (!f.exists()) {
					boolean bRet = f.mkdirs();
					if (bRet == false) {
						AoeLog.warn("AOESERVICES", "make html file dir failed");
						return false;
					}
				}
				String filename = AoeUtils.buildBaseUrl(this) + "files/html/" + message.messageId + ".html";
				ret = FileUtils.saveFile(this, bcontent, filename, false);
				AoeLog.debug("AOEMESSAGEBOX", "doSaveHtml filename: " + filename);
			}
		}
		AoeLog.debug("AOEMESSAGEBOX", "doSaveHtml END");
		return ret;
	}
	
	/**
	 * Does a blocking GET and returns the body only for status 200. Any other status or any
	 * exception gives an empty string, so callers get the same result for a failure and an empty
	 * body.
	 */
	final String doGetResponseByUrl(String url) {
		AoeLog.debug("AOEMESSAGEBOX", "doGetResponseByUrl START, url:"+url);
		String ret = "";
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = null;
			httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				ret = EntityUtils.toString(httpResponse.getEntity());
				AoeLog.debug("AOEMESSAGEBOX", "doGetResponseByUrl ret:"+ret);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		AoeLog.debug("AOEMESSAGEBOX", "doGetResponseByUrl END");
		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this, "aoemessagedetail"));
		webView = (WebView)findViewById(ResourceHelper.getViewId(this, "wVMsgDetail"));
		// Script must be on for the page to call the aoe object and for the autoplay call made
		// after loading.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Cached content is used when present, before going to the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setWebViewClient(pageClient);
		webView.setWebChromeClient(chromeClient);

		closeButton = (Button) this.findViewById(ResourceHelper.getViewId(this, "btnAOEMsgBoxLeft"));
		titleView = (TextView) this.findViewById(ResourceHelper.getViewId(this, "txtAOEMsgBoxTitle"));
		progressBar = (ProgressBar)this.findViewById(ResourceHelper.getViewId(this, "pbLoading"));

		closeButton.setOnClickListener(new DetailCloseListener(this));

		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			message = (RichPushMessage) bundle.getSerializable("RichPushData");
		}
		if(message!=null){
			String filename = AoeUtils.buildBaseUrl(this) 
					+ "files/html/" +  message.messageId + ".html";

			// A saved local copy takes priority over the remote url.
			if (new File(filename).exists()) {
				AoeLog.debug("AOEMESSAGEBOX", "LOAD HTML FILE: " + filename);
				webView.loadUrl("file://" + filename);
				progressBar.setVisibility(View.VISIBLE);
			} else if (message.url != null && message.url.length() > 0) {
				AoeLog.debug("AOEMESSAGEBOX", "LOAD URL: " + message.url);
				webView.loadUrl(message.url);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				// With nothing to show the activity finishes, but the rest of onCreate still runs
				// first.
				this.finish();
			}
		}else{
			this.finish();
		}
		// Page script sees this object under the name aoe.
		webView.addJavascriptInterface(new DetailJsInterface(this), "aoe");
		
		String appId = AoeUtils.getAppId(this);
		// Token stored for this app id, handed to page script through getClientToken.
		clientToken = PreferenceHelper.getAppAoeToken(this, appId);
		AoeLog.debug("AOEMESSAGEBOX", "Appid token loaded");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.loadUrl("");
	}
	
}
