/*
 * Runs each queued Intent through AoeServiceImplement.onHandleIntent on the looper passed in,
 * holding the service only weakly.
 */
package com.cmcc.aoe.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.aoe.logger.AoeLog;

import java.lang.ref.WeakReference;

class ServiceMessageHandler extends Handler {

    WeakReference serviceRef;

    public ServiceMessageHandler(Looper looper, AoeServiceImplement service) {
        super(looper);
        this.serviceRef = new WeakReference(service);
    }

    @Override
    public void handleMessage(Message message) {
        AoeServiceImplement service = null;

        try {
            service = (AoeServiceImplement) this.serviceRef.get();
            service.onHandleIntent((Intent) message.obj);
        } catch (Exception e) {
            if (e != null && e.toString() != null) {
                AoeLog.e("AOESERVICES", "ServiceHandler e: " + e.toString());
            }
        }
    }

}
