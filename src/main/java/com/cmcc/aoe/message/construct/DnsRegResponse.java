package com.cmcc.aoe.message.construct;

/**
 * Unlike sslPort, an unset port reads as 0.
 */
public class DnsRegResponse extends BaseResponse {
	public int sslPort;
	public String aoiIp;
	public String logHost;
	public int port;

	public DnsRegResponse() {
		// -1 is the starting value of sslPort until a real port is set.
		sslPort = -1;
	}
}
