/*
 * Serializable record of one rich push message, passed between activities in a Bundle.
 */
package com.cmcc.aoe.richpush;

import java.io.Serializable;

public class RichPushMessage implements Serializable{
    public String messageId;
    public int type; //消息类型
    public String title = "";
    public String summary = "";
    public String url = "";
}
