/*
 * Timer task for a queued push-state request left unanswered. It reports a time-out (-6) when the
 * network is up when the timer fires, or no network (-3) when it is down, then drops the request
 * from the waiting queue.
 */
package com.cmcc.aoe.statemachine;

import com.cmcc.aoe.data.AOEError;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.service.AoeUtils;
import com.cmcc.aoe.message.construct.PushStateRequest;

import java.util.TimerTask;

class PushStateNoNetworkTask extends TimerTask {
    final AoeStateMachine owner;
    private final PushStateRequest pushTask;

    PushStateNoNetworkTask(AoeStateMachine owner, PushStateRequest request) {
        this.owner = owner;
        this.pushTask = request;
    }

    @Override
    public void run() {
        if (AoeUtils.isNetworkAvailable(owner.context)) {
            AoeLog.error("AOE", "PUSH STATE MESSAGE ERROR -6" +
                    "AOE_ERROR_TIME_OUT" + " APPID = " + pushTask.appId);
            owner.sendPushStateErrorToService(pushTask, AOEError.AOE_ERROR_TIME_OUT);
        } else {
            AoeLog.error("AOE", "PUSH STATE MESSAGE ERROR -3" + "AOE_STATE_NO_NETWORK" + " APPID = " + pushTask.appId);
            owner.sendPushStateErrorToService(pushTask, AOEError.AOE_ERROR_NO_NETWORK);
        }
        // Removal happens on both branches, after the error has been sent.
        owner.removeFromWaitingQueue(pushTask);
    }
}
