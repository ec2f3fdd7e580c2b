/*
 * Event payload pairing an integer error code with a message string.
 */
package com.cmcc.aoe.event;

public class StatusPayload extends BasePayload {

    public int errorCode;

    public String message;

}
