/*
 * Application subclass that acts as a store shared across the process. onCreate records the
 * running object as the shared instance and creates the toast handler, the activity list and the
 * preferences. It also holds device and reporting fields behind getters and setters, keeps static
 * maps and lists created on first use, and counts nested wake-lock and Wi-Fi-lock requests.
 * showToast and getActivityList depend on onCreate having run first. Static fields are shared by
 * all callers, while instance fields belong to the object that getInstance returns.
 */
package com.solvetix.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class MyApp extends Application {
	private int countLoadApk = 0;
	private WifiManager.WifiLock wifiLock = null;
	private PowerManager.WakeLock mwakeLock = null;
	/**
	 * These flags count outstanding acquire calls. The real lock is taken on the first call and
	 * released when the count drops back to zero.
	 */
	private int mWiFiFlag = 0;
	private int mPowerFlag = 0;
	private static MyApp mInstance = null;

	private int loadAppCnt = 0;

	public static SharedPreferences shared;

	public Handler mhandler;
	// 返回pkg->NotificationManager的list，用于控制和快速管理自己下载安装的应用的notification。 

	public static HashMap<String, NotificationManager> notifylist = new HashMap<String, NotificationManager>();
	public static int nmid = 0;


	/**
	 * 当前加载到第几页
	 */
	public static  HashMap<Integer, String> pageMap;
	/**
	 * 前面过滤的页面，如果list超过下页，就把这个list的前面过滤掉
	 */
	public static  HashMap<Integer, String> pagePastMap;

	/**
	 * 当前所有已加载完毕的apk
	 */
	private static  HashMap<String, String> loadApp;

	/**
	 * 当前所有已安装app
	 */
	public static  HashMap<String, String> loadApps;



	/**
	 * 当前正在加载的app,主要为checkVo中的m_pkgname,用于修改LoadApp的状态值
	 */
	private String pkgName_NowLoad;
	private String adId_NowLoad;

	public static List<String> detailPageList;
	private ArrayList<Activity> activityList;
	private String location;// 上报定位数据
	private String imei; // 上报设备号
	private String market; // 上报市场渠道
	private String sys_version; // 上报操作系统版本
	private String ver_code; // 上报客户端版本
	private String app_pkgname; // 上报应用包名
	private String section_id;
	private String ip;
	private String network; // 上报客户端联网类型
	private String operator; // 运营商
	private String resolution; // 分辨率 
	

	/**
	 * MyApp单例模式
	 */
	public static MyApp getInstance() {
		// Until onCreate stores the running Application, this creates a plain MyApp. onCreate
		// later overwrites the field.
		if (null == mInstance){
			mInstance = new MyApp();
		}
		return mInstance;
	}



	/*
	 *  初始化ImageLoader
	 */
	public static void initImageLoader(Context context) {
	}

	private MyHandler mHandler;

	/**
	 * Calls the Handler constructor with no arguments, which binds it to the Looper of the thread
	 * that creates it. Since it is created in onCreate, that is the main thread, so toasts show
	 * there whichever thread sends the message.
	 */
	static class MyHandler extends Handler {

		private Context mAppContext;
		public static final int MSG_TOAST = 1;
		public static final int MSG_IMAGE_TOAST = 2;

		public MyHandler(Context context) {
			mAppContext = context;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TOAST:
				// A null obj becomes the text "null" rather than causing a failure.
				String text = String.valueOf(msg.obj);
				Toast.makeText(mAppContext, text, Toast.LENGTH_SHORT).show();
				break;
			case MSG_IMAGE_TOAST:
				Bitmap b = (Bitmap) msg.obj;
				ImageView image = new ImageView(mAppContext);
				image.setImageBitmap(b);
				Toast toast = new Toast(mAppContext);
				toast.setView(image);
				toast.show();
				break;
			}
		}
	}

	public ArrayList<Activity> getActivityList() {
		return activityList;
	}

	// 获取广告ID与获取包名的get、set方法 下载和被下载都用
	public String getAdId_NowLoad() {
		return adId_NowLoad;
	}

	public String getApp_pkgname() {
		return app_pkgname;
	}

	public int getCountLoadApk() {
		// Post-increment returns the current value and then adds one, so calls made from the start
		// give 0, 1, 2.
		return countLoadApk++;
	}

	public List<String> getDetailPageList() {
		// This getter and the other collection getters never return null. If a setter stores null,
		// the next get replaces it with a new empty collection.
		if (detailPageList == null) {
			detailPageList = new ArrayList<String>();
		}
		return detailPageList;
	}

	public String getImei() {
		return imei;
	}

	public String getIp() {
		return ip;
	}

	public HashMap<String, String> getLoadApp() {
		if (loadApp == null)
		{
			loadApp = new HashMap<String, String>();
		}
		return loadApp;
	}

	public int getLoadAppCnt() {
		return loadAppCnt;
	}

	public HashMap<String, String> getLoadApps() {
		if (loadApps == null) {
			loadApps = new HashMap<String, String>();
		}
		return loadApps;
	}

	public String getLocation() {
		return location;
	}

	public String getMarket() {
		return market;
	}

	public String getNetwork() {
		return network;
	}

	public String getOperator() {
		return operator;
	}

	@SuppressLint("UseSparseArrays") public HashMap<Integer, String> getPageMap() {
		if (pageMap == null) {
			// Stores a LinkedHashMap, so iteration follows insertion order even though the
			// declared type is HashMap.
			pageMap = new LinkedHashMap<Integer, String>();
		}
		return pageMap;
	}
	
	public HashMap<Integer, String> getPagePastMap() {
		if (pagePastMap == null) {
			pagePastMap = new LinkedHashMap<Integer, String>();
		}
		return pagePastMap;
	}
	// 获取当前需要安装或下载的应用的包名
	public String getPkgName_NowLoad() {
		return pkgName_NowLoad;
	}
	
	public String getResolution() {
		return resolution;
	}

	public String getSection_id() {
		return section_id;
	}

	public String getSys_version() {
		return sys_version;
	}

	public String getVer_code() {
		return ver_code;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this; // 上下文赋值
		mHandler = new MyHandler(this);
		activityList = new ArrayList<Activity>();
		// MODE_MULTI_PROCESS makes these preferences pick up changes written by other processes.
		shared = this.getSharedPreferences("updateinfo", Context.MODE_MULTI_PROCESS);
		initImageLoader(getApplicationContext());
	}

	public void releaseWakeLock() {
		// Each release cancels one acquire, and releases made while the count is zero are ignored.
		// The lock is freed only when the count reaches zero and the lock is still held.
		if (mPowerFlag >= 1) {
			mPowerFlag--;
			if (mPowerFlag <= 0 && mwakeLock != null && mwakeLock.isHeld()) {
				mwakeLock.release();
				// Clearing the field makes the next acquireWakeLock create a fresh lock.
				mwakeLock = null;
			}
		}
	}

	public void releaseWiFiLock() {
		if (mWiFiFlag >= 1) {
			mWiFiFlag--;
			if (mWiFiFlag <= 0 && wifiLock != null && wifiLock.isHeld()) {
				// Unlike the wake lock, the Wi-Fi lock object is kept after release, and the next
				// acquireWiFiLock reuses it.
				wifiLock.release();
			}
		}
	}

	public void setAdId_NowLoad(String adId_NowLoad) {
		this.adId_NowLoad = adId_NowLoad;
	}

	public void setApp_pkgname(String app_pkgname) {
		this.app_pkgname = app_pkgname;
	}

	public void setCountLoadApk(int countLoadApk) {
		this.countLoadApk = countLoadApk;
	}

	public void setDetailPageList(List<String> detailPageList) {
		MyApp.detailPageList = detailPageList;
	}


	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setLoadApp(HashMap<String, String> loadApp) {
		MyApp.loadApp = loadApp;
	}

	public void setLoadAppCnt(int loadAppCnt) {
		this.loadAppCnt = loadAppCnt;
	}

	public void setLoadApps(HashMap<String, String> loadApps) {
		MyApp.loadApps = loadApps;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setPageMap(HashMap<Integer, String> pagemap) {
		pageMap = pagemap;
	}

	public void setPagePastMap(HashMap<Integer, String> pagemap) {
		pagePastMap = pagemap;
	}
	// 修改当前需要安装或下载的应用的包名
	public void setPkgName_NowLoad(String pkgName_NowLoad) {
		this.pkgName_NowLoad = pkgName_NowLoad;
	}
	
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setSection_id(String section_id) {
		this.section_id = section_id;
	}

	public void setSys_version(String sys_version) {
		this.sys_version = sys_version;
	}

	public void setVer_code(String ver_code) {
		this.ver_code = ver_code;
	}

	public void showToast(int resId) {
		// Resolves the string resource and then routes the text through the handler, so it can be
		// called from any thread.
		showToast(getResources().getString(resId));
	}

	public void showToast(String text) {
		Message msg = mHandler.obtainMessage(MyHandler.MSG_TOAST);
		msg.obj = text;
		mHandler.sendMessage(msg);
	} 

	public void acquireWakeLock(){
		mPowerFlag++;
		// Only the first outstanding request creates and takes the lock, and later calls only
		// raise the count. For example, two acquires then two releases take the lock once and free
		// it once.
		if (mPowerFlag <= 1){
			if (mwakeLock == null){
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				mwakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
				mwakeLock.acquire();
			}
		}
	}

	public void acquireWiFiLock(){
		mWiFiFlag++;
		if (mWiFiFlag <= 1){
			if (wifiLock == null){
				WifiManager wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				wifiLock = wifimanager.createWifiLock(WifiManager.WIFI_MODE_FULL, "kanbox");
			}
			if (!wifiLock.isHeld()){
				// The lock's own reference counting is turned off, so a single release frees it.
				// The nesting is tracked by mWiFiFlag instead.
				wifiLock.setReferenceCounted(false);
				wifiLock.acquire();
			}
		}
	}
}
