/*
 * Lets SocketReceiver hand each read chunk and a read failure to its owner.
 */
package com.cmcc.aoe.socket;

interface SocketEventListener {
	public void onDataReceived(byte[] data);
	
	public void onReceiverClosed();
}
