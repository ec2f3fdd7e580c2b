/*
 * Timer task for a push-state request that got no reply: it reports a time-out (-6), resends the
 * request, and only when state is 3 restarts the connection.
 */
package com.cmcc.aoe.statemachine;

import com.cmcc.aoe.data.AOEError;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.service.AoeUtils;
import com.cmcc.aoe.message.construct.PushStateRequest;

import java.util.TimerTask;

class SendPushStateTimeoutTask extends TimerTask {
    final AoeStateMachine owner;
    private final PushStateRequest pushTask;

    SendPushStateTimeoutTask(AoeStateMachine owner, PushStateRequest request) {
        this.owner = owner;
        this.pushTask = request;
    }

    @Override
    public void run() {
        AoeLog.error("AOE", "SEND PUSH STATE MESSAGE TIME OUT" + " APPID = " + pushTask.appId + " MSEQ = " + String.valueOf(pushTask.sequence));
        owner.sendPushStateErrorToService(pushTask, AOEError.AOE_ERROR_TIME_OUT);
        // The error is reported before the resend, so the service hears of the time-out even
        // though a retry follows.
        owner.sendPushStateMessage(pushTask);

        if (owner.stateHolder.getState() == 3) {
            owner.stopHbTimer();
            if (AoeUtils.isNetworkAvailable(owner.context)) {
                owner.connectAoiSocket();
            } else {
                // Without network it sets the connect flag, resets the counters, moves to state 6
                // and leaves reconnecting to the reconnect timer.
                owner.stateHolder.setConnectFlag(true);
                owner.resetCounters();

                owner.stateHolder.setState(6);
                owner.startReconnectTimer();
            }
        }
    }
}
