/*
 * One queued request for SocketThread: a type code plus its named parameters.
 */
package com.cmcc.aoe.socket;

import java.util.HashMap;

class SocketEvent {
	public int type;
	public HashMap params;
	final SocketThread owner;
	
	public SocketEvent(SocketThread owner) {
		this.owner = owner;
		
		params = new HashMap();
	}
}
