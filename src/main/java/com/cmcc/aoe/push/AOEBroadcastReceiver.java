/*
 * Decides, for each broadcast, whether this process should start a push service, forward the
 * intent to one, or end itself. handleIntent works out this app's package from the current process
 * name and asks AoeUtils for two things: the service info found for the AOEService class, and the
 * latest registered service. It then either calls startService with the original intent wrapped in
 * a "bundle" extra, or kills its own process. Flags in that bundle tell the target why it was
 * started. Subclasses call handleIntent after their own filtering.
 */
package com.cmcc.aoe.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.service.AoeUtils;

/**
 * Aoe boot/service broadcast receiver
 */
public class AOEBroadcastReceiver extends BroadcastReceiver {
	
	protected void handleIntent(Context context, Intent intent) {
		String action = intent.getAction();
		AoeLog.debug("AOEBCRECEIVER", "Action:" + action);
		String packageName = AoeUtils.getProcessNameByPid(context, android.os.Process.myPid());
		AoeLog.debug("AOEBCRECEIVER",  "processName:" + packageName);
		// Secondary processes carry a ':' suffix, e.g. "pkg.app:remote" becomes "pkg.app". Because
		// the test is pos>0, a name with no colon, or one that starts with a colon, stays
		// unchanged.
		int pos = packageName.indexOf(":");
		if (pos>0) {
			packageName = packageName.substring(0, pos);
		}
		AoeLog.debug("AOEBCRECEIVER", "packageName:" + packageName);
		ResolveInfo runningServiceInfo = 
			AoeUtils.getRegisterServiceInfo(context, "com.cmcc.aoe.push.AOEService");
		ResolveInfo latestServiceInfo = AoeUtils.getLatestRegisterService(context);
		AoeLog.verbose("AOE","LATEST SERVICE PACKAGE NAME:"+latestServiceInfo.serviceInfo.packageName);
		AoeLog.verbose("AOE","LATEST SERVICE VERSION:"+latestServiceInfo.serviceInfo.metaData.getFloat("service_version"));
			
		Intent serviceIntent = new Intent();
		//no aoeservice
		if (runningServiceInfo == null) {
			AoeLog.verbose("AOE","NO SERVICE IS RUNNING");
			//start the latest service on package install or when this package hosts it
			if (action.equals("android.intent.action.PACKAGE_ADDED")||packageName.equals(latestServiceInfo.serviceInfo.packageName)) {
				serviceIntent.setClassName(latestServiceInfo.serviceInfo.packageName, latestServiceInfo.serviceInfo.name);
				
				Bundle bundle = new Bundle();
				bundle.putParcelable("OriginalIntent", intent);
				bundle.putBoolean("ServiceRestarted", true);
				serviceIntent.putExtra("bundle", bundle);
				context.startService(serviceIntent);
				AoeLog.verbose("AOE","START SERVICE " +  packageName);
			} else {
				// Any other broadcast in this state ends this process without starting anything.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} 
		//aoe service started
		else {
			AoeLog.verbose("AOE","SERVICE IS RUNNING");
			AoeLog.verbose("AOE","RUNNING SERVICE PACKAGE NAME:"+runningServiceInfo.serviceInfo.packageName);
			AoeLog.verbose("AOE","RUNNING SERVICE VERSION:"+runningServiceInfo.serviceInfo.metaData.getFloat("service_version"));
					
			serviceIntent.setClassName(runningServiceInfo.serviceInfo.packageName, runningServiceInfo.serviceInfo.name);
			//this package hosts the running service, transmit intent to it
			if (packageName.equals(runningServiceInfo.serviceInfo.packageName)) {
				AoeLog.debug("AOEBCRECEIVER", " packagename euqal to runningservice ");
				// Versions are floats read from service_version meta-data, so they are compared
				// within 0.001. For example, 2.1 against 2.1 counts as equal, while 2.0 against
				// 2.1 does not.
				if (Math.abs(runningServiceInfo.serviceInfo.metaData.getFloat("service_version")-
				latestServiceInfo.serviceInfo.metaData.getFloat("service_version")) < 0.001) {
					AoeLog.debug("AOEBCRECEIVER", " high service is running ");					
					Bundle bundle = new Bundle();
					bundle.putParcelable("OriginalIntent", intent);
					serviceIntent.putExtra("bundle", bundle);
					context.startService(serviceIntent);
					AoeLog.verbose("AOE","RUNNING SERVICE IS THE LATEST ONE");
				} 
				else {
					AoeLog.debug("AOEBCRECEIVER", " old service is running ");
					Bundle bundle = new Bundle();	
					bundle.putParcelable("OriginalIntent", intent);
					// The running service is older than the latest one, so the same intent goes to
					// it with CloseOldService set.
					bundle.putBoolean("CloseOldService", true);
					serviceIntent.putExtra("bundle", bundle);
					context.startService(serviceIntent);
					AoeLog.verbose("AOE","START SERVICE " +  packageName);
				}
			} 
			else //forward message intents to the running service, otherwise kill this process
			{
				AoeLog.debug("AOEBCRECEIVER", " packagename not euqal to runningservice ");
				// A different package hosts the running service. Only message broadcasts are
				// forwarded to it; any other action, or a null one, ends this process.
				if (action != null && action.equals("com.aoe.action.MESSAGE_RECEIVED")) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("OriginalIntent", intent);
					serviceIntent.putExtra("bundle", bundle);
					context.startService(serviceIntent);
				}
				else  {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AoeLog.debug("AOEBCRECEIVER", "Receive broadcast");
		// This base receiver applies no action filter, so every broadcast it gets goes to
		// handleIntent.
		handleIntent(context, intent);
	}
}
