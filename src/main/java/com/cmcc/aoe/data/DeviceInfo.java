package com.cmcc.aoe.data;

public class DeviceInfo {
    public String host = "";
    public String port = "";
    public String path = "";
}
