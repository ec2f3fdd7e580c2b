/*
 * Rebinds the SDK to the latest installed service whenever a restart broadcast arrives. The
 * reconnection is marked as a restart unless the SDK itself asked an old service to close.
 */
package com.cmcc.aoe.push.aoeSDK;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.service.AoeUtils;

/**
 * Receiver that keep SDK connecting to the restarted service.
 *
 */
class RestartReceiver extends BroadcastReceiver {
	
	final AoiSDK sdk;
	
	RestartReceiver(AoiSDK sdk){
		this.sdk = sdk;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AoeLog.info("AOESDK", "SDK receive restart Broadcast");
		// init sets closingOldService; in that case serviceRestarting stays as it was, so if it is
		// false AoiServiceConnection registers afresh.
		if (!sdk.closingOldService) {
			sdk.serviceRestarting = true;
		}
		sdk.closingOldService = false;
		
		//Get latest aoe service to bind
		ResolveInfo info = AoeUtils.getLatestRegisterService(context);
		Intent serviceIntent = new Intent();
		serviceIntent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
		AoiSDK.appContext.bindService(serviceIntent, sdk.connection, Context.BIND_AUTO_CREATE);
		sdk.bound = true;
	}

}
