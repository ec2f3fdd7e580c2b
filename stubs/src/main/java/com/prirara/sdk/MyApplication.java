// Stand-in for the ad SDK's MyApplication (its shared state and its calls to the ad service): an ad
// service is not rebuilt, so its reports are dropped; the offer server's address is the setting
// OfferServerUrl, which runs and tests point at the replacement server.
package com.prirara.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication {
	public static String OfferServerUrl = "http://offer.example/sdk/offers";
	public static String FENBIAN;
	public static String IPS;
	public static String WandH;
	public static ProgressBar mProgressbar;
	public static TextView mTextView;
	public static int mnDownloading = -1;
	public static boolean mActived = false;
	public static String mInstallPackageName;

	private static MyApplication mInstance;
	String mActivedPackageName;
	private List<IconTextListItem> mAdvertisers = new ArrayList<IconTextListItem>();

	public static synchronized MyApplication getInstance() {
		if (mInstance == null)
			mInstance = new MyApplication();
		return mInstance;
	}

	public static MyApplication getInstance(Context context) {
		return getInstance();
	}

	/** The offer request: the screen, address and place AdActivity found. */
	public static JSONObject GetAdvJson() {
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("action", "adlist");
			jsBody.put("screen", FENBIAN);
			jsBody.put("ip", IPS);
			jsBody.put("location", WandH);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsBody;
	}

	public static void SaveActiveInfoToServer(Context context, String state) {
	}

	public static void SetInstallPackaName(String packageName) {
		mInstallPackageName = packageName;
	}

	public String GetOfferServerUrl() {
		return OfferServerUrl;
	}

	public void callShowCallBack() {
	}

	/** The active offer's package is now installed: the activation is answered. */
	public void AddInstalledPackages(PackageManager packageManager, String packageName) {
		mActived = false;
	}

	public String getActivedpackageName() {
		return mActivedPackageName;
	}

	public void ClearAdvertiser() {
		mAdvertisers.clear();
	}

	public void AddAdvertiser(IconTextListItem item) {
		mAdvertisers.add(item);
	}

	public List<IconTextListItem> GetAdvertiserList() {
		return mAdvertisers;
	}
}
