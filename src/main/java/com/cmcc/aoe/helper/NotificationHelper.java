package com.cmcc.aoe.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cmcc.aoe.data.PushAppInfo;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.message.construct.MessageParser;
import com.cmcc.aoe.message.construct.NotiProperty;

import java.io.UnsupportedEncodingException;

public class NotificationHelper {

	/**
	 * AoiSDK fills PushAppInfo with the push type (2-5), the Deliver-Property JSON, the app's id
	 * and the task id. A click broadcasts com.aoe.action.MESSAGE_RECEIVED for
	 * AOEMessageBroadcastReceiver.
	 */
	public static void showNotification(Context context, PushAppInfo info) {
		NotiProperty property = null;
		try {
			property = MessageParser.parseNotiProperty(info.pushType, info.property);
		} catch (UnsupportedEncodingException e) {
			AoeLog.error("AOENOTIFICATION", "showNotification e:" + e);
		}
		if (property == null) {
			return;
		}
		// setPackage keeps the broadcast inside this app.
		Intent intent = new Intent("com.aoe.action.MESSAGE_RECEIVED");
		intent.setPackage(context.getPackageName());
		intent.putExtra("PushType", info.pushType);
		// Type 2 carries openPage; every other type carries url.
		intent.putExtra("PushPropertyData", info.pushType == 2 ? property.openPage : property.url);
		intent.putExtra("MsgId", info.msgId);
		intent.putExtra("appid", info.appId);
		intent.putExtra("TaskId", info.taskId);
		// The id comes from msgId. A repeat of the same message replaces its notification, and
		// FLAG_UPDATE_CURRENT replaces the PendingIntent's extras instead of stacking a new one.
		int id = String.valueOf(info.msgId).hashCode();
		PendingIntent click = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Falls back to the property's appName, then to this app's label.
		String title = property.title != null ? property.title : property.appName;
		if (title == null) {
			title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		}
		// Sound and vibration play only when the property sets them. Both default to off.
		int defaults = (property.ring ? Notification.DEFAULT_SOUND : 0) | (property.vibrate ? Notification.DEFAULT_VIBRATE : 0);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(property.text)
				.setContentIntent(click)
				.setAutoCancel(true)
				.setDefaults(defaults);
		if (info.icon != null) {
			builder.setLargeIcon(info.icon);
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, builder.getNotification());
	}
}
