/*
 * Timer task for an unanswered DNS registration. While dnsSentCount is below 3 it reconnects to
 * the configured DNS host and port. After that it cancels the request's timer, resets the
 * counters, sets state to 0, disconnects and starts the re-registration timer.
 */
package com.cmcc.aoe.statemachine;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.message.construct.DnsRegRequest;

import java.util.TimerTask;

class RegDnsTimeoutTask extends TimerTask {
    final AoeStateMachine owner;
    private final DnsRegRequest regTask;

    RegDnsTimeoutTask(AoeStateMachine owner, DnsRegRequest request) {
        this.owner = owner;
        this.regTask = request;
    }

    @Override
    public void run() {
        AoeLog.error("AOE", "REG DNS TIME OUT");
        owner.onTimeout(regTask);
        if (owner.dnsSentCount < 3) {
            owner.connectSocket(AoeConfig.dnsHost, AoeConfig.dnsPort);
        } else {
            regTask.timer.cancel();
            owner.resetCounters();
            owner.stateHolder.setState(0);

            owner.socketClient.disconnect(true);
            owner.startReRegDnsTimer();
        }
    }
}
