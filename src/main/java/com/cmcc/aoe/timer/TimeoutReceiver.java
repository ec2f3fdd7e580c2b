package com.cmcc.aoe.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcc.aoe.logger.AoeLog;

class TimeoutReceiver extends BroadcastReceiver {
    final CallbackTimer timer;

    TimeoutReceiver(CallbackTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AoeLog.debug("CallbackTimer", "[onReceive] mTag:" + timer.tag);
        if(!timer.repeating){
            timer.pendingIntent = null;
        }
        if(timer.listener != null){
            timer.listener.onTimeout(timer);
        }
    }
}
