/*
 * Each run queues a new payload of type 7 on the owner's event queue, so no payload object is
 * shared between runs.
 */
package com.cmcc.aoe.statemachine;

import com.cmcc.aoe.event.BasePayload;

import java.util.TimerTask;

class StateReportTask extends TimerTask {
    final AoeStateMachine owner;

    StateReportTask(AoeStateMachine owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BasePayload payload = new BasePayload();
        payload.type = 7;
        owner.addEventQueue(payload);
    }
}
