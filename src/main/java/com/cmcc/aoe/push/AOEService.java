/*
 * Hosts the push service. Clients talk to it through a Messenger backed by AoeServiceHandler,
 * while start requests and shutdown go to an AoeServiceImplement created in onCreate.
 */
package com.cmcc.aoe.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.service.AoeServiceHandler;
import com.cmcc.aoe.service.AoeServiceImplement;

public class AOEService extends Service {
	
	/**
	 * Created once with the service, so onBind hands the same binder to every client.
	 */
	final Messenger messenger = new Messenger(new AoeServiceHandler(this));
	private AoeServiceImplement implement;
	
	public AoeServiceImplement getImplement() {
		return implement;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		AoeLog.info("AOESERVICES", "onBind()");
		return messenger.getBinder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		AoeLog.info("AOESERVICES", "onCreate()");
		implement = new AoeServiceImplement(this);
	}

	@Override
	public void onDestroy() {
		AoeLog.debug("AOESERVICES", "onDestroy");
		super.onDestroy();

		if (implement != null) {
			implement.stopService();
		} else {
			AoeLog.info("AOESERVICES", "onDestroy mImplement is null");
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (implement != null) {
			implement.onStartCommand(intent, startId);
		} else {
			AoeLog.info("AOESERVICES", "onStart mImplement is null");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AoeLog.info("AOESERVICES", "onStartCommand()");
		// Both start entry points end in onStart. START_STICKY asks the system to recreate the
		// service after it is killed, in which case the intent may be null.
		onStart(intent, startId);
		return START_STICKY;
	}
}
