/*
 * Forwards each message to the service's AoeServiceImplement. AOEService is held weakly so this
 * handler does not keep it alive, and messages that arrive after it is collected are dropped.
 */
package com.cmcc.aoe.service;

import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.push.AOEService;

import java.lang.ref.WeakReference;

public class AoeServiceHandler extends Handler {

	WeakReference serviceRef;

	public AoeServiceHandler(AOEService service) {
		this.serviceRef = new WeakReference(service);
	}

	@Override
	public void handleMessage(Message msg) {
		AOEService service = (AOEService) this.serviceRef.get();
		if (service == null) {
			return;
		}
		AoeServiceImplement implement = service.getImplement();
		implement.handleMessage(msg);
	}

}
