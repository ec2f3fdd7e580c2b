/*
 * Checks whether the device has a connected network, and sends a GET request to a fixed URL. The
 * request goes through HttpUtils, and its response body is handed to ParseJsonUtils.parseNewsList.
 * requestClick returns at once, and the outcome arrives only through the callback methods.
 */
package com.solvetix.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvetix.bean.NewsPage;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class InternetUtils {
	private static final String URL_REQUEST = "http://203.0.113.10/public/advs/widgetinfo.json?page=1&ps=5&stype=c3";
	private static List<NewsPage> list1 = new ArrayList<NewsPage>();

	/***
	 * 判断网络连接是否存在
	 * return boolean
	 */
	public static boolean isConnect(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// Returns true only when the active network reports isConnected and its state is
				// also CONNECTED. A missing service or no active network gives false.
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	public static void requestClick()
	{
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, URL_REQUEST, new RequestCallBack<String>() {
			private String result;
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request is only logged, and nothing retries it.
				Log.e("moreten", msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only a body with status 200 is parsed. The log line below runs whatever the
				// status is.
				if (responseInfo.statusCode == HttpURLConnection.HTTP_OK) {
					result = responseInfo.result;
					ParseJsonUtils.parseNewsList(result);
				}
				Log.i("moreten", "Httputils可用===");				
			}
		});
	}
}
