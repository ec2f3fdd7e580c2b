/*
 * Record of a push item's task, app and message ids, push type and icon.
 */
package com.cmcc.aoe.data;

import android.graphics.Bitmap;

public class PushAppInfo {
    public String taskId;
    public String appId;
    public Bitmap icon;
    public String property;

    public String msgId;
    public int pushType;
}
