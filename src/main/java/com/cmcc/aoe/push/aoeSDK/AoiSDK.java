package com.cmcc.aoe.push.aoeSDK;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cmcc.aoe.data.AOEError;
import com.cmcc.aoe.data.MessageBundle;
import com.cmcc.aoe.data.PushAppInfo;
import com.cmcc.aoe.helper.NotificationHelper;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.service.AoeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * AoeSDK interface used by developers to implement push.
 *
 */
public class AoiSDK {
	/**
	 * Set on connect and cleared on disconnect; every request method returns AOE_SERVICE_BIND_FAIL
	 * while it is null.
	 */
	Messenger serviceMessenger = null;
	/**
	 * Static, so the connection and receivers can reach it; a second AoiSDK instance overwrites
	 * both values.
	 */
	static Context appContext = null;
	static String   appId = null;
	AoiCallback callback = null;
	
	boolean bound;
	/**
	 * Set by a restart broadcast or by message 32. The next connect then re-registers with message
	 * 41 instead of calling register, and onInit is skipped.
	 */
	boolean serviceRestarting = false;
	boolean registered = false;
	/**
	 * Set while an older running service is asked to close, so the restart broadcast that follows
	 * counts as a first connect.
	 */
	boolean closingOldService = false;
	
	ServiceConnection connection = new AoiServiceConnection(this);
	String provider;
	String version;
	
	/**
	 * All service replies come back through this messenger and are handled by IncomingHandler.
	 */
	final Messenger replyMessenger = new Messenger(new IncomingHandler(this));
	
	/**
	 * Sends registration as message 1. The statistics call runs first and its result is ignored.
	 * registered becomes true once the send succeeds, before any reply arrives.
	 */
	final int register(String appId, String provider, String version)
	{
		int errorCode = 0;
		
		AoiSDK.appId = appId;
		this.provider = provider;
		this.version = version;
		
		//send app open statistics
		appStatistics("06", null);
		
		if (serviceMessenger != null) {
			Bundle bundle = new Bundle();
			bundle.putString("appid", appId);
			bundle.putString("provider", provider);
			bundle.putString("version", version);
			Message msg = Message.obtain(null, 1, 0, 0);
			msg.replyTo = replyMessenger;
			msg.setData(bundle);
			try {
				serviceMessenger.send(msg);
				registered = true;
			} catch (RemoteException e) {
				AoeLog.error("AoeSDK", e.toString());
			}
		} else {
			errorCode = AOEError.AOE_SERVICE_BIND_FAIL;
		}
		
		return errorCode;
	}
	
	/**
	 * Dispatch data to registered application.
	 * @param bundle Bundled message data
	 * @param errorCode error code
	 */
	void dispatchPushData(Bundle bundle, int errorCode) {
		// Type 1 goes to onNotifyData as UTF-8 bytes. Types 2 to 5 become a notification. Any
		// other type is dropped. A null notifyData throws inside the try and is only logged.
		int pushType = bundle.getInt("PushType");

		if (pushType == 1) {
			String data = bundle.getString("notifyData");
			String taskId = bundle.getString("TaskId");
			try {
				AoeLog.info("AOESDK", "call onNotifyData");
				byte[] streamData = data.getBytes("UTF-8");				
				callback.onNotifyData(errorCode, streamData);
			
			} catch (Exception e) {
				e.printStackTrace();
				AoeLog.error("AOESDK", "Notify exception, e = " + e);
			}
		}
		else if (pushType == 2 || pushType == 3 || 
				pushType == 4 || pushType == 5) {
			String propertyData = bundle.getString("PushProperty");
			String msgId = bundle.getString("MsgId");
			String taskId = bundle.getString("TaskId");
			Bitmap icon = (Bitmap)bundle.getParcelable("PushPropertyImage");
			PushAppInfo pushInfo = new PushAppInfo();
			pushInfo.pushType = pushType;
			pushInfo.property = propertyData;
			pushInfo.appId = appId;	
			pushInfo.msgId = msgId;			
			pushInfo.taskId = taskId;
			
			if (icon != null) {
				pushInfo.icon = icon;
			}
			
			//show notification for this push
			NotificationHelper.showNotification(appContext, pushInfo);
		}
	}
	
	private int sendPushState(HashMap pushStateMap, String appId)
	{
		int errorCode = 0;
		
		if (serviceMessenger != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("pushStateMap", pushStateMap);
			bundle.putString("appid", appId);
			Message msg = Message.obtain(null, 11, 0, 0);
			msg.replyTo = replyMessenger;
			msg.setData(bundle);
			try {
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				AoeLog.error("AoeSDK", e.getMessage());
			}
		} else {
			errorCode = AOEError.AOE_SERVICE_BIND_FAIL;
		}	
		return errorCode;
	}
	
