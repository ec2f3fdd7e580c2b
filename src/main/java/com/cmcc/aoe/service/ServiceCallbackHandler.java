/*
 * Receives results on the handler's thread and passes them to an AoeServiceImplement held through
 * a weak reference, so messages arriving after it is collected are ignored.
 */
package com.cmcc.aoe.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.data.BaseResult;
import com.cmcc.aoe.data.ExtendedResult;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

class ServiceCallbackHandler extends Handler {

	WeakReference serviceRef;

	ServiceCallbackHandler(AoeServiceImplement service) {
		this.serviceRef = new WeakReference(service);
	}

	@Override
	public void handleMessage(Message msg) {
		AoeLog.info("AOESDK", "Handle messge: " + msg.what);
		AoeServiceImplement handler = (AoeServiceImplement) this.serviceRef.get();
		super.handleMessage(msg);
		if (handler == null) {
			return;
		}
		Bundle b = null;
		switch (msg.what) {
		// Repackages the ExtendedResult's code and endpoint as errorCode and appid, and forwards
		// them to the client under the same code 43.
		case 43:
			ExtendedResult result = (ExtendedResult) msg.obj;
			b = new Bundle();
			b.putInt("errorCode", result.code);
			b.putString("appid", result.endpoint);

			handler.sendResponseToClient(43, b);
			break;
		case 47:
			BaseResult baseResult = (BaseResult) msg.obj;
			// Only an HTTP 200 result sets the pending flag; other codes and other message types
			// change nothing.
			if (baseResult.code == HttpURLConnection.HTTP_OK)
				handler.setUaUploadPending(true);
			break;
		}
	}

}
