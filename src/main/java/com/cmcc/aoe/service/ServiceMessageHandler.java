package com.cmcc.aoe.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.aoe.log.AoeLog;

import java.lang.ref.WeakReference;

class ServiceMessageHandler extends Handler {

    WeakReference serviceRef;

    public ServiceMessageHandler(Looper looper, AOEServiceHandler service) {
        super(looper);
        this.serviceRef = new WeakReference(service);
    }

    @Override
    public void handleMessage(Message message) {
        AOEServiceHandler service = null;

        try {
            service = (AOEServiceHandler) this.serviceRef.get();
            service.onHandleIntent((Intent) message.obj);
        } catch (Exception e) {
            if (e != null && e.toString() != null) {
                AoeLog.e("AOESERVICES", "ServiceHandler e: " + e.toString());
            }
        }
    }

}
