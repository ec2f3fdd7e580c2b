/*
 * Event payload holding a request, its sequence number and raw body bytes.
 */
package com.cmcc.aoe.event;

import com.cmcc.aoe.message.construct.BaseRequest;

public class BinaryPayload extends BasePayload {

    public BaseRequest request;

    public int sequence;

    public byte[] body;

}
