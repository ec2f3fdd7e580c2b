package com.cmcc.aoe.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.data.ByteUtils;

/**
 * The push service's settings, all in one preference file.
 */
public class PreferenceHelper {

	/**
	 * MODE_PRIVATE: the file is readable only by this app.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("aoe_push", Context.MODE_PRIVATE);
	}

	public static void putStringPref(Context context, String key, String value) {
		// commit writes to disk before returning, so every setter here blocks on that write.
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getStringPref(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void saveLongPref(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static long getLongPref(Context context, String key) {
		// -1 means the key was never saved.
		return prefs(context).getLong(key, -1);
	}

	public static void setSendSmsFlag(Context context, boolean sent) {
		// The in-memory copy is updated before the file, so AoeConfig sees the value at once.
		AoeConfig.regSmsSent = sent;
		prefs(context).edit().putBoolean("RegSmsSent", sent).commit();
	}

	public static boolean getSendSmsFlag(Context context) {
		return prefs(context).getBoolean("RegSmsSent", false);
	}

	// Drops the address server's answer, so the next start registers at DNS again.
	public static void clearSettings(Context context) {
		AoeConfig.aoiIp = "";
		AoeConfig.csIp = "";
		prefs(context).edit().remove(AoeConfig.aoiAddressKey).remove(AoeConfig.aoiPortKey)
				.remove(AoeConfig.sslPortKey).remove(AoeConfig.logUrlKey).remove("CsIp").commit();
	}

	/**
	 * Clears both the in-memory key and the stored one.
	 */
	public static void clearDesKey(Context context) {
		AoeConfig.setDesKey(null);
		prefs(context).edit().remove("DesKey").commit();
	}

	public static void saveDesKey(Context context, byte[] key) {
		// Writes only the stored copy. AoeConfig's in-memory key is left unchanged here.
		prefs(context).edit().putString("DesKey", ByteUtils.bytesToHex(key)).commit();
	}

	public static byte[] getDesKey(Context context) {
		String hex = prefs(context).getString("DesKey", null);
		return hex == null ? null : ByteUtils.hexToBytes(hex);
	}

	public static void setUploadUaEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean("UploadUa", enabled).commit();
	}

	public static boolean isUploadUaEnabled(Context context) {
		return prefs(context).getBoolean("UploadUa", false);
	}

	/**
	 * Tokens are kept per app under "Token_" plus the app id. A null appId gives the key
	 * "Token_null".
	 */
	public static void saveAppAoeToken(Context context, String appId, String token) {
		putStringPref(context, "Token_" + appId, token);
	}

	public static String getAppAoeToken(Context context, String appId) {
		return getStringPref(context, "Token_" + appId);
	}
}
