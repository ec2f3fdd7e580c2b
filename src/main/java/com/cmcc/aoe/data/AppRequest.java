/*
 * Request data holder; the constructor creates an empty raw pending list, so new objects never
 * have a null one.
 */
package com.cmcc.aoe.data;

import java.util.ArrayList;

public class AppRequest {
    public String appId;
    public String appKey;
    public String imsi;
    public String content;
    public String deviceId;
    public ArrayList pending;
    public String extra;

    public AppRequest() {
        pending = new ArrayList();
    }
}
