/*
 * Timer task for a post that got no reply. It reports a time-out (-6) to the service and sends the
 * same request again. If state is 3, it stops heartbeats and reconnects to AOI. With no network it
 * instead sets the connect flag, resets the counters, moves to state 6 and waits on the reconnect
 * timer.
 */
package com.cmcc.aoe.statemachine;

import com.cmcc.aoe.data.AOEError;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.service.AoeUtils;
import com.cmcc.aoe.message.construct.PostRequest;

import java.util.TimerTask;

class SendPostTimeoutTask extends TimerTask {
    final AoeStateMachine owner;
    private final PostRequest postTask;

    SendPostTimeoutTask(AoeStateMachine owner, PostRequest request) {
        this.owner = owner;
        this.postTask = request;
    }

    @Override
    public void run() {
        AoeLog.error("AOE", "SEND POST MESSAGE TIME OUT" + " APPID = " + postTask.dstAppId + " MSEQ = " + String.valueOf(postTask.sequence));
        owner.sendPostErrorToService(postTask, AOEError.AOE_ERROR_TIME_OUT);
        owner.sendPostMessage(postTask);

        if (owner.stateHolder.getState() == 3) {
            owner.stopHbTimer();
            if (AoeUtils.isNetworkAvailable(owner.context)) {
                owner.connectAoiSocket();
            } else {
                owner.stateHolder.setConnectFlag(true);
                owner.resetCounters();

                owner.stateHolder.setState(6);
                owner.startReconnectTimer();
            }
        }
    }
}
