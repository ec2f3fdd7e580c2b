package com.cmcc.aoe.message.construct;

public class AddressRequest extends IndexedRequest {
	public int protocol;
	public String url;
	public String ipAddress;
	public int port;

	public AddressRequest() {
		// -1 is the starting value of protocol (the SSL port) until a real port is set.
		protocol = -1;
	}
}
