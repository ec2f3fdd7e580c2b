package com.cmcc.aoe.message.construct;

import java.util.Timer;

public class BaseRequest {
	public int type;
	public int sequence;
	/**
	 * Every request creates its own Timer, which starts a background thread.
	 */
	public Timer timer = new Timer();
	public int priority;
}
