/*
 * Static helpers for the push service. They read device and network facts from Android system
 * services, and scan installed packages' manifest metadata (appid_with_aoe_push, aoe_push_channel,
 * service_version) to find apps and register services on the same push channel. Channel filtering
 * compares against AoeConfig.pushLid, which initPushChannel fills lazily from this app's own
 * metadata, so each scanning method calls it before comparing. nextRequestId advances the shared
 * AoeConfig.msgSequence, and the hasX checks read other AoeConfig fields. Token, user-agent and
 * URL builders combine these pieces into strings.
 */
package com.cmcc.aoe.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.data.AppInfo;
import com.cmcc.aoe.push.AOEService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AoeUtils {

	/**
	 * Two-byte array whose first byte the static block sets to 1, while the second keeps Java's
	 * default of 0.
	 */
	public static byte[] flags = new byte[2];

	static {
		flags[0] = (byte) 1;
	}

	/**
	 * Scans running app processes for this pid. The loop does not stop early, so a later match
	 * wins, and with no match the result is the empty string.
	 */
	public static String getProcessNameByPid(Context context, int pid) {

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		String pName = "";

		for (ActivityManager.RunningAppProcessInfo rpi : list) {
			if (rpi.pid == pid) {
				pName = rpi.processName;
			}
		}

		return pName;

	}
	
	/**
	 * Maps a missing or empty aoe_push_channel value to "DEFAULT". Callers must pass an item whose
	 * metaData is non-null, which getAppsWithAoePush and getAppIdToPackageMap check first.
	 */
	private static String getPushChannelFromInfo(PackageItemInfo appInfo){
    	String pushChannel = appInfo.metaData.getString("aoe_push_channel");
    	if(pushChannel==null || pushChannel.length()<=0){
    		pushChannel = "DEFAULT";
    	}
    	return pushChannel;
    }

	/**
	 * Returns the SHA-256 digest of the UTF-8 bytes as 64 lowercase hex characters. If SHA-256 is
	 * unavailable it returns the input unchanged, and if UTF-8 is unsupported it returns null.
	 */
	public static String sha256Hex(String srcStr) {
		MessageDigest mDigest = null;
		try {
			mDigest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return srcStr;
		}
		try {
			mDigest.update(srcStr.getBytes("UTF-8"));
			byte byteBuffer[] = mDigest.digest();
			StringBuffer mBuffer = new StringBuffer();

			for (int i = 0; i < byteBuffer.length; i++) {
				int a = byteBuffer[i] & 0xFF;
				String s = Integer.toHexString(a);
				// Integer.toHexString drops leading zeros, so byte 0x0A gives "a"; padding it to
				// "0a" keeps every byte at two characters.
				if (s.length() == 1)
					mBuffer.append('0');
				mBuffer.append(s);
			}

			return mBuffer.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean hasAoiIp() {
		return (AoeConfig.aoiIp != null && AoeConfig.aoiIp.length() > 0);
	}

	/**
	 * True only when an active network exists and reports both available and connected; with no
	 * active network the result is false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		AoeLog.debug("AOESERVICES", "isNetworkAvailable START");
		boolean blnRet = false;
		ConnectivityManager cnnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cnnManager.getActiveNetworkInfo();
		
		if(info!= null && info.isAvailable() && info.isConnected()){
			AoeLog.debug("AOESERVICES", "NetworkInfo isAvailable() = " + info.isAvailable());
			AoeLog.debug("AOESERVICES", "NetworkInfo isConnected() = " + info.isConnected());
			blnRet = true;
		}
		
		return blnRet;
	}

	/**
	 * Looks through at most 100 running services for one with this class name whose package is on
	 * this app's push channel. A same-class service from a package on another channel is skipped,
	 * and the search goes on.
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean blnRet = false;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = manager
				.getRunningServices(100);

		if (runningServices.size() > 0) {
			// pushLid must be filled before the channel comparison below.
			initPushChannel(context);
			
			for (int i = 0; i < runningServices.size(); i++) {
				if (runningServices.get(i).service.getClassName().equals(
						serviceName)) {
					String curChannel = getChannelForPackage(context,runningServices.get(i).service.getPackageName());
					if(curChannel!=null && curChannel.equals(AoeConfig.pushLid)){
						blnRet = true;
						break;
					}
				}
			}
		}

		return blnRet;
	}

	/**
	 * Removes a leading "package:" and trims whitespace, so "package:com.example.app " becomes
	 * "com.example.app". Null, empty or unprefixed input comes back unchanged.
	 */
	public static String stripPackagePrefix(String packageUri) {
		if (packageUri != null && packageUri.length() > 0
				&& packageUri.startsWith("package:")) {
			return packageUri.substring("package:".length())
					.trim();
		}
		return packageUri;
	}

	/**
	 * Collects the ApplicationInfo of each installed package that declares appid_with_aoe_push and
	 * whose push channel equals AoeConfig.pushLid. Packages not found during the scan are printed
	 * and skipped.
	 */
	public static List getAppsWithAoePush(Context ctx) {
		List appInfoLst = new LinkedList();
		initPushChannel(ctx);
		List packageLists = ctx.getPackageManager().getInstalledPackages(0);

		for (int i = 0; i < packageLists.size(); i++) {
			try {
				ApplicationInfo appInfo = ctx.getPackageManager()
						.getApplicationInfo(
								((PackageInfo) packageLists.get(i)).packageName,
								PackageManager.GET_META_DATA);

				if (appInfo.metaData != null) {
					String appId = appInfo.metaData
							.getString("appid_with_aoe_push");
					String pushChannel = getPushChannelFromInfo(appInfo);
					if (appId != null && pushChannel !=null && pushChannel.equals(AoeConfig.pushLid)) {
						appInfoLst.add(appInfo);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return appInfoLst;
	}

	/**
	 * True when AoeConfig holds a non-null DES key of at least one byte; hasAoiIp and hasCsIp
	 * apply the same non-null, non-empty test to their addresses.
	 */
	public static boolean hasDesKey() {
		return (AoeConfig.getDesKey() != null && AoeConfig.getDesKey().length > 0);
	}

	/**
	 * Matches by exact process name; a null process list gives false rather than an exception.
	 */
	public static boolean isProcessRunning(Context context, String processName) {
		boolean blnRet = false;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager
				.getRunningAppProcesses();
		if (runningProcesses != null && runningProcesses.size() > 0) {
			for (int i = 0; i < runningProcesses.size(); i++) {
				if (runningProcesses.get(i).processName.equals(processName)) {
					blnRet = true;
					break;
				}
			}
		}
		return blnRet;
	}

	/**
	 * Finds the running service with this class name. It then searches the services answering the
	 * com.cmcc.aoe.push.Register action for the entry with the same package and class whose
	 * package is on this app's push channel. Returns null if none qualifies.
	 */
	public static ResolveInfo getRegisterServiceInfo(Context context,
			String serviceName) {
		ResolveInfo regServiceInfo = null;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = manager
				.getRunningServices(100);
		initPushChannel(context);
		
		if (runningServices.size() > 0) {
			for (int i = 0; i < runningServices.size(); i++) {
				if (runningServices.get(i).service.getClassName().equals(
						serviceName)) {
					ActivityManager.RunningServiceInfo runningService = runningServices.get(i);
					Intent intent = new Intent("com.cmcc.aoe.push.Register");
					List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
					for(int j=0;j<resolveInfos.size();j++){
						ResolveInfo resolveInfo = resolveInfos.get(j);
						if (resolveInfo.serviceInfo.packageName.equals(runningService.service.getPackageName()) &&
							resolveInfo.serviceInfo.name.equals(runningService.service.getClassName())) {
							String curChannel = getChannelForPackage(context,resolveInfo.serviceInfo.packageName);
							if(curChannel!=null && curChannel.equals(AoeConfig.pushLid)){
								regServiceInfo = resolveInfo;
								// This only leaves the inner resolve loop; the check below stops
								// the outer scan once a match is set.
								break;
							}
						}
					}

					if (regServiceInfo != null)
						break;
				}
			}
		}

		return regServiceInfo;
	}

	/**
	 * Maps each app ID declared in appid_with_aoe_push to its package, for installed apps on this
	 * app's push channel. A later app with the same ID replaces the earlier entry.
	 */
	public static HashMap getAppIdToPackageMap(Context context) {

		PackageManager pm = context.getPackageManager();
		initPushChannel(context);

		List allInstalledApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		final HashMap installedPackagesWithAOEInfo = new HashMap();
		for (Iterator iter = allInstalledApps.iterator(); iter.hasNext();) {
			ApplicationInfo element = (ApplicationInfo) iter.next();
			Bundle metaData = element.metaData;
			if (metaData != null) {
				String appid = metaData
						.getString("appid_with_aoe_push");
				String curChannel = getPushChannelFromInfo(element);
				if (curChannel!=null && curChannel.equals(AoeConfig.pushLid) && appid != null && appid.length() > 0) {
					int separator = appid.indexOf("(");
					int end = appid.indexOf(")");
					// Takes the text between "(" and ")". For "abc(123)", separator is 3 and end
					// is 7, giving "123". With no "(", separator is -1 and the substring starts at
					// 0; with no ")", it runs to the end.
					appid = appid.substring(separator + 1, end < 0 ? appid.length() : end);
					String pkg = element.packageName;
					AoeLog.debug("AOESERVICES", "installedPackagesWithAOEInfo appid = "
							+ appid);
					AoeLog.debug("AOESERVICES",
							"installedPackagesWithAOEInfo packageName = " + pkg);

					installedPackagesWithAOEInfo.put(appid,
							pkg);
				}
			}
		}

		return installedPackagesWithAOEInfo;
	}

	public static boolean hasCsIp() {
		return (AoeConfig.csIp != null && AoeConfig.csIp
				.length() > 0);
	}

	/**
	 * Advances the shared AoeConfig.msgSequence and returns it. Once Integer.MAX_VALUE has been
	 * returned, the next call resets the counter to 0 and returns 1, so the increment never
	 * overflows.
	 */
	public static int nextRequestId() {
		if (AoeConfig.msgSequence >= Integer.MAX_VALUE)
			AoeConfig.msgSequence = 0;

		AoeConfig.msgSequence++;

		return AoeConfig.msgSequence;
	}

	/**
	 * Returns package name, label and version name, or null when the package is not installed.
	 */
	public static AppInfo getPackageAppInfo(Context context, String packageName) {
		AppInfo appInfo = new AppInfo();
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo;
		try {
			pkgInfo = pm.getPackageInfo(packageName, 0);
			appInfo.packageName = pkgInfo.applicationInfo.packageName;
			appInfo.appName = pm.getApplicationLabel(pkgInfo.applicationInfo).toString();
			appInfo.versionName = pkgInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AoeLog.e("AOESERVICES", "getSelectedAppInfo e:" +e.toString());
			appInfo = null;
			e.printStackTrace();
		}

		return appInfo;
	}

	public static String getSubscriberIdIfAllowed(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String ret = null;
		if (telManager != null && isDeviceAllowed(context))
			ret = telManager.getSubscriberId();
		return ret;
	}

	public static boolean isDeviceAllowed(Context context) {
		return false;
	}

	public static String getDeviceId(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String ret = null;
		if (telManager != null)
			ret = telManager.getDeviceId();
		return ret;
	}

	/**
	 * Null when the Wi-Fi service or its connection info is unavailable.
	 */
	public static String getMacAddress(Context context) {
		String ret = null;
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null)
				ret = info.getMacAddress();
		}
		return ret;
	}

	/**
	 * Hashes the device ID, or the Wi-Fi MAC when the ID is null, joined with the current time to
	 * the second, so calls in different seconds give different tokens. An empty device ID, or a
	 * null ID with no MAC, gives null.
	 */
	public static String generateDeviceToken(Context context) {
		String ret = null;
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String date = sDateFormat.format(new Date(System.currentTimeMillis()));
		String deviceId = AoeUtils.getDeviceId(context);

		if (deviceId == null) {
			String macAddr = AoeUtils.getMacAddress(context);
			if (macAddr != null)
				ret = AoeUtils.sha256Hex(macAddr.concat(date));
		} else if (deviceId.length() > 0) {
			ret = AoeUtils.sha256Hex(deviceId.concat(date));
		}

		return ret;
	}
	
	/**
	 * Returns the fixed "1.0" whatever context is passed; getUserAgent uses it as the AOIP field.
	 */
	public static String getSdkVersion(Context context) {
		return "1.0";
	}

	/**
	 * No space is inserted, so a release of "9" yields "Android9".
	 */
	public static String getOsVersion() {
		return "Android" + Build.VERSION.RELEASE;
	}

	public static String getDeviceModel(Context context) {
		return Build.MODEL;
	}

	/**
	 * Formats the default display as width*height in pixels, for example "1080*1920".
	 */
	public static String getScreenResolution(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
	}

	public static String getSubscriberId(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String ret = null;
		if (telManager != null)
			ret = telManager.getSubscriberId();
		return ret;
	}
	
	/**
	 * Builds "UA: AOIP=<sdk>;OS=<os>;DEV=<model>;SCREEN=<w*h>". It appends ";IMSI=<id>" only when
	 * a non-empty subscriber ID is available.
	 */
	public static String getUserAgent(Context context) {
		String userAgent = "UA: AOIP=" + getSdkVersion(context) + ";OS="
				+ getOsVersion() + ";DEV=" + getDeviceModel(context)
				+ ";SCREEN=" + getScreenResolution(context);

		String subscriberId = getSubscriberId(context);
		if (subscriberId != null && subscriberId.length() > 0) {
			userAgent = userAgent + ";";
			userAgent = userAgent + "IMSI=";
			userAgent = userAgent + subscriberId;
		}

		return userAgent;
	}
	
	/**
	 * Looks the package up by name. An unknown package, or a missing or empty value, both map to
	 * "DEFAULT", so a returned channel is never null or empty.
	 */
	private static String getChannelForPackage(Context context, String packageName){
		PackageManager pckMgr = context.getPackageManager();
		String pushChannel = null;
		try {
			ApplicationInfo appInfo = pckMgr.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			pushChannel = appInfo.metaData.getString("aoe_push_channel");
        } catch (PackageManager.NameNotFoundException e) {
	       e.printStackTrace();
	       pushChannel = "";
        }
        if(pushChannel == null || pushChannel.length()<=0){
      	  pushChannel = "DEFAULT";
        }
		
		return pushChannel;
	}
	
	// Picks the highest-versioned register service on this push channel; ties go to the oldest installed package.
	public static ResolveInfo getLatestRegisterService(Context context) {
		ResolveInfo serviceInfo = null;
		Intent intent = new Intent("com.cmcc.aoe.push.Register");
		PackageManager pm = context.getPackageManager();

		List<ResolveInfo> services = pm.queryIntentServices(intent,
				PackageManager.GET_META_DATA);
		AoeLog.info("AOESERVICES", "[getLastService] services:"+services);
		initPushChannel(context);
		// Starts at 0, and only a strictly greater version replaces it. So among equal versions
		// the first listed wins in this pass, and services whose version is 0 or absent (getFloat
		// gives 0) are never picked here.
		float version = 0;
		for (int i = 0; i < services.size(); i++) {
			ResolveInfo _serviceInfo = services.get(i);
			float _version = _serviceInfo.serviceInfo.metaData.getFloat("service_version");
			if (_version > version) {
				String pushChannel = getChannelForPackage(context, _serviceInfo.serviceInfo.packageName);
				if(pushChannel!=null && pushChannel.equals(AoeConfig.pushLid)){
					version = _version;
					serviceInfo = _serviceInfo;
				}
			}
		}
		
		// Gathers every same-channel service sharing the winning version. For example, A and B at
		// 2.0 on this channel and C at 3.0 on another give version 2.0 and the list [A, B].
		List<ResolveInfo> latestServices = new LinkedList<ResolveInfo>();
		for (ResolveInfo resolveInfo : services) {
            float _version = resolveInfo.serviceInfo.metaData.getFloat("service_version");
            if(_version==version){
            	String pushChannel = getChannelForPackage(context, resolveInfo.serviceInfo.packageName);
    			if(pushChannel!=null && pushChannel.equals(AoeConfig.pushLid)){
    				latestServices.add(resolveInfo);
    			}
            }
		}
		
		// Keyed by the apk file's last-modified time. It is filled only when two or more
		// candidates tie, and only for packages also returned by getAppsWithAoePush. Two apks with
		// the same time keep only the last one put.
		Map<Long,ResolveInfo> map = new HashMap<Long,ResolveInfo>();
		if(latestServices!=null &&latestServices.size()>1){
			List<ApplicationInfo>  appInfos = getAppsWithAoePush(context);
			AoeLog.info("AOESERVICES", "appInfos.size"+appInfos.size());
			for(ResolveInfo resolveInfo : latestServices){
				for(ApplicationInfo appInfo: appInfos){
					if(resolveInfo.serviceInfo.packageName.equals(appInfo.packageName)){
						String dir = appInfo.sourceDir;
						File file = new File(dir);
						Long lastModify = file.lastModified();
						map.put(lastModify, resolveInfo);
						AoeLog.info("AOESERVICES", "[getLastService] appInfo.packageName:"+appInfo.packageName);
						AoeLog.info("AOESERVICES", "[getLastService] modify time:"+lastModify);
					}
				}
			}
		}
		// Picks the smallest time, so the earliest-modified apk replaces the first-pass choice.
		if(!map.isEmpty()){
			Set<Long> times = map.keySet();
			AoeLog.info("AOESERVICES", "map.size:"+map.size());
			Iterator<Long> iter = times.iterator();
			Long minModifyTime = iter.next();
			while(iter.hasNext()){
				Long next = iter.next();
				if(next<minModifyTime){
					minModifyTime = next;
				}
			}
			serviceInfo = map.get(minModifyTime);
		}

		AoeLog.info("AOESERVICES", "[getLastService] version:"+version);
		// If nothing matched the channel, falls back to the first resolved service whatever its
		// channel; with no services at all the result is null.
		if (serviceInfo == null && services.size() > 0) {
			serviceInfo = services.get(0);
			AoeLog.info("AOESERVICES", "[getLastpackagename]:"+serviceInfo.serviceInfo.packageName);
		}

		return serviceInfo;
	}

	/**
	 * Returns false only when the active network is type 0 (mobile) and its country ISO is not
	 * "cn". Wi-Fi or no active network keeps the default true.
	 */
	public static boolean isChinaNetwork(Context context) {
		boolean blnRet = true;
		AoeLog.debug("AOESERVICES", "checkNetWorkCountry START");
		
		ConnectivityManager cnnManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cnnManager.getActiveNetworkInfo();
		if (info != null && info.getType() == 0) {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String countryIso = telManager.getNetworkCountryIso();
			String countryOpr = telManager.getNetworkOperator();
			AoeLog.info("AOESERVICES", "checkNetWorkCountry countryIso = "+ countryIso);
			AoeLog.info("AOESERVICES", "checkNetWorkCountry countryOpr = "+ countryOpr);

			if (!countryIso.equals("cn")) {
				blnRet = false;
			}
		}
		
		AoeLog.debug("AOESERVICES", "checkNetWorkCountry END, ret = "+ blnRet);
		return blnRet;
	}

	/**
	 * Reads this app's appid_with_aoe_push value and returns the text inside the parentheses, so
	 * "abc(123)" gives "123". A missing or empty value, or an unknown package, yields the empty
	 * string.
	 */
	public static final String getAppId(Context context) {
		String appId = "";

		String pckName = context.getPackageName();
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(pckName, PackageManager.GET_META_DATA);

			if (null != appInfo) {
				String metaValue = appInfo.metaData.getString("appid_with_aoe_push");
				if (null == metaValue || metaValue.length() <= 0)
					return appId;

				int sPos = metaValue.indexOf("(");
				int ePos = metaValue.indexOf(")");
				if (ePos < 0)
					ePos = metaValue.length();

				// The pre-increment moves past "(", and when there is none it turns -1 into 0, so
				// the whole value up to ")" is used.
				appId = metaValue.substring(++sPos, ePos);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appId;
	}

	/**
	 * Returns the service_version metadata of this package's AOEService as text, so 2.0 becomes
	 * "2.0"; if the component is not found the result is empty.
	 */
	public static String getAoeVersion(Context context) {
		String ret = "";
		ComponentName comp = new ComponentName(context, AOEService.class);
		ServiceInfo svcInfo = null;
		try {
			svcInfo = context.getPackageManager().getServiceInfo(comp,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			AoeLog.e("AOESERVICES", "getAOEVersion e:" +e.toString());
			e.printStackTrace();
		}

		if (svcInfo != null)
			ret = String.valueOf(svcInfo.metaData
					.getFloat("service_version"));

		return ret;
	}

	/**
	 * Lists installed packages without the FLAG_SYSTEM bit. The masked value is either 0 or the
	 * positive flag, so <= 0 means not a system app.
	 */
	public static List getNonSystemApps(Context context) {
		List ret = new ArrayList();

		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				AppInfo appInfo = new AppInfo();
				appInfo.packageName = packageInfo.applicationInfo.packageName;
				appInfo.appName = pm
						.getApplicationLabel(packageInfo.applicationInfo)
						.toString();
				appInfo.versionName = packageInfo.versionName;

				ret.add(appInfo);
			}
		}

		return ret;
	}

	/**
	 * Returns this app's aoe_push_channel value. A missing value becomes "DEFAULT", but an empty
	 * value or a not-found package leaves the empty string.
	 */
	public static String getAoePushChannel(Context context) {
		AoeLog.info("AOESERVICES", "getAOEPushChannel START");

		String pckName = context.getPackageName();
		String pushChannel = "";
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(pckName, PackageManager.GET_META_DATA);
			if (null != appInfo) {
				pushChannel = appInfo.metaData.getString("aoe_push_channel");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if(pushChannel == null)
			pushChannel = "DEFAULT";
		
		AoeLog.info("AOESERVICES", "getAOEPushChannel pushChannel:" + pushChannel);
		AoeLog.info("AOESERVICES", "getAOEPushChannel END");

		return pushChannel;
	}
	
	/**
	 * Fills AoeConfig.pushLid on first use and keeps it afterwards. If the lookup returns an empty
	 * string, pushLid stays empty and the next call tries again.
	 */
	public static void initPushChannel(Context context) {
		if(AoeConfig.pushLid==null || AoeConfig.pushLid.length()<=0){
			AoeConfig.pushLid = getAoePushChannel(context);
		}
	}
	
	/**
	 * Appends the channel and a slash to AoeConfig.ROOT_DIR for any channel except "DEFAULT", so
	 * channel "abc" gives ROOT_DIR + "abc/". The default channel uses ROOT_DIR alone.
	 */
	public static String buildBaseUrl(Context context) {
		String url = AoeConfig.ROOT_DIR;
		initPushChannel(context);
		if(AoeConfig.pushLid!=null && !AoeConfig.pushLid.equals("DEFAULT")){
			url += AoeConfig.pushLid;
			url += "/";
		}
		return url;
	}

}
