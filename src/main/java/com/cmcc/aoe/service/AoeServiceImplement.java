package com.cmcc.aoe.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cmcc.aoe.data.AOEError;
import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.data.AppConfig;
import com.cmcc.aoe.data.MessageBundle;
import com.cmcc.aoe.database.AOEDatabaseManager;
import com.cmcc.aoe.database.message.MessageStore;
import com.cmcc.aoe.event.AppPayload;
import com.cmcc.aoe.event.BasePayload;
import com.cmcc.aoe.event.ContentPayload;
import com.cmcc.aoe.event.MapPayload;
import com.cmcc.aoe.event.PayloadFactory;
import com.cmcc.aoe.event.StatusPayload;
import com.cmcc.aoe.helper.FileUtils;
import com.cmcc.aoe.helper.HttpUtils;
import com.cmcc.aoe.helper.PreferenceHelper;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.message.construct.RegResponse;
import com.cmcc.aoe.message.construct.MessageParser;
import com.cmcc.aoe.message.construct.NotiProperty;
import com.cmcc.aoe.message.construct.NotifyMessage;
import com.cmcc.aoe.push.AOEService;
import com.cmcc.aoe.richpush.RichPushMessage;
import com.cmcc.aoe.statemachine.StateMachine;
import com.cmcc.aoe.statistic.AOEStatisticsData;
import com.cmcc.aoe.statistic.StatisticsThread;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * The push service's core. The SDK clients' messages and the state machine's results both arrive
 * in handleMessage on the main thread; replies go to every bound client.
 */
public class AoeServiceImplement {

	private final AOEService service;
	private final AOEDatabaseManager database;
	private final ServiceCallbackHandler callbackHandler;
	private final StateMachine stateMachine;
	private final HandlerThread intentThread;
	private final ServiceMessageHandler intentHandler;
	private final Timer workTimer = new Timer();
	/**
	 * Bound clients' Messengers, with no duplicates. A client whose send fails is dropped.
	 */
	private final ArrayList clients = new ArrayList();

	/**
	 * Rate window for message 7. It restarts once more than 60 000 ms have passed since
	 * postWindowStart.
	 */
	private long postWindowStart = 0;
	private int postsInWindow = 0;

	/**
	 * The intent thread starts here. The state machine is only built here and is started later by
	 * startServiceWork.
	 */
	public AoeServiceImplement(AOEService service) {
		this.service = service;
		database = new AOEDatabaseManager(service);
		callbackHandler = new ServiceCallbackHandler(this);
		// The state machine reports to a handler of the service, which passes on to handleMessage.
		stateMachine = new StateMachine(new AoeServiceHandler(service), service);
		intentThread = new HandlerThread("AOEServiceIntent");
		intentThread.start();
		intentHandler = new ServiceMessageHandler(intentThread.getLooper(), this);
	}

	/**
	 * The intent is null when the system restarts the sticky service.
	 */
	public void onStartCommand(Intent intent, int startId) {
		// Queued to intentHandler's thread, with startId as the message's what.
		intentHandler.sendMessage(intentHandler.obtainMessage(startId, intent));
	}

	/**
	 * A null intent or the ServiceRestarted flag means a restart. CloseOldService tells clients
	 * (32) and stops the service. An OriginalIntent is handled directly. Anything else starts
	 * work. Start and restart work runs on workTimer's thread, not here.
	 */
	void onHandleIntent(Intent intent) {
		Bundle bundle = intent == null ? null : intent.getBundleExtra("bundle");
		if (bundle == null) {
			// A missing bundle acts as an empty one, so every flag reads false.
			bundle = new Bundle();
		}
		Intent original = bundle.getParcelable("OriginalIntent");
		// Checked before OriginalIntent. A restart that also carries one gets it handled inside
		// startServiceWork.
		if (intent == null || bundle.getBoolean("ServiceRestarted")) {
			workTimer.schedule(new ServiceRestartTask(this, intent), 0);
		} else if (bundle.getBoolean("CloseOldService")) {
			sendResponseToClient(32, null);
			service.stopSelf();
		} else if (original != null) {
			handleOriginalIntent(original);
		} else {
			workTimer.schedule(new ServiceStartTask(this, intent), 0);
		}
	}

