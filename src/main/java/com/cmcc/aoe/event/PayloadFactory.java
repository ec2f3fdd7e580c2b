/*
 * Builds Map or Text payloads, setting the inherited type tag and the text; a MapPayload's data
 * and params stay null.
 */
package com.cmcc.aoe.event;

public class PayloadFactory {

	public static BasePayload newMapPayload(int type, String text) {

		BasePayload base = new MapPayload();
		base.type = type;
		((MapPayload) base).text = text;

		return base;
	}
	
	public static BasePayload newTextPayload(int type, String text) {
		BasePayload base = new TextPayload();
		base.type = type;
		((TextPayload) base).text = text;
		
		return base;
	}

}
