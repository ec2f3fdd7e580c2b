/*
 * Timer task for a post request that waited too long in the waiting queue. It reports an error
 * code to the service, chosen by the network state when the timer fires. It then removes the
 * request from the queue in either case.
 */
package com.cmcc.aoe.statemachine;

import com.cmcc.aoe.data.AOEError;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.service.AoeUtils;
import com.cmcc.aoe.message.construct.PostRequest;

import java.util.TimerTask;

class PostQueueTimeoutTask extends TimerTask {
    final AoeStateMachine owner;
    private final PostRequest postTask;

    PostQueueTimeoutTask(AoeStateMachine owner, PostRequest request) {
        this.owner = owner;
        this.postTask = request;
    }

    @Override
    public void run() {
        // Network up gives -6 (time-out) plus a status message; network down gives -3 (no network)
        // and no status message.
        if (AoeUtils.isNetworkAvailable(owner.context)) {
            AoeLog.error("AOE", "POST MESSAGE ERROR( WAITING QUEUE ) -6 AOE_ERROR_TIME_OUT" + " APPID = " + postTask.dstAppId + " MSEQ = " + String.valueOf(postTask.sequence));
            owner.sendPostErrorToService(postTask, AOEError.AOE_ERROR_TIME_OUT);
            owner.sendStaTypeMessage();
        } else {
            AoeLog.error("AOE", "POST MESSAGE ERROR( WAITING QUEUE) -3" + "AOE_ERROR_NO_NETWORK" + " APPID = " + postTask.dstAppId + " MSEQ = " + String.valueOf(postTask.sequence));
            owner.sendPostErrorToService(postTask, AOEError.AOE_ERROR_NO_NETWORK);
        }
        owner.removeFromWaitingQueue(postTask);
    }
}
