/*
 * Timer task for an unanswered AOI registration. Below three attempts it reconnects to retry; at
 * three or more it resets the count, disconnects and waits on a timer.
 */
package com.cmcc.aoe.statemachine;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.message.construct.RegRequest;

import java.util.TimerTask;

class RegAoiTimeoutTask extends TimerTask {
    final AoeStateMachine owner;
    private final RegRequest aoiTask;

    RegAoiTimeoutTask(AoeStateMachine owner, RegRequest request) {
        this.owner = owner;
        this.aoiTask = request;
    }

    @Override
    public void run() {
        AoeLog.error("AOE", "REG AOI TIME OUT, mSendRegAOIMsgCount: " + owner.regRetryCount);
        owner.onTimeout(aoiTask);

        // This task only reads regRetryCount and resets it to 0; it never increments it.
        if (owner.regRetryCount < 3) {
            owner.connectAoiSocket();
        } else {
            aoiTask.timer.cancel();
            owner.regRetryCount = 0;

            owner.socketClient.disconnect(true);
            owner.stateHolder.setState(4);
            // Both branches release the wake lock first; with no phone card a reconnect timer
            // follows, otherwise the data SMS timer.
            if (!AoeConfig.hasPhoneCard) {
                owner.releaseWakeLock();
                owner.startReconnectTimer();
            } else {
                owner.releaseWakeLock();
                owner.startDataSmsTimer();
            }
        }
    }
}
