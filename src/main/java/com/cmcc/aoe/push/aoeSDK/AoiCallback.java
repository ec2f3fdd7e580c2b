package com.cmcc.aoe.push.aoeSDK;

/**
 * Callback interface of AoeSDK. Developer should implement these methods.
 *
 */
public interface AoiCallback {
	/**
	 * Each callback carries an AOEError code; a service reply code of 200 arrives as
	 * AOE_ERROR_NONE.
	 */
	public void onInit(int errorCode,String token);
	public void onUnregister(int errorCode);
	public void onSetPushState(int errorCode);
	public void onPostData(int errorCode,byte[] postdata);
	public void onNotifyData(int errorCode,byte[] notify);
	public void onSetTags(int errorCode);
}
