/*
 * Each time the timer fires, asks the owner to register with the DNS server again.
 */
package com.cmcc.aoe.statemachine;

import java.util.TimerTask;

class KeepAliveTask extends TimerTask {
    final AoeStateMachine owner;

    KeepAliveTask(AoeStateMachine owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.regToDns();
    }
}
