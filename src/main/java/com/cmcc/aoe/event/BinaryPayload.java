package com.cmcc.aoe.event;

import com.cmcc.aoe.message.construct.BaseRequest;

public class BinaryPayload extends BasePayload {

    public BaseRequest key;

    public int code;

    public byte[] body;

}
