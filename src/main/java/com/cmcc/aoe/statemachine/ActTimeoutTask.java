/*
 * Timer task fired when an ACT request gets no answer. It reports the request as timed out, stops
 * heartbeats, drops the socket and sets state 4. It then reconnects at once when no phone card is
 * known, or otherwise schedules the long reconnect timer.
 */
package com.cmcc.aoe.statemachine;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.message.construct.BaseRequest;

import java.util.TimerTask;

class ActTimeoutTask extends TimerTask {
    private final BaseRequest task;
    final AoeStateMachine owner;

    ActTimeoutTask(AoeStateMachine owner, BaseRequest request) {
        this.owner = owner;
        this.task = request;
    }

    @Override
    public void run() {
        AoeLog.error("AOE", "ACT TIME OUT");
        owner.onTimeout(task);
        owner.stopHbTimer();
        owner.socketClient.disconnect(true);

        owner.stateHolder.setState(4);
        if (!AoeConfig.hasPhoneCard) {
            AoeLog.error("AOE", "ACT TIME OUT: SIM CARD IS NOT EXIST, RECONNECT");
            owner.connectAoiSocket();
        } else {
            owner.startLongReconnectTimer();
        }
        // Runs on both branches, after the reconnect has been started or scheduled.
        owner.sendStaTypeMessage();
    }
}
