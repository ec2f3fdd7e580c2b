// Stand-in for the ad SDK's package receiver: when the package an offer installed is added, it marks
// the offer active (MyApplication.mActived), which AdActivity answers on its next resume.
package com.prirara.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastReceiverHelper extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getData().getSchemeSpecificPart();
		if (packageName.equals(MyApplication.mInstallPackageName)) {
			MyApplication.getInstance(context).mActivedPackageName = packageName;
			MyApplication.mActived = true;
		}
	}
}
