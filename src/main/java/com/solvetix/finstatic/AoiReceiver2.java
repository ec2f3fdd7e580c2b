/*
 * When the broadcast action is com.aoe.action.WAKEUP_APP_REBIND, creates a new SDK object and
 * initialises it with the application context and a new AOEDemoCallback; every other action is
 * ignored.
 */
package com.solvetix.finstatic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcc.aoe.push.aoeSDK.AoiSDK;

public class AoiReceiver2 extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.aoe.action.WAKEUP_APP_REBIND")) {
			AoiSDK aoe = new AoiSDK();
			AOEDemoCallback aoe_cb = new AOEDemoCallback(context.getApplicationContext());
			aoe.init(context.getApplicationContext(), "YOUR_AOE_APP_ID", aoe_cb);
		}
	}
}
