/*
 * Shows a full-screen list of offers fetched from a server, opens a detail screen for one offer,
 * and downloads a package and starts its install. onCreate stores the screen size, IP address and
 * last known location in MyApplication statics, then InitAdvertiser fills mContentList on a worker
 * thread. Clicks go through sendMessage, which sets mCurrentMessage as a busy marker and posts a
 * code to mHandler. Code 2 starts downApk, whose thread reports progress with code 6 and ends by
 * calling installApk on the UI thread. A package-added receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.prirara.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdActivity extends backCoverActivity {
	/**
	 * URL for the next download, set from the clicked row by SetDownloadURL and read when mHandler
	 * handles code 2.
	 */
	private String mDownLoadUrl = null;
	/**
	 * Content length from the download response, used as the divisor for the percentage shown on
	 * code 6.
	 */
	private int mFileLength = 0;
	/**
	 * Bytes written so far; the download thread writes it and the UI thread reads it when handling
	 * code 6.
	 */
	private int mDownedFileLength = 0;
	/**
	 * Target of the download, assigned on the download thread and then read by installApk.
	 */
	private File mFile = null;
	/**
	 * Last code passed to sendMessage. Zero means idle, and the click handlers do nothing while it
	 * is nonzero; it returns to zero after code 10, at the end of a download, or on a download
	 * error.
	 */
	private int mCurrentMessage = 0;
	private BroadcastReceiverHelper mMyBroadcastReceiverHelper = null;
	/**
	 * Static lifecycle flags set in onResume and onStop, so other code can tell whether this
	 * screen is in front.
	 */
	public static boolean isResume = false;
	public static boolean isStop = false;
	/**
	 * Static so that the static getLocation can read it; onCreate assigns it before calling
	 * getLocation.
	 */
	static LocationManager locationManager;
	String contextService = Context.LOCATION_SERVICE;
	private Activity mActivity = null;

	TextView mTextView;

	/**
	 * Builds the detail request body {"action":"addetail","offer":packagename}. A JSONException is
	 * only printed, so the returned object may lack keys.
	 */
	public static JSONObject GetAdDetailJson(String packagename) {
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("action", "addetail");
			jsBody.put("offer", packagename);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsBody;
	}

	/**
	 * Bound to the looper of the thread that constructs the activity, so worker threads post codes
	 * here to touch views. Code 10 refreshes the list and clears the busy marker, 2 starts a
	 * download of mDownLoadUrl, 6 shows progress and 3 starts the install.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				mAdapter.notifyDataSetChanged();
				mCurrentMessage = 0;
				break;
			case 2:
				downApk(mActivity, mDownLoadUrl);
				break;
			case 6:
				// Example: 512 of 2048 bytes gives 25 on the bar and "25.00%" in the text.
				int progress = (int) (mDownedFileLength * 1.0 / mFileLength * 100);
				if (MyApplication.mProgressbar != null)
					MyApplication.mProgressbar.setProgress(progress);
				String string = String.format("%.2f%%", mDownedFileLength
						* 1.0 / mFileLength * 100);
				if (MyApplication.mTextView != null)
					MyApplication.mTextView.setText(string);
				break;
			case 3:
				installApk();
				break;
			}
			super.handleMessage(msg);
		}
	};

	public class AdvItem {

		private String mIcon;
		private String mTitle;
		private String mDescription;
		private String mDownURL;
		private String mDetail;
		private String mPackageName;
		private String mPackageSize;

		private ArrayList<String> mScreenShots = new ArrayList<String>();
	}

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {

		mMyBroadcastReceiverHelper = new BroadcastReceiverHelper();

		// The "package" data scheme is needed because package-added broadcasts carry a package:
		// URI, and a filter without a scheme would not match them.
		IntentFilter i = new IntentFilter();
		i.addAction(Intent.ACTION_PACKAGE_ADDED);
		i.addDataScheme("package");
		this.registerReceiver(mMyBroadcastReceiverHelper, i);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Stored as "width*height", e.g. "720*1280".
		MyApplication.FENBIAN = width + "*" + height;

		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		boolean enabled = wifiMgr.isWifiEnabled();
		// With Wi-Fi off, scans every interface and keeps the last non-loopback address found,
		// which may be IPv6. A SocketException leaves MyApplication.IPS unchanged.
		if (enabled == false) {
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							MyApplication.IPS = inetAddress.getHostAddress()
									.toString();
						}
					}
				}
			} catch (SocketException ex) {

			}
		} else {
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			String ip = intToIp(ipAddress);
			Log.i("moreten", ip);
			MyApplication.IPS = ip;
		}
		try {
			// The window flags and the no-title feature must be requested before any content view
			// is set, so they come before super.onCreate and setContentView.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题栏

			super.onCreate(savedInstanceState);

			locationManager = (LocationManager) getSystemService(contextService);

			MyApplication.WandH = this
					.getLocation(this.getApplicationContext());
			// Starts the offer fetch on a worker thread and returns at once; rows arrive later
			// through runOnUiThread.
			InitAdvertiser(this);

			MResource.getIdByName(getApplication(), "layout",
					"advercustom");
			setContentView(R.layout.advercustom);

			MResource.getIdByName(getApplication(), "id",
					"et_item1");
			mTextView = (TextView) findViewById(R.id.et_item1);
			if (mTextView != null) {

				MResource.getIdByName(getApplication(), "string",
						"adtitle");
				getResources().getString(R.string.adtitle);
				// The title comes from the launching intent's "title" extra. Without extras the
				// text view is set to "".
				String strTitle = "";
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					strTitle = extras.getString("title");
				}

				mTextView.setText(strTitle);
			}

			mActivity = this;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The null check and reset keep a second call from unregistering the receiver twice.
		if (null != mMyBroadcastReceiverHelper) {
			this.unregisterReceiver(mMyBroadcastReceiverHelper);
			mMyBroadcastReceiverHelper = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the first Back press so it does not close this screen. Only repeated key events
		// fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		isResume = true;
		isStop = false;
		MyApplication.getInstance().callShowCallBack();

		// Once MyApplication.mActived is set, records installed packages for the active package
		// name, returns RESULT_OK with extra actived=1 and closes the screen.
		if (MyApplication.mActived) {
			PackageManager packageManager = this.getPackageManager();
			MyApplication.getInstance(this).AddInstalledPackages(
					packageManager,
					MyApplication.getInstance()
							.getActivedpackageName());
			Bundle bundle = new Bundle();
			bundle.putInt("actived", 1);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	protected void onStop() {
		super.onStop();
		isResume = false;
		isStop = true;
	}

	@Override
	protected void setAdapter() {
		mAdapter = new AdvertiserListAdapter(this, mContentList);
		this.setListAdapter(mAdapter);
	}

	/**
	 * On a new thread, reports status "2" to the server, then GETs urlstring with a 5 s connect
	 * timeout. On a 200 reply it streams the body into getFile(urlstring) in 1 KB chunks, posting
	 * code 6 after each chunk, then clears download state and calls installApk on the UI thread. A
	 * non-200 reply or an I/O error clears mCurrentMessage. The returned value is mFile as it is
	 * when the thread starts.
	 */
	private File downApk(final Activity activity, final String urlstring) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MyApplication.SaveActiveInfoToServer(activity, "2");
					URL url = new URL(urlstring);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5 * 1000);
					int code = conn.getResponseCode();
					if (code == 200) {// 服务器响应成功

						mFileLength = conn.getContentLength();
						InputStream is = conn.getInputStream();
						// Code 5 has no case in mHandler; its only effect is to keep
						// mCurrentMessage nonzero.
						sendMessage(5);
						if (is != null) {
							mFile = getFile(urlstring);
							FileOutputStream fo = new FileOutputStream(mFile);
							// 缓存
							byte buf[] = new byte[1024];
							// 写入到文件中

							mDownedFileLength = 0;
							do {
								// 循环读取
								int numread = is.read(buf);
								if (numread == -1) {
									break;
								}

								fo.write(buf, 0, numread);
								mDownedFileLength += numread;
								Log.i("-------->", mDownedFileLength + "");
								sendMessage(6);
							} while (true);
							fo.close();
							fo.flush();
							is.close();
							// Readable by all (ownerOnly is false) so the package installer, a
							// different app, can open the file in this app's private files
							// directory.
							mFile.setReadable(true, false);// 安装程序可读，他人不可改写
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Marks that no download is in progress and drops the shared
									// progress bar reference.
									MyApplication.mnDownloading = -1;
									if (MyApplication.mProgressbar != null)
										MyApplication.mProgressbar
												.setVisibility(View.VISIBLE);
									MyApplication.mProgressbar = null;
									mCurrentMessage = 0;
									installApk();
								}
							});
						}
					} else {
						mCurrentMessage = 0;
					}

				} catch (MalformedURLException e) {
					mCurrentMessage = 0;
					e.printStackTrace();
				} catch (IOException e) {
					mCurrentMessage = 0;
					e.printStackTrace();
				}
			}
		});
		thread.start();
		return mFile;
	}

	private File getFile(String urlstring) {
		String path = getFilesDir().getAbsolutePath();
		File file = new File(path, getFilePath(urlstring));
		return file;
	}

	private String getFilePath(String urlstring) {

		return urlstring.substring(urlstring.lastIndexOf("/"),
				urlstring.length());

	}

	/**
	 * Picks the best enabled provider for fine accuracy and low power, with no altitude or
	 * bearing, and reads only its last known fix; no updates are requested. Returns
	 * "longitude*latitude", e.g. "116.3*39.9", or the string "null" when there is no provider or
	 * no fix.
	 */
	private static String getLocation(Context context) {
		// 定义Criteria对象
		Criteria criteria = new Criteria();
		// 设置精度
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 不需要海拔
		criteria.setAltitudeRequired(false);
		// 不需要方向
		criteria.setBearingRequired(false);
		// 允许产生费用
		criteria.setCostAllowed(true);
		// 设置电力要求为：低功耗
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		// 获取最佳提供者
		String provider = locationManager.getBestProvider(criteria, true);

		// 获取位置信息
		Location location = provider == null ? null : locationManager
				.getLastKnownLocation(provider);

		String strLocation = "null";
		if (location != null) {
			// 不为空,返回经度*纬度
			double dLatitude = location.getLatitude();
			double dLongitude = location.getLongitude();

			strLocation = dLongitude + "*" + dLatitude;

		}

		return strLocation;
	}

	/**
	 * Reads the package name from the downloaded archive. If the file cannot be parsed as a
	 * package, info is null and nothing happens. Otherwise it stores the name, reports status "4"
	 * and hands the file to the system installer through ACTION_VIEW. Exceptions, including a null
	 * mFile, are only printed.
	 */
	private void installApk() {
		try {
			PackageInfo info = this.getPackageManager().getPackageArchiveInfo(
					mFile.getPath(), PackageManager.GET_ACTIVITIES);

			if (info != null) {
				MyApplication.SetInstallPackaName(info.packageName);

				MyApplication.SaveActiveInfoToServer(mActivity, "4");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(mFile),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}
		} catch (Exception e) {
			String message = String.valueOf(e.getMessage());
			System.out.println(message);
		}
	}

	/**
	 * The Wi-Fi address int holds the first octet in its low byte. Example: 0x0100A8C0 gives
	 * 192.168.0.1.
	 */
	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * On a new thread, POSTs the URL-encoded detail request to getServerUrl() and URL-decodes the
	 * reply. It copies each known key that is present into a Bundle and opens AdDetailActivity
	 * with it. A non-200 reply prints the status line; on any error the exception is printed and
	 * nothing opens.
	 */
	public void GetAdDetailContents(final String packagename) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = getServerUrl();
					HttpPost post = new HttpPost(url);
					JSONObject jsBody = AdActivity.GetAdDetailJson(packagename);
					if (jsBody != null) {
						StringEntity strBody = new StringEntity(
								URLEncoder.encode(jsBody.toString()));
						strBody.setContentEncoding("UTF-8");
						strBody.setContentType("application/json");
						post.setEntity(strBody);
					}

					HttpResponse response = new DefaultHttpClient()
							.execute(post);
					if (response.getStatusLine().getStatusCode() == 200) {
						String json = EntityUtils.toString(response.getEntity());

						if (json != null) {
							json = URLDecoder.decode(json);
							JSONObject all = new JSONObject(json);
							Intent i = new Intent();
							i.setClass(AdActivity.this, AdDetailActivity.class);
							Bundle bundle = new Bundle();
							if (all.has("Thumbnail"))
								bundle.putString("Thumbnail",
										all.getString("Thumbnail"));
							if (all.has("Coolword"))
								bundle.putString("Coolword",
										all.getString("Coolword"));
							if (all.has("Info"))
								bundle.putString("Info", all.getString("Info"));
							if (all.has("DownURL"))
								bundle.putString("DownURL",
										all.getString("DownURL"));
							if (all.has("Detail"))
								bundle.putString("Detail",
										all.getString("Detail"));
							if (all.has("PackageName"))
								bundle.putString("PackageName",
										all.getString("PackageName"));
							if (all.has("PackageSize"))
								bundle.putString("PackageSize",
										all.getString("PackageSize"));
							// Stored as a count plus keys "ScreenShots-0", "ScreenShots-1" and so
							// on. A two-element array yields ScreenShots=2 and two keyed strings.
							if (all.has("ScreenShots")) {
								JSONArray array = new JSONArray(
										all.getString("ScreenShots"));
								int count = array.length();
								bundle.putInt("ScreenShots", count);
								for (int j = 0; j < count; j++) {
									bundle.putString(
											String.format("ScreenShots-%d", j),
											array.getString(j));
								}
							}

							i.putExtras(bundle);
							startActivity(i);
						}
					} else {
						String string = response.getStatusLine().toString();
						System.out.println(string);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	public void SetDownloadURL(String url) {
		mDownLoadUrl = url;
	}

	public String GetDownloadURL() {
		return mDownLoadUrl;
	}

	/**
	 * On a new thread, clears the advertiser list in MyApplication, POSTs the offer request and
	 * adds one IconTextListItem for each element of the returned JSON array.
	 */
	public void InitAdvertiser(final IconTextListActivity activity) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				MyApplication.getInstance(activity).ClearAdvertiser();
				String url = MyApplication.getInstance()
						.GetOfferServerUrl();
				HttpPost post = new HttpPost(url);
				try {
					JSONObject jsBody = MyApplication.GetAdvJson();
					if (jsBody != null) {
						StringEntity strBody = new StringEntity(
								URLEncoder.encode(jsBody.toString()));
						strBody.setContentEncoding("UTF-8");
						strBody.setContentType("application/json");
						post.setEntity(strBody);
					}

					HttpResponse response = new DefaultHttpClient()
							.execute(post);
					if (response.getStatusLine().getStatusCode() == 200) {
						String json = EntityUtils.toString(response.getEntity());
						if (json != null) {
							json = URLDecoder.decode(json);
							JSONArray array = new JSONArray(json);
							int count = array.length();
							for (int i = 0; i < count; i++) {
								IconTextListItem item = new IconTextListItem();
								JSONObject aObject = array.getJSONObject(i);
								// Thumbnail0 wins over Thumbnail when both are present.
								if (aObject.has("Thumbnail0"))
									item.SetThumbnail(aObject
											.getString("Thumbnail0"));
								else if (aObject.has("Thumbnail"))
									item.SetThumbnail(aObject
											.getString("Thumbnail"));

								if (aObject.has("Title"))
									item.SetTitle(aObject.getString("Title"));
								if (aObject.has("Description"))
									item.SetDescription(aObject
											.getString("Description"));
								if (aObject.has("DownURL"))
									item.SetDownURL(aObject.getString("DownURL"));
								if (aObject.has("Detail"))
									item.SetDetail(aObject.getString("Detail"));
								if (aObject.has("PackageName"))
									item.SetPackageName(aObject
											.getString("PackageName"));
								if (aObject.has("PackageSize"))
									item.SetPackageSize(aObject
											.getString("PackageSize"));
								MyApplication.getInstance(activity)
										.AddAdvertiser(item);
							}

							// Rows are built from the whole advertiser list held in MyApplication.
							// Each row is a map keyed by thumb_url, title, description,
							// download_url, detail_url, packagename and packageSize, which the
							// click handlers read back by position.
							List<IconTextListItem> advList = MyApplication
									.getInstance(activity).GetAdvertiserList();
							final ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
							for (int j = 0; j < advList.size(); j++) {
								IconTextListItem advItem = advList.get(j);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("thumb_url", advItem.GetThumbnail());
								map.put("title", advItem.GetTitle());
								map.put("description",
										advItem.GetDescription());
								map.put("download_url", advItem.GetDownURL());
								map.put("detail_url", advItem.GetDetail());
								map.put("packagename",
										advItem.GetPackageName());
								map.put("packageSize",
										advItem.GetPackageSize());
								contents.add(map);
							}
							// 列表数据只在UI线程修改并通知
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mContentList.addAll(contents);
									mAdapter.setContent(mContentList);
									mAdapter.notifyDataSetChanged();
								}
							});
							// Code 10 makes mHandler notify the adapter again and resets
							// mCurrentMessage to 0, which frees the click handlers.
							sendMessage(10);
						}
					} else {
						String string = response.getStatusLine().toString();
						System.out.println(string);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.getMessage().toString();
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Left empty; rows come from InitAdvertiser instead.
	 */
	@Override
	public void GetContents() {
	}

	/**
	 * Ignored while mCurrentMessage is nonzero. The row's packagename is saved in
	 * MyApplication.mInstallPackageName before the detail request starts; an empty name does
	 * nothing.
	 */
	public void OnClickDetail(int position) {
		if (mCurrentMessage == 0) {
			HashMap<String, String> item = mContentList.get(position);
			String packagename = item.get("packagename");
			if (!packagename.isEmpty()) {
				MyApplication.mInstallPackageName = packagename;
				GetAdDetailContents(packagename);
			}
		}
	}

	@Override
	public void OnClickCaption(int position) {
		super.OnClickCaption(position);
		OnClickDetail(position);
	}

	@Override
	public void OnClickDescription(int position) {
		super.OnClickDescription(position);
		OnClickDetail(position);
	}

	/**
	 * Ignored while busy. Otherwise stores the row's download_url and posts code 2, which starts
	 * downApk on the handler's thread.
	 */
	@Override
	public void OnClickButton(int position) {
		if (mCurrentMessage == 0) {
			HashMap<String, String> item = mContentList.get(position);
			String downloadUrl = item.get("download_url");
			SetDownloadURL(downloadUrl);
			sendMessage(2);
		}
	}

	/**
	 * Sets mCurrentMessage before posting, so the busy marker is already set when this returns,
	 * even though the handler runs later.
	 */
	public void sendMessage(int code) {
		mCurrentMessage = code;
		Message msg = new Message();
		msg.what = code;
		mHandler.sendMessage(msg);
	}
}
