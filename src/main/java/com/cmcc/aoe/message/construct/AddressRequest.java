package com.cmcc.aoe.message.construct;

public class AddressRequest extends IndexedRequest {
	public String protocol;
	public String url;
	public int ipAddress;
	public int port;

	public AddressRequest() {
		// -1 is the starting value of ipAddress until a real address is set.
		ipAddress = -1;
	}
}
