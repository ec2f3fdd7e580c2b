/*
 * Event payload carrying a single text string alongside the inherited type tag.
 */
package com.cmcc.aoe.event;

public class TextPayload extends BasePayload {

    public String text;

}
