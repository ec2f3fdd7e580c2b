package com.cmcc.aoe.data;

import android.graphics.Bitmap;

public class PushAppInfo {
    public String text;
    public String title;
    public Bitmap icon;
    public String appId;

    public String msgId;
    public int seq;
}
