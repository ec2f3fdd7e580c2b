/*
 * Mutable per-app record; url, token and extra default to empty strings, status to 0.
 */
package com.cmcc.aoe.data;

public class AppConfig {
    public String appId;
    public String appName;
    public boolean enabled;
    public String url = "";
    public String token = "";
    public String extra = "";
    public int status = 0;
}
