/*
 * Receives the boot-completed broadcast and, when its action matches, passes it to the
 * service-selection logic inherited from the base receiver.
 */
package com.cmcc.aoe.push;

import android.content.Context;
import android.content.Intent;

import com.cmcc.aoe.logger.AoeLog;

public class AOEBootCompletedReceiver extends AOEBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AoeLog.debug("AOEBCRECEIVER", "Receive Boot completed broadcast");
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			//Start aoe service;
			handleIntent(context, intent);
		}
	}
}
