package com.cmcc.aoe.data;

/**
 * One installed app as MessageBuilder lists it; each field starts as an empty string, not null.
 */
public class AppInfo {
    public String packageName = "";
    public String appName = "";
    public String versionName = "";
}
