package com.cmcc.aoe.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.Time;

import com.cmcc.aoe.logger.AoeLog;

import java.util.concurrent.TimeUnit;

public class CallbackTimer {
	private static String timeOutAction = "TimeOut";
	TimeoutListener listener = null;
	private long delay = 0;
	private TimeUnit unit = TimeUnit.MILLISECONDS;
	boolean repeating = false;
	private Context context = null;
	private AlarmManager alarmManager = null;
	PendingIntent pendingIntent = null;
	private TimeoutReceiver receiver = null;
	String tag = Integer.toHexString(this.hashCode());
	
	
	
	public CallbackTimer(TimeoutListener listener, long delay, TimeUnit unit,
			boolean isRepeating,Context context ) {
	
		super();
		this.context = context;
		this.alarmManager = (AlarmManager) this.context
		.getSystemService(Context.ALARM_SERVICE);
		
		this.listener = listener;
		this.delay = delay;
		this.unit = unit;
		this.repeating = isRepeating;
		
	}

	// Units not handled here yield a delay of 0
	private long computeDelayMillis(){
		long dl = 0;
		switch (unit) {
		case MICROSECONDS:
			dl = delay/1000;
			break;
		case MILLISECONDS:
			dl = delay;
			break;
		case NANOSECONDS:
			dl = delay/(1000*1000);
			break;
		case SECONDS:
			dl = delay*1000;
			break;

		default:
			break;
		}
		
		return dl;
	}
	
	public int start(){
		int error = 0;
		
		AoeLog.debug("CallbackTimer", "[start] mTag:" + tag);
		if(pendingIntent == null){
			// The receiver is registered while the timer runs; cancel unregisters it.
			if(receiver == null){
				receiver = new TimeoutReceiver(this);
				this.context.registerReceiver(receiver,
						new IntentFilter(timeOutAction + tag));
			}
			Intent intent = new Intent(timeOutAction + tag);
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			
			long delayMillis = computeDelayMillis();
			Time time = new Time();
			time.setToNow();
			long now = time.toMillis(false);
			long tiggerMills = now + delayMillis;
			
			AoeLog.debug("CallbackTimer", "[start] delay:" + delayMillis);
			AoeLog.debug("CallbackTimer", "[start] tiggerMills:" + tiggerMills);
			
			if (repeating) {
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, tiggerMills, delayMillis, pendingIntent);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, tiggerMills, pendingIntent);
			}
		}else{
			error = 2;
		}
		AoeLog.debug("CallbackTimer", "[start] error:" + error);
		return error;
	}
	
	public void setDelay(long delay){
		this.delay = delay;
	}
	
	public void cancel(){
		AoeLog.debug("CallbackTimer", "[cancel] mItent:" + pendingIntent);
		if(pendingIntent != null){
			alarmManager.cancel(pendingIntent);
			pendingIntent = null;
		}
		if(receiver != null){
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
}
