package com.solvetix.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class NoNetworkDialog {

	/**
	 * 无网络提示框，"设置" 打开系统设置。context must be an Activity.
	 */
	public static void show(final Context context) {
		// Only this title and message; the dialog never checks the network itself.
		new AlertDialog.Builder(context).setTitle("网络提示").setMessage("当前没有可用的网络，是否进行设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The cast throws for a context that is not an Activity.
						NetworkUtil.openSetting((Activity) context);
					}
				}).setNegativeButton("取消", null).show();
	}
}