	/**
	 * The service is started before binding so it keeps running after this client unbinds.
	 */
	private void startAndBindService(ResolveInfo info) {
		Intent intent = new Intent();
		intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
		Bundle bundle = new Bundle();
		bundle.putBoolean("StartServiceOnly", true);
		intent.putExtra("bundle", bundle);
		appContext.startService(intent);
		appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		// bound is true as soon as binding is requested, before onServiceConnected runs.
		bound = true;
	}
	
	/**
	 * Connect to aoe service.
	 * @param context packaging Context
	 * @param appId the manifest app id defined by developer.
	 * @param cb Aoe callback to inform the register result
	 * @return 0 on success, otherwise a negative error code
	 */
	public int init(Context context, String appId, AoiCallback cb) {
		AoeLog.debug("AOESDK", " init start ");
		callback = cb;
		
		AoiSDK.appContext = context;
		AoiSDK.appId = appId;
		int errorCode = 0;		
		
		//Regist restart done receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cmcc.aoe.push.ServiceRestartDone");
		AoeLog.info("AOESDK", "Register restart done receiver");
		// Registered before any service check so a restart broadcast is caught while the service
		// is being replaced.
		context.registerReceiver(new RestartReceiver(this), filter);
		
		//Get running service package info
		boolean isServiceRunning = AoeUtils.isServiceRunning(context, "com.cmcc.aoe.push.AOEService");
		ResolveInfo runningInfo = AoeUtils.getRegisterServiceInfo(context, "com.cmcc.aoe.push.AOEService");
		ResolveInfo latestInfo = AoeUtils.getLatestRegisterService(context);
		// Returns AOE_ERROR_NOT_SUPPORT when neither a device id nor a MAC address can be read.
		// The receiver above stays registered.
		if(AoeUtils.getDeviceId(context)==null && AoeUtils.getMacAddress(context)==null) {
			return AOEError.AOE_ERROR_NOT_SUPPORT;
		}
		
		//aoe service not started
		if (!isServiceRunning) {
			AoeLog.debug("AOESDK", "Service is NOT running ");
			// If nothing is running and no service is registered, nothing is started and 0 is
			// still returned.
			if (latestInfo != null) {
				startAndBindService(latestInfo);
			}
		}
		else {
			//If current aoe service is not the newest server
			if (Math.abs(runningInfo.serviceInfo.metaData.getFloat("service_version")-
			latestInfo.serviceInfo.metaData.getFloat("service_version")) < 0.001) {
				// The running copy is the latest one. Bind if not yet bound; otherwise register at
				// once on the existing connection.
				AoeLog.debug("AOESDK", " Latest service is running ");
				if (bound == false) {
					startAndBindService(runningInfo);
				} else {
					errorCode = register(appId, "", "");
				}
			} else {
				AoeLog.debug("AOESDK", " Old service is running ");
				// Only the old copy is asked to close here. Binding to the latest one happens in
				// RestartReceiver when the restart-done broadcast arrives.
				closingOldService = true;
				
				Intent intent = new Intent();
				//close old service, and start new version service
				intent.setClassName(runningInfo.serviceInfo.packageName, runningInfo.serviceInfo.name);				
				Bundle bundle = new Bundle();
				bundle.putBoolean("CloseOldService", true);
				intent.putExtra("bundle", bundle);
				appContext.startService(intent);
			}
		}
		
		// 0 means the request was made; the registration result comes later through onInit.
		return errorCode;
	}

	/**
	 * Unregister from aoe server
	 * @param appId of interface application
	 * @return 0 if the request was sent, -4 if not connected to the service
	 */
	public int unregister(String appId) {
		int errorCode = 0;
		if (serviceMessenger != null) {
			Bundle bundle = new Bundle();
			bundle.putString("appid", appId);
			Message msg = Message.obtain(null, 33, 0, 0);
			msg.replyTo = replyMessenger;
			msg.setData(bundle);
			try {
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				AoeLog.error("AoeSDK", e.getMessage());
			}
		} else {
			errorCode = AOEError.AOE_SERVICE_BIND_FAIL;
		}
		return errorCode;
	}

