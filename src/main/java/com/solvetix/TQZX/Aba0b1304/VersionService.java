/*
 * Runs a loop on the main thread's handler that mirrors a shared progress value in one ongoing
 * notification. onCreate calls handleMessage directly for the first pass. Each pass either cancels
 * notification 0 and stops the service, or redraws the notification when progress rose and starts
 * a thread that posts the next pass. oldProgress remembers the last value checked, and
 * isFirstStart keeps sound and vibration to the first display or to a value above 99.
 */
package com.solvetix.TQZX.Aba0b1304;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.solvetix.fragments.MineFragment;

/**
 * Shows upgrade progress in the status bar from MineFragment.loadingProgress until that value
 * passes 98. Then it removes the notification and stops itself.
 */
public class VersionService extends Service {
	private NotificationManager notificationManager;         //系统的通知服务
	private Notification notification;                   //新建一个notification
	private int oldProgress = 0;                         // 记录原进度值
	/**
	 * Set in onCreate and cleared by the first posting thread, so only the notification drawn in
	 * the first pass can have sound and vibration.
	 */
	private boolean isFirstStart = false;  
    
	@Override
	public void onCreate() {
		super.onCreate();
		
		isFirstStart = true;    
		
		// 获取系统通知服务
		notificationManager = (NotificationManager) getSystemService(
				NOTIFICATION_SERVICE); 
        
		// 初始化
		mHandler.handleMessage(new Message());
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}
    
	// 通知栏显示进度，并显示时声音以及震动提示
	private void displayNotificationMessage(int progress) {
		// 点击通知时使用的Intent
		Intent intent = new Intent(this, getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Tapping the notification starts this same service again, not an activity.
		PendingIntent pending = PendingIntent.getService(this, 0, intent, 0);
        // 设置状态栏图标、提示语、以系统当前时间来排序
		notification = new Notification(R.drawable.icon_256,
				"免费游戏更新", System.currentTimeMillis());
        // 首次启动或下载完成时才提示声音和震动
		if (isFirstStart || MineFragment.loadingProgress > 99) {
			notification.defaults |= Notification.DEFAULT_SOUND;   //DEFAULT_SOUND:设置默认铃声
			notification.defaults |= Notification.DEFAULT_VIBRATE; //DEFAULT_VIBRATE:设置默认震动
		}
       // 该通知计入“正在通知”标题下
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// 用RemoteViews来创建Notification显示的View内容
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.notification_version);
		contentView.setTextViewText(R.id.n_title, "升级提示");
		contentView.setTextViewText(R.id.n_text, "当前进度：" + progress + "% ");
		// R.id.n_progress：该view在RemoteViews中的ID，第二第三参数表示最大进度值(100)与当前进度值
		contentView.setProgressBar(R.id.n_progress, 100, progress, false); 
		notification.contentView = contentView;
		notification.contentIntent = pending;
       //NotificationManager方法,第一个参数是id，用于将Notification从通知栏中删除
		notificationManager.notify(0, notification);
	}

	// 更新进度的Handler
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) { 
			// 下载完成时
				if (MineFragment.loadingProgress > 98) {
				notificationManager.cancel(0);          //删除一个已经存在的Notification，通过id删除
				stopSelf();                         // 本地服务停止自己
			} else {
				// 进度有增长时才更新通知
				if (MineFragment.loadingProgress > oldProgress) {
					displayNotificationMessage(MineFragment.loadingProgress);
				}
				// The thread only posts the next pass, so the handler checks progress again as
				// soon as the queue allows, with no delay.
				new Thread() {
					@Override
					public void run() {
						isFirstStart = false; // 当False时不应该再提示声音或者震动
						Message msg = mHandler.obtainMessage();
						mHandler.sendMessage(msg);    //将  一个消息对象追加到消息队列的尾部,函数用于消息的发送
					}
				}.start();
				oldProgress = MineFragment.loadingProgress;
			}
		}
	};

}
