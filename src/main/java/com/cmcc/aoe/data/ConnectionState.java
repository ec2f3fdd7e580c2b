/*
 * Holds two independent integer codes plus a boolean flag: state, starting at 0, and connectState,
 * starting at 12. stateName turns either family into a readable label. Those labels appear in the
 * debug and info logs written around every read of state and every write of state, flag and
 * connectState.
 */
package com.cmcc.aoe.data;

import com.cmcc.aoe.logger.AoeLog;

public class ConnectionState {

    private int state = 0;
    private boolean connectFlag = false;
    private int connectState = 12;

    /**
     * Codes 0 to 6 and 10 to 12 each have a label; any other value, such as 7, yields an empty
     * string rather than an error.
     */
    private String stateName(int state) {
        String str = "";
        switch (state) {
            case 0:
                str = "AOE_STATE_INIT";
                break;
            case 1:
                str = "AOE_STATE_REG";
                break;
            case 2:
                str = "AOE_STATE_CONNECTING";
                break;
            case 3:
                str = "AOE_STATE_CONNECTED";
                break;
            case 4:
                str = "AOE_STATE_DISCONNECT";
                break;
            case 5:
                str = "AOE_STATE_CONNECT_TIMEOUT";
                break;
            case 6:
                str = "AOE_STATE_NO_NETWORK";
                break;
            case 10:
                str = "AOE_DNS_CONNECT_STATE";
                break;
            case 11:
                str = "AOE_SSL_CONNECT_STATE";
                break;
            case 12:
                str = "AOE_AOI_CONNECT_STATE";
                break;
        }
        return str;
    }

    public int getState() {
        // Reading also writes a debug line, so polling this method fills the log.
        AoeLog.debug("AOE", "getState start: " + stateName(this.state));
        return this.state;
    }

    public void setState(int state) {
        // Logging the old value before and the new value after shows each transition; for example,
        // 3 to 4 reads CONNECTED then DISCONNECT.
        AoeLog.debug("AOE", "setState start: " + stateName(this.state));
        this.state = state;
        AoeLog.debug("AOE", "setState end: " + stateName(this.state));
    }

    public void setConnectFlag(boolean flag) {
        AoeLog.debug("AOE", "setConnectFlag start: " + this.connectFlag);
        this.connectFlag = flag;
        AoeLog.debug("AOE", "setConnectFlag end: " + this.connectFlag);
    }

    public void setConnectState(int state) {
        AoeLog.info("AOE", "setConnectState start: " + stateName(this.connectState));
        this.connectState = state;
        AoeLog.info("AOE", "setConnectState end : " + stateName(this.connectState));
    }

    public boolean isConnectFlag() {
        return this.connectFlag;
    }

    public int getConnectState() {
        return connectState;
    }

}