	/**
	 * disconnect to aoe service, close aoe platform
	 */
	public int uninit() {
		// Message 31 is sent before unbinding so the service learns this client is leaving.
		// Returns AOE_ERROR when not bound.
		int errorCode = 0;
		if (bound) {
			// Release information about the service's state.
			if (serviceMessenger != null) {
				try {
					Message msg = Message.obtain(null,
							31);
					msg.replyTo = replyMessenger;
					serviceMessenger.send(msg);
				} catch (RemoteException e) {
					AoeLog.error("AoeSDK", e.getMessage());
				}
			}
			appContext.unbindService(connection);
			bound = false;
		} else {
			errorCode = AOEError.AOE_ERROR;
		}

		return errorCode;
	}

	/**
	 * Send data to aoe server
	 * @param appId of interface application
	 * @param postData data to be sent
	 * @return 0 if the request was sent, -4 if not connected to the service
	 */
	public int postData(String appId, byte [] postData) {
		int errorCode = 0;
		if (serviceMessenger != null) {
			Bundle bundle = new Bundle();
			bundle.putString("appid", appId);
			bundle.putByteArray("postData", postData);
			Message msg = Message.obtain(null, 7, 0, 0);
			msg.replyTo = replyMessenger;
			msg.setData(bundle);
			try {
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				AoeLog.error("AoeSDK", e.getMessage());
			}
		} else {
			errorCode = AOEError.AOE_SERVICE_BIND_FAIL;
		}
		return errorCode;
	}

	/**
	 * The map holds one entry, appId to state; the result comes back through onSetPushState.
	 */
	public int setPushState(String appId, int state) {
		HashMap pushState = new HashMap();
		pushState.put(appId, state);
		return sendPushState(pushState, appId);
	}

	/**
	 * Send app's statistics message to server
	 * @param staType statistics type
	 * @param logData optional statistics log data
	 */	
	public int appStatistics(String staType, String logData) {
		int errorCode = 0;
		
		// A null or empty staType returns AOE_ERROR without contacting the service.
		if (staType != null && staType.length() > 0) {
			if (serviceMessenger != null) {
				Bundle bundle = new Bundle();
				// Uses the static appId, so init or register must have set it first.
				bundle.putString("appid", appId);
				bundle.putString("StaType", staType);
				if (logData != null && logData.length() > 0) {
					bundle.putString("StaLogData", logData);
				}
				Message msg = Message.obtain(null, 45, 0, 0);
				msg.replyTo = replyMessenger;
				msg.setData(bundle);				
				try {
					serviceMessenger.send(msg);
				} catch (RemoteException e) {
					if (e!=null && e.getMessage()!=null) {
						AoeLog.error("AoeSDK", e.getMessage());
					}
				}
			} else {
				errorCode = AOEError.AOE_SERVICE_BIND_FAIL;
			}
		} else {
			errorCode = AOEError.AOE_ERROR;
		}
		return errorCode;
	}
	
	/**
	 * Add tags
	 * @param list list of tag to add
	 * @return 0 if the request was sent, -4 if not connected to the service
	 */
	public int setTags(ArrayList list) {
		// Add and delete both use message 42 and differ only in the MessageBundle tag "ADD" or
		// "DEL"; both answer through onSetTags.
		int errorCode = 0;

		if (serviceMessenger != null) {
			MessageBundle message = new MessageBundle();
			message.id = appId;
			message.tag = "ADD";
			message.items = list;
			
			Bundle bundle = new Bundle();
			bundle.putString("appid", appId);
			bundle.putSerializable("tags", message);
			Message msg = Message.obtain(null, 42, 0,0);
			msg.replyTo = replyMessenger;
			msg.setData(bundle);
			try {
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				AoeLog.error("AoeSDK", e.getMessage());
			}
		} else {
			errorCode = AOEError.AOE_SERVICE_BIND_FAIL;
		}
		return errorCode;
	}


	/**
	 * Delete tags
	 * @param list list of tag to delete
	 * @return 0 if the request was sent, -4 if not connected to the service
	 */
	public int delTags(ArrayList list) {
		int errorCode = 0;

		if (serviceMessenger != null) {
			MessageBundle message = new MessageBundle();
			message.id = appId;
			message.tag = "DEL";
			message.items = list;

			Bundle bundle = new Bundle();
			bundle.putString("appid", appId);
			bundle.putSerializable("tags", message);
			Message msg = Message.obtain(null, 42, 0, 0);
			msg.replyTo = replyMessenger;
			msg.setData(bundle);
			try {
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				AoeLog.error("AoeSDK", e.getMessage());
			}
		} else {
			errorCode = AOEError.AOE_SERVICE_BIND_FAIL;
		}
		return errorCode;
	}
}
