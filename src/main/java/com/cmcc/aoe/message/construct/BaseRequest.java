package com.cmcc.aoe.message.construct;

import java.util.Timer;

public class BaseRequest {
	public int errorCode;
	public int sequence;
	/**
	 * The Timer of the request's timeout, made when one is scheduled; its thread runs until the
	 * timer is cancelled.
	 */
	public Timer timer;
	public int msgType;
}
