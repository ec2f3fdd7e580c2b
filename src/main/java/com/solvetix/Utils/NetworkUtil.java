/*
 * Answers questions about connectivity and the radio: whether mobile or Wi-Fi is up, the type of
 * the active network, the mobile generation as a small number, a carrier code taken from the IMSI,
 * and a model-and-SDK string. It can also open the system settings screen. getNetWorkState
 * combines the checks: it tests availability first, then the mobile network, then Wi-Fi. The
 * TelephonyManager used for the network type is also kept in a public static field.
 */
package com.solvetix.Utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class NetworkUtil {
	public static TelephonyManager telephonyManager;

	/**
	 * Checks the mobile and Wi-Fi types separately instead of the active network, and counts
	 * CONNECTING as up. Mobile is tested first, so when both are up it prints the mobile message.
	 */
	public static boolean checkNetworkType(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan == null) {
			return false;
		} else {// 检查网络
			// getNetworkInfo gives null for a type the device lacks (no mobile data on a Wi-Fi-only
			// tablet); a missing type counts as not connected.
			NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
			NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
			if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
				System.out.println("手机网络");
				return true;
			} else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				System.out.println("WIFI");
				return true;
			} else {
				return false;
			}
		}
	}


	public static String getDeviceName() {
		String strSDKVersion = "";
		try {
			// Joins the model and the SDK level with an asterisk, so a model "X1" on SDK 19 gives
			// "X1*19".
			strSDKVersion = Build.MODEL + "*" + Build.VERSION.SDK;
		} catch (NumberFormatException e) {
		}
		return strSDKVersion;
	}


	/**
	 * 获取IMSI
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMSI(Context context) {
		String imsi = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getSubscriberId needs the phone-state permission. Any exception, such as a missing
			// permission, is printed and null is returned.
			imsi = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}

	public static int getMobileNetworkType(Context context) {
		// 获取TelephonyManager实例对象
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Maps the radio technology to a generation. 1xRTT, CDMA, EDGE and GPRS give 2; the EVDO
		// types, eHRPD, the HSPA variants and UMTS give 3; LTE gives 4; UNKNOWN gives 0; any type
		// not listed gives 3.
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT://1、1xRTT, cdma 2g
			return 2;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return 2;
		case TelephonyManager.NETWORK_TYPE_EDGE://2、EDGE(增强型数据率GSM演进) 2g
			return 2;
		case TelephonyManager.NETWORK_TYPE_EHRPD://3、EHRPD, 可看成3g
			return 3;
		case TelephonyManager.NETWORK_TYPE_EVDO_0://4、3g，
			return 3;
		case TelephonyManager.NETWORK_TYPE_EVDO_A://5、3g，
			return 3;
		case TelephonyManager.NETWORK_TYPE_EVDO_B://6、3g，
			return 3;
		case TelephonyManager.NETWORK_TYPE_GPRS://7、GPRS 2g
			return 2;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return 3;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return 3;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return 3;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return 3;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 4;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return 3;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return 0;
		default:
			return 3;
		}
	}

	/**
	 * 获取网络类型
	 * 
	 * @param context
	 * @return -1:无网络 0:未知 1:wifi 2:2G 3:3G 4:4G
	 */
	public static int getNetWorkState(Context context) {
		// Stays -1 when no network is available, or when the active network is neither mobile nor
		// Wi-Fi.
		int NetWorkState = -1;
		if (isNetworkAvailable(context)) {// 判断是否有网络
			if (isMobileNetwork(context)) {// 判断是否是手机网络
				// getMobileNetworkType returns only 0, 2, 3 or 4, so a result of 1 always means
				// Wi-Fi.
				NetWorkState = getMobileNetworkType(context);
			} else if (isWifiNetwork(context)) {// 判断是否是wifi 
				NetWorkState = 1;
			} 
		}
		return NetWorkState;

	}

	/**
	 * 根据IMSI号查询运营商
	 * 
	 * @param context
	 * @return -1：未知, 1：移动, 2：联通, 3：电信
	 */
	public static int getOperator(Context context) {
		try {
			// Compares the start of the IMSI with fixed five-digit prefixes: four of them give 1,
			// two give 2 and two give 3. A null IMSI or any other prefix gives -1.
			String IMSI = getIMSI(context);
			if (IMSI != null) {
				if (IMSI.startsWith("46007") || IMSI.startsWith("46000")
						|| IMSI.startsWith("46002") || IMSI.startsWith("46020")) {
					return 1;
				} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
					return 2;
				} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
					return 3;
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 判断是否是手机网络 true=是/false=否
	 */
	public static boolean isMobileNetwork(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan == null) {
			return false;
		} else {
			NetworkInfo activeNetInfo = conMan.getActiveNetworkInfo();
			// Only the active network's type counts, so this returns false while Wi-Fi is active
			// even if mobile data is also connected.
			if (activeNetInfo != null
					&& activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
			return false;
		}
	}

	// 判断是否有网络的方法
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (con == null) {
			return false;
		}
		NetworkInfo net = con.getActiveNetworkInfo();
		if (net == null) {
			return false;
		}
		// isAvailable can be true while not yet connected, unlike the isConnected check in
		// InternetUtils.
		return net.isAvailable();
	}

	/**
	 * 判断是否是WIFI网络 true=是/false=否
	 */
	public static boolean isWifiNetwork(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan == null) {
			return false;
		} else {
			NetworkInfo activeNetInfo = conMan.getActiveNetworkInfo();
			if (activeNetInfo != null
					&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
			return false;
		}
	}

	public static void openSetting(Activity activity) {
		Intent intent;
		// Above API 10 it opens the main settings screen. On older releases it opens the wireless
		// settings activity through an explicit component.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName component = new ComponentName( "com.android.settings","com.android.settings.WirelessSettings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");
		}
		activity.startActivity(intent);
	}

}
