package com.cmcc.aoe.push.aoeSDK;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cmcc.aoe.logger.AoeLog;

/**
 * connection with aoe service.
 *
 */
class AoiServiceConnection implements ServiceConnection {
	final AoiSDK sdk;
	
	AoiServiceConnection (AoiSDK sdk) {
		this.sdk = sdk;
	}
	
	/**
	 * Message 30 is sent on every connect. After a restart with an earlier registration, message
	 * 41 re-registers with the saved provider and version.
	 */
	public void onServiceConnected(ComponentName className, IBinder service) {
		// Talk to the service through a Messenger wrapping its binder.
		sdk.serviceMessenger = new Messenger(service);		
		try {
			Message msg = Message.obtain(null, 30);
			msg.replyTo = sdk.replyMessenger;
			sdk.serviceMessenger.send(msg);		

			AoeLog.verbose("AOESDK", "onServiceConnected()");
			AoeLog.info("AOESDK", "mServiceRestart: " + sdk.serviceRestarting);
			AoeLog.info("AOESDK", "mRegistered: " + sdk.registered);
			// Send Message to register app again after a service restart.
			if (sdk.serviceRestarting && sdk.registered) {
				AoeLog.info("AOESDK", "SDK ReSend Register msg");
				Bundle bundle = new Bundle();
				bundle.putString("appid", AoiSDK.appId);
				bundle.putString("provider", sdk.provider);
				bundle.putString("version", sdk.version);
				msg = Message.obtain(null, 41, 0, 0);
				msg.replyTo = sdk.replyMessenger;
				msg.setData(bundle);
				sdk.serviceMessenger.send(msg);
			}
		} catch (RemoteException e) {
			if (e!=null && e.getMessage()!=null) {
				AoeLog.error("AOESDK", e.getMessage());
			}
		}
		
		// On a first connect register sends message 1. After a restart reconnect this is skipped
		// and serviceRestarting stays true.
		if (!sdk.serviceRestarting) {
			//register unless reconnecting after a service restart
			sdk.register(AoiSDK.appId, "", "");
			sdk.serviceRestarting = false;
		}
		
	}

	public void onServiceDisconnected(ComponentName className) 
	{
		// The connection with the service was lost.
		AoeLog.info("AOESDK", "onServiceDisconnected ");
		// Until the next connect, every request method returns AOE_SERVICE_BIND_FAIL.
		sdk.serviceMessenger =null;
	}
}
