/*
 * Timer task that, when it fires, hands the stored intent to startServiceWork on the strongly held
 * service.
 */
package com.cmcc.aoe.service;

import android.content.Intent;

import java.util.TimerTask;

class ServiceStartTask extends TimerTask{
	
	private final Intent intent;
	
	final AoeServiceImplement service;
	
	ServiceStartTask(AoeServiceImplement service, Intent intent) {
		this.service = service;
	    this.intent = intent;
	}
	
	@Override
	public void run() {
		service.startServiceWork(intent);
	}
	
}
