package com.cmcc.aoe.push.aoeSDK;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.data.AOEError;
import com.cmcc.aoe.helper.PreferenceHelper;
import com.cmcc.aoe.logger.AoeLog;

import java.lang.ref.WeakReference;

/**
 * Handle Messages from AOE service
 *
 */
class IncomingHandler extends Handler {
	/**
	 * Held weakly, so a queued reply does not keep the SDK object reachable.
	 */
	@SuppressWarnings("unchecked")
	WeakReference sdkRef;
	
	IncomingHandler(AoiSDK sdk) {
		sdkRef = new WeakReference(sdk);
	}
	
	@Override
	public void handleMessage(Message msg) {
		int errorCode;
		AoiSDK sdk;
		
		AoeLog.info("AOESDK", "IncomingHandler handleMessage");
		sdk = (AoiSDK)sdkRef.get();
		
		Bundle data = msg.getData();
		byte[] streamData;
		// 200 maps to AOE_ERROR_NONE, the three known codes pass through unchanged, and any other
		// code becomes AOE_ERROR.
		if (data.getInt("errorCode") == 200) {
			errorCode = AOEError.AOE_ERROR_NONE;
		} else if (data.getInt("errorCode") == AOEError.AOE_ERROR_POST_OVERFLOW) {
			errorCode = AOEError.AOE_ERROR_POST_OVERFLOW;
		} else if (data.getInt("errorCode") == AOEError.AOE_ERROR_TIME_OUT) {
			errorCode = AOEError.AOE_ERROR_TIME_OUT;
		} else if (data.getInt("errorCode") == AOEError.AOE_ERROR_POST_TOO_LONG) {
			errorCode = AOEError.AOE_ERROR_POST_TOO_LONG;
		} else {
			errorCode = AOEError.AOE_ERROR;
		}
		
		switch (msg.what) {
			//new push message received from the service
			case 5:
				AoeLog.info("AOESDK", "Message type : AOE_MESSAGE_NOTIFY");
				sdk.dispatchPushData(data, errorCode);
				
				break;
			case 8:
				//post data result, return success/failure to upper.
				streamData = data.getByteArray("postData");
				sdk.callback.onPostData(errorCode, streamData);
				
				break;
			case 2:
				//store the register status, call callback and save token.
				AoeLog.info("AOESDK", "Message type : AOE_MESSAGE_REG_RSP");
				sdk.registered = true;
				String token = data.getString("token");
				AoeLog.info("AOESDK", "token:" + token);
				// During a restart the token is neither reported nor saved, so the stored token
				// stays the one from the first registration.
				if (!sdk.serviceRestarting) {	
					//skip the callback when reconnecting after a service restart
					AoeLog.info("AOESDK", "call onInit");
					sdk.callback.onInit(errorCode, token);
					sdk.serviceRestarting = false;
					//store appId-token pair, 
					PreferenceHelper.saveAppAoeToken(AoiSDK.appContext, AoiSDK.appId, token);
				}
				break;
			case 34:
				//unregister result, reset the register status
				sdk.registered = false;
				sdk.callback.onUnregister(errorCode);
				break;			
			case 12:
				//push state result, return success/failure to upper.
				sdk.callback.onSetPushState(errorCode);
				break;
			case 32:
				// The restart flag is set before unbinding, so the next connect re-registers with
				// message 41.
				sdk.serviceRestarting = true;
				AoeLog.info("AOESDK", "SDK unbind old service");
				sdk.uninit();
				break;
			case 43:
				sdk.callback.onSetTags(errorCode);
				break;
			default:
				super.handleMessage(msg);
		}
	}
}