	private void handleOriginalIntent(Intent original) {
		// A null action becomes the string "null", which matches no branch.
		String action = String.valueOf(original.getAction());
		if (action.equals("android.intent.action.BOOT_COMPLETED")) {
			sendEvent(PayloadFactory.newTextPayload(0, null));
		} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			sendEvent(PayloadFactory.newTextPayload(2, null));
		} else if (action.equals("android.intent.action.PACKAGE_ADDED")
				|| action.equals("android.intent.action.PACKAGE_REMOVED")) {
			// Rebuilt from the database before the event, so the state machine gets the current
			// list.
			AoeConfig.acceptedAppIds = acceptedAppIds();
			sendEvent(PayloadFactory.newTextPayload(12, AoeConfig.acceptedAppIds));
		} else if (action.equals("android.intent.action.DATA_SMS_RECEIVED")) {
			sendEvent(PayloadFactory.newTextPayload(1, null));
		} else if (action.equals("com.aoe.action.MESSAGE_RECEIVED")) {
			statistics(original.getStringExtra("appid"), AOEStatisticsData.AOE_STA_TYPE_APPNOTI,
					original.getStringExtra("MsgId"));
		}
	}

	/**
	 * Runs on a Timer thread. The first call fills AoeConfig and starts the state machine.
	 */
	synchronized void startServiceWork(Intent intent) {
		// A Thread can be started only once. Only the first call loads the config and starts the
		// machine; later calls skip both.
		if (stateMachine.getState() == Thread.State.NEW) {
			loadConfig();
			stateMachine.start();
		}
		// Event 15 is sent on every call, first or not.
		sendEvent(PayloadFactory.newTextPayload(15, null));
		Bundle bundle = intent == null ? null : intent.getBundleExtra("bundle");
		// the receiver's intent that restarted the service, handled as when it runs
		Intent original = bundle == null ? null : (Intent) bundle.getParcelable("OriginalIntent");
		if (original != null) {
			handleOriginalIntent(original);
		}
		// && binds tighter than ||. This is true for a null intent, or for a bundle flagged
		// ServiceRestarted.
		if (intent == null || bundle != null && bundle.getBoolean("ServiceRestarted")) {
			// the SDK clients rebind on this (RestartReceiver)
			service.sendBroadcast(new Intent("com.cmcc.aoe.push.ServiceRestartDone"));
		}
	}

	private void loadConfig() {
		String lid = PreferenceHelper.getStringPref(service, AoeConfig.deviceLidKey);
		// The lid is generated only once and stored under both keys. Later starts reuse it.
		if (lid == null) {
			lid = AoeUtils.generateDeviceToken(service);
			PreferenceHelper.putStringPref(service, AoeConfig.deviceLidKey, lid);
			PreferenceHelper.putStringPref(service, "AOE_PUSH_UID", lid);
		}
		AoeConfig.deviceLid = lid;
		String imsi = AoeUtils.getSubscriberId(service);
		AoeConfig.deviceImsi = imsi == null ? "" : imsi;
		// A null IMSI means no phone card. The stored IMSI is then empty, not null.
		AoeConfig.hasPhoneCard = imsi != null;
		AoeConfig.acceptedAppIds = acceptedAppIds();
		AoeConfig.aoiIp = pref(AoeConfig.aoiAddressKey, "");
		// Stored ports are decimal strings, as message 21 writes them. Any other text makes
		// parseInt throw.
		AoeConfig.aoiPort = Integer.parseInt(pref(AoeConfig.aoiPortKey, "0"));
		// Without a stored value, sslPort keeps its current AoeConfig value.
		AoeConfig.sslPort = Integer.parseInt(pref(AoeConfig.sslPortKey, String.valueOf(AoeConfig.sslPort)));
		AoeConfig.logHost = pref(AoeConfig.logUrlKey, AoeConfig.logHost);
		AoeConfig.setDesKey(PreferenceHelper.getDesKey(service));
		AoeConfig.csIp = pref("CsIp", "");
		AoeConfig.msgIds = PreferenceHelper.getStringPref(service, "MsgID");
		AoeConfig.regSmsSent = PreferenceHelper.getSendSmsFlag(service);
	}

	private String pref(String key, String defaultValue) {
		String value = PreferenceHelper.getStringPref(service, key);
		return value == null ? defaultValue : value;
	}

	/**
	 * App ids comma-joined in database order, e.g. three apps give "a,b,c". Empty when there are
	 * none.
	 */
	private String acceptedAppIds() {
		String ids = "";
		List apps = database.getAppIds();
		for (int i = 0; i < apps.size(); i++) {
			ids += (i > 0 ? "," : "") + ((AppConfig) apps.get(i)).appId;
		}
		return ids;
	}

	private void sendEvent(BasePayload event) {
		Handler handler = stateMachine.getMessageHandler();
		// Sent to the state machine's thread with what 0. The payload carries the event.
		handler.sendMessage(handler.obtainMessage(0, event));
	}

	public void handleMessage(Message msg) {
		AoeLog.info("AOESERVICES", "handleMessage: " + msg.what);
		Bundle data = msg.getData();
		Bundle reply = new Bundle();
		switch (msg.what) {
		case 30:
			// Registering twice keeps one entry, so each client gets each reply once.
			if (!clients.contains(msg.replyTo)) {
				clients.add(msg.replyTo);
			}
			break;
		case 31:
			clients.remove(msg.replyTo);
			break;
		case 1:
		case 41: {
			String appId = data.getString("appid");
			// findAppId gives -1 for an unknown id. A known app is not inserted again but still
			// triggers event 3.
			if (database.findAppId(appId) == -1) {
				database.insertAppInfo(appId, (String) AoeUtils.getAppIdToPackageMap(service).get(appId),
						data.getString("provider"), data.getString("version"), "", 0);
			}
			AoeConfig.acceptedAppIds = acceptedAppIds();
			sendEvent(PayloadFactory.newMapPayload(3, appId));
			break;
		}
		case 33:
			database.deleteById(database.findAppId(data.getString("appid")));
			AoeConfig.acceptedAppIds = acceptedAppIds();
			sendEvent(PayloadFactory.newMapPayload(9, AoeConfig.acceptedAppIds));
			break;
		case 7: {
			byte[] post = data.getByteArray("postData");
			long now = System.currentTimeMillis();
			// A first post ever always opens a window, since postWindowStart starts at 0.
			if (now - postWindowStart > 60000) {
				postWindowStart = now;
				postsInWindow = 0;
			}
			// at most 2048 bytes a post and 10 posts a minute
			int error = post == null || post.length > 2048 ? AOEError.AOE_ERROR_POST_TOO_LONG
					: ++postsInWindow > 10 ? AOEError.AOE_ERROR_POST_OVERFLOW : 0;
			if (error != 0) {
				reply.putInt("errorCode", error);
				reply.putByteArray("postData", post);
				// The refused bytes are echoed back as what 8, the same message a sent post's
				// result uses.
				sendResponseToClient(8, reply);
			} else {
				MapPayload event = (MapPayload) PayloadFactory.newMapPayload(11, data.getString("appid"));
				event.data = post;
				sendEvent(event);
			}
			break;
		}
		case 11: {
			HashMap states = (HashMap) data.getSerializable("pushStateMap");
			// The states are saved to the database before the state machine gets them.
			database.updatePushStates(states);
			MapPayload event = (MapPayload) PayloadFactory.newMapPayload(6, data.getString("appid"));
			event.params = states;
			sendEvent(event);
			break;
		}
		case 42:
			// Plain http to the log host current at call time. The answer comes back through
			// callbackHandler.
			HttpUtils.submitTags("http://" + AoeConfig.logHost + "/self_help/aoe/tags",
					(MessageBundle) data.getSerializable("tags"), callbackHandler);
			break;
		case 45:
			statistics(data.getString("appid"), data.getString("StaType"), data.getString("StaLogData"));
			break;
		case 2:
			// the whole registration's answer; each app has had its own token as 40
			AoeLog.info("AOESERVICES", "registered: " + ((RegResponse) msg.obj).token);
			break;
		case 40: {
			// Clients get what 2 from this case, not from case 2 above.
			RegResponse rsp = (RegResponse) msg.obj;
			reply.putInt("errorCode", rsp.rspCode);
			reply.putString("token", rsp.token);
			sendResponseToClient(2, reply);
			break;
		}
		case 34:
			reply.putInt("errorCode", ((AppPayload) msg.obj).rspCode);
			sendResponseToClient(34, reply);
			break;
		case 5: {
			NotifyMessage notify = (NotifyMessage) msg.obj;
			// Only type 5 saves its page and message-box entry. The reply goes out for every type.
			if (notify.deliverType == 5) {
				saveRichPush(notify);
			}
			reply.putInt("errorCode", notify.errorCode);
			reply.putInt("PushType", notify.deliverType);
			reply.putString("notifyData", notify.content);
			reply.putString("TaskId", notify.taskId);
			reply.putString("MsgId", notify.msgId);
			reply.putString("PushProperty", notify.deliverProperty);
			reply.putParcelable("PushPropertyImage", notify.bitmap);
			sendResponseToClient(5, reply);
			break;
		}
		case 8: {
			ContentPayload result = (ContentPayload) msg.obj;
			reply.putInt("errorCode", result.errorCode);
			reply.putByteArray("postData", result.payload);
			sendResponseToClient(8, reply);
			break;
		}
		case 12:
			reply.putInt("errorCode", ((StatusPayload) msg.obj).errorCode);
			sendResponseToClient(12, reply);
			break;
		case 21:
			AoeLog.info("AOESERVICES", "address: " + msg.obj);
			// Saves AoeConfig's current values, not msg.obj, which is only logged. The ports are
			// stored as strings for loadConfig's parseInt.
			PreferenceHelper.putStringPref(service, AoeConfig.aoiAddressKey, AoeConfig.aoiIp);
			PreferenceHelper.putStringPref(service, AoeConfig.aoiPortKey, String.valueOf(AoeConfig.aoiPort));
			PreferenceHelper.putStringPref(service, AoeConfig.sslPortKey, String.valueOf(AoeConfig.sslPort));
			PreferenceHelper.putStringPref(service, AoeConfig.logUrlKey, AoeConfig.logHost);
			break;
		}
	}

	private void statistics(String appId, String type, String logData) {
		AOEStatisticsData record = new AOEStatisticsData();
		// The log time is when the record is queued, not when it is written.
		record.mLogTime = System.currentTimeMillis();
		record.mAppid = appId;
		record.mStaType = type;
		record.mLogData = logData;
		StatisticsThread.getInstance(service).enqueue(record);
	}

	// A type-5 notify keeps its page for the message box (AOEMessagDetailActivity loads it).
	private void saveRichPush(NotifyMessage notify) {
		String dir = AoeUtils.buildBaseUrl(service) + "files/html/";
		// The page is saved only when the directory exists or can be made.
		if (notify.htmlBytes != null && (new File(dir).exists() || new File(dir).mkdirs())) {
			FileUtils.saveFile(service, notify.htmlBytes, dir + notify.msgId + ".html", false);
		}
		// The message-box entry is stored even when the page was not saved.
		try {
			NotiProperty property = MessageParser.parseNotiProperty(5, notify.deliverProperty);
			if (property != null) {
				RichPushMessage message = new RichPushMessage();
				message.messageId = notify.msgId;
				message.type = property.type;
				message.title = property.title;
				message.summary = property.text;
				message.url = property.url;
				new MessageStore(service).insertMessage(notify.dstAppId, message);
			}
		} catch (UnsupportedEncodingException e) {
			AoeLog.error("AOESERVICES", "saveRichPush e:" + e);
		}
	}

	public void sendResponseToClient(int what, Bundle data) {
		// Walks backwards so that remove(i) does not skip the next client. The same Bundle,
		// possibly null, goes to every client.
		for (int i = clients.size() - 1; i >= 0; i--) {
			Message msg = Message.obtain(null, what);
			msg.setData(data);
			try {
				((Messenger) clients.get(i)).send(msg);
			} catch (RemoteException e) {
				AoeLog.error("AOESERVICES", "client gone: " + e);
				clients.remove(i);
			}
		}
	}

	void setUaUploadPending(boolean pending) {
		PreferenceHelper.setUploadUaEnabled(service, pending);
	}

	public void stopService() {
		// A cancelled Timer accepts no new tasks, so this instance cannot start work again.
		workTimer.cancel();
		intentThread.quit();
		clients.clear();
	}
}
