/*
 * Receives results from the push SDK: onInit logs the result code and token, and onNotifyData logs
 * each pushed payload decoded as text in the platform's default charset. The other callbacks
 * ignore their codes, and mContext is stored but not read here.
 */
package com.solvetix.finstatic;

import android.content.Context;
import android.util.Log;

import com.cmcc.aoe.push.aoeSDK.AoiCallback;

public class AOEDemoCallback implements AoiCallback{

	private Context mContext;
	private static final String TAG = "AOEDemoCallback";
	
	public AOEDemoCallback(Context context){
		mContext = context;
	}
	
	@Override
	public void onInit(int iErrorCode, String strToken) {
		Log.d(TAG, "onInit = " + iErrorCode + ", token: " + strToken);
		
	}

	@Override
	public void onUnregister(int iErrorCode) {
	
	}

	@Override
	public void onNotifyData(int iErrorCode, byte[] strBuf) {
		Log.d(TAG, "onNotifyData = " + iErrorCode + " buf:" + new String(strBuf));
		
	}

	@Override
	public void onSetTags(int iErrorCode) {
		
	}

	@Override
	public void onPostData(int iErrorCode, byte[] strBuf) {
		
	}

	@Override
	public void onSetPushState(int iErrorCode) {
		
	}
}
