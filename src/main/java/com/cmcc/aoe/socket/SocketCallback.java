/*
 * Receives connect and send results, incoming data and connection closure from SocketThread.
 */
package com.cmcc.aoe.socket;

public interface SocketCallback {
	public void onConnectResult(String addr, int port, int type, int error);
	
	public void onSendResult(byte[] data, int seq, int error);
	
	public void onDataReceived(byte[] data);
	
	public void onSocketClosed();
}
