package com.cmcc.aoe.timer;

public interface TimeoutListener {
    void onTimeout(CallbackTimer timer);
}
