/*
 * Process-wide connection settings and run-time state kept in mutable static fields, which any
 * code can read and write without an instance. The class also holds the DES key bytes behind a
 * copy-on-set accessor. It has a helper that keeps only the part of an identifier after its first
 * plus sign.
 */
package com.cmcc.aoe.data;

import android.os.Environment;

public class AoeConfig {

	// AOP协议版本号
	public static final String AOP_VERSION = "AOP/" + String.valueOf(1) + "." + String.valueOf(0);

	public static String aoiIp = "";
	public static String logHost = "aoi.example";
	public static int aoiPort = 0;
	public static int sslPort = 6943;
	public static String csIp = "";
	public static int msgSequence = 0;
	public static int heartbeatInterval = 270;
	public static String acceptedAppIds = "";
	public static boolean simReady = false;
	public static String msgIds = null;
	public static String deviceLid = "";
	public static String deviceImsi = "";
	public static boolean hasPhoneCard = false;

	public static String pushLid = "";
	public static boolean regSmsSent = false;
	// The DNS (address) server; runs and tests point it at 127.0.0.1.
	public static String dnsHost = "dns.push.example";
	public static int dnsPort = 6503;
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/aoe/";

	//搜索不含字符"+"号的字符串Lid
	public static String stripPlusPrefix(String lid){
		String destLid ="";
		if(lid !=null && lid.length()>0){
			if(lid.contains("+")){
				destLid = lid.substring(lid.indexOf("+")+1);
			}else{
				destLid = lid;
			}
		} else
			destLid = "";
		return destLid;
	}

	public static String deviceLidKey = "AOE_PUSH_Device_Lid";
	public static String deviceImsiKey = "AOE_PUSH_Device_Imsi";
	public static String aoiAddressKey = "AOE_PUSH_AoiAddress";
	public static String aoiPortKey = "AOE_PUSH_AoiPort";
	public static String sslPortKey = "AOE_PUSH_SslPort";
	public static String logUrlKey = "AOE_PUSH_LogUrl";
	public static String aopVersionKey = "AOE_PUSH_AOPVersion";

	private static byte[] desKeyBytes = null;

	/**
	 * Copies the caller's array element by element, so later edits to that array don't change the
	 * stored key; null clears it.
	 */
	public static void setDesKey(byte[] desKey){
		if(desKey != null){
			int len = desKey.length;
			desKeyBytes = new byte[len];
			for(int i=0;i<len;i++){
				desKeyBytes[i] = desKey[i];
			}
		} else
			desKeyBytes = null;

	}

	/**
	 * Returns the stored array itself, not a copy, so changes made through it alter the key every
	 * caller sees.
	 */
	public static byte[] getDesKey(){
		return desKeyBytes;
	}

}
