/*
 * Handles message-received broadcasts by opening an activity chosen by push type, then passing the
 * same intent through the base receiver's service-selection logic. Types 2 to 5 pick, in order, an
 * activity class named in the property data, a VIEW of a URI, the launcher activity, or the
 * message-box activity. Any other type opens the launcher activity. If the chosen activity cannot
 * be found, the launcher activity is opened instead.
 */
package com.cmcc.aoe.push;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.richpush.messagebox.AOEMessageBoxActivity;

/**
 * Aoe Message broadcast receiver
 */
public class AOEMessageBroadcastReceiver extends AOEBroadcastReceiver {
	/**
	 * Fallback to this app's launcher activity. NEW_TASK is set because the receiver's context is
	 * not an activity.
	 */
	private void launchApp(Context context)
	{
    	PackageManager packageManager = context.getPackageManager();
        Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(context.getApplicationInfo().packageName);
        launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);  
        context.startActivity(launchIntentForPackage);
	}
	
	/**
	 * appId goes unused; the intent goes straight to handleIntent, which may end this process.
	 */
	private void dispatchMessage(Context context, Intent intent, String appId) {
		handleIntent(context, intent);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			AoeLog.debug("AOEBCRECEIVER", "Receive message broadcast");

			String action = intent.getAction();
			if (action != null && action.equals("com.aoe.action.MESSAGE_RECEIVED")) {
				// A missing PushType extra gives -1, which falls through to the launcher branch.
				int pushType = intent.getIntExtra("PushType", -1);
				String propertyData = intent.getStringExtra("PushPropertyData");
				String msgId = intent.getStringExtra("MsgId");
				String appId = intent.getStringExtra("appid");
				String taskId = intent.getStringExtra("TaskId");
				
				Intent launchIntent = null;
				if (pushType == 2) {
					//Check push property, component class name
					if (propertyData!=null && propertyData.length()>0) {
						launchIntent = new Intent();
						launchIntent.setClassName(context, propertyData);
					} else {
						launchIntent = context.getPackageManager().getLaunchIntentForPackage(
								context.getApplicationInfo().packageName);
					}
				} else if (pushType == 3) {
					launchIntent = new Intent();
					launchIntent.setAction(Intent.ACTION_VIEW);
					launchIntent.setData(Uri.parse(propertyData));
				} else if (pushType == 4) {
					launchIntent = context.getPackageManager().getLaunchIntentForPackage(
							context.getApplicationInfo().packageName);
				} else if (pushType == 5) {
					launchIntent = new Intent();
					launchIntent.putExtra("MsgId", msgId);
					launchIntent.putExtra("PushPropertyData", propertyData);
					launchIntent.setClass(context, AOEMessageBoxActivity.class);
				} else {
					launchIntent = context.getPackageManager().getLaunchIntentForPackage(
							context.getApplicationInfo().packageName);
				}

				// NEW_TASK is required when starting an activity from a receiver context.
				// CLEAR_TOP clears activities above an existing instance of the target.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				try {
					context.startActivity(launchIntent);
				} catch (ActivityNotFoundException e) {
					AoeLog.debug("AOEBCRECEIVER", "Start activity error: " + e.toString());
					launchApp(context);
				}
				// Runs only after the activity start has been requested, since handleIntent may
				// kill this process.
				dispatchMessage(context, intent, appId);
			}
		}
	}
}
