/*
 * Timer task for an unanswered DES key request. After reporting the timeout it opens a new SSL
 * connection, reading AoeConfig.aoiIp and sslPort when the timer fires, not when the task was
 * built.
 */
package com.cmcc.aoe.statemachine;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.message.construct.PassRequest;

import java.util.TimerTask;

class DesKeyTimeoutTask extends TimerTask {
    final AoeStateMachine owner;
    private final PassRequest keyTask;

    DesKeyTimeoutTask(AoeStateMachine owner, PassRequest request) {
        this.owner = owner;
        this.keyTask = request;
    }

    @Override
    public void run() {
        AoeLog.error("AOE", "REQUEST DES KEY TIME OUT");
        owner.onTimeout(keyTask);
        owner.connectSslSocket(AoeConfig.aoiIp, AoeConfig.sslPort);
    }
}
