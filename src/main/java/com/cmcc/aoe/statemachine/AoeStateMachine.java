/*
 * Drives a push client's connection through three stages. A DNS exchange yields the AOI address
 * and ports, an SSL exchange yields a DES key and an optional CS host, and an AOI session
 * registers app ids and carries heartbeats, notifications, posts and push-state requests. Events
 * enter through addEventQueue, and handleEvent dispatches the queue head by type and then removes
 * it; socket replies arrive as type-5 events and are routed by the current connect stage. Sent
 * requests stay in a sending queue until a reply with the same sequence, or their own timer,
 * removes them, while posts and push states made before registration completes wait in a waiting
 * queue. CallbackTimers report back through onTimeout, results reach the service as handler
 * messages told apart by their what codes, and resetCounters clears the shared retry counters when
 * a stage gives up or the network is lost.
 */
package com.cmcc.aoe.statemachine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.SmsManager;

import com.cmcc.aoe.data.AOEError;
import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.data.ConnectionState;
import com.cmcc.aoe.event.AppPayload;
import com.cmcc.aoe.event.BasePayload;
import com.cmcc.aoe.event.BinaryPayload;
import com.cmcc.aoe.event.ContentPayload;
import com.cmcc.aoe.event.MapPayload;
import com.cmcc.aoe.event.StatusPayload;
import com.cmcc.aoe.event.TextPayload;
import com.cmcc.aoe.helper.HttpUtils;
import com.cmcc.aoe.helper.PreferenceHelper;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.service.AoeUtils;
import com.cmcc.aoe.socket.SocketThread;
import com.cmcc.aoe.message.construct.DnsRegResponse;
import com.cmcc.aoe.message.construct.AoeMessageBuilder;
import com.cmcc.aoe.message.construct.BaseRequest;
import com.cmcc.aoe.message.construct.PassResponse;
import com.cmcc.aoe.message.construct.RegRequest;
import com.cmcc.aoe.message.construct.RegResponse;
import com.cmcc.aoe.message.construct.DnsRegRequest;
import com.cmcc.aoe.message.construct.BaseResponse;
import com.cmcc.aoe.message.construct.MessageParser;
import com.cmcc.aoe.message.construct.NotiProperty;
import com.cmcc.aoe.message.construct.NotifyMessage;
import com.cmcc.aoe.message.construct.PassRequest;
import com.cmcc.aoe.message.construct.PostRequest;
import com.cmcc.aoe.message.construct.PushStateRequest;
import com.cmcc.aoe.timer.CallbackTimer;
import com.cmcc.aoe.timer.TimeoutListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * Connection states: 0 init, 2 connecting, 3 connected, 4 disconnected, 6 no network.
 * Connect stages: 10 DNS, 11 SSL, 12 AOI.
 */
public class AoeStateMachine implements TimeoutListener {
	
	/**
	 * Created on first use by startHbTimer and dropped by stopHbTimer; onTimeout recognises it by
	 * reference, so a timer that no longer matches this field is ignored there.
	 */
	private CallbackTimer heartbeatTimer;
	
	/**
	 * Fires after heartbeatInterval seconds while the machine waits for the network; connectSocket
	 * stops it, so it cannot fire beside a connect already in progress.
	 */
	private CallbackTimer reconnectTimer;
	
	/**
	 * One-day retry of the DNS stage, armed after a 420 DNS reply or once sendRegSms has used up
	 * its SMS attempts.
	 */
	private CallbackTimer reRegDnsTimer;
	
	/**
	 * Five-day wait armed after a bye when the device has a phone card.
	 */
	private CallbackTimer longReconnectTimer;
	
	/**
	 * One-hour timer that startDataSmsTimer arms only after a data SMS has been seen.
	 */
	private CallbackTimer dataSmsTimer;
	
	/**
	 * Number of registration SMS sent; sendRegSms stops sending at 3 and falls back to the one-day
	 * DNS retry.
	 */
	private int regSmsRetryCount;
	
	/**
	 * Counts regToDns calls; a 406 DNS reply compares it with 2 to choose between another DNS try
	 * and an SMS, and sendRegSms sets it back to 0.
	 */
	private int dnsRetryCount;
	
	/**
	 * Set to 3 by resetCounters and otherwise changed only through setConnectRetryCount.
	 */
	private int connectRetryCount;
	
	/**
	 * Set when a data SMS event arrives and cleared by a successful registration; while set it
	 * lets startDataSmsTimer arm its timer and lets that timer reconnect.
	 */
	private boolean dataSmsRevFlag = false;
	
	/**
	 * One java.util.Timer shared by the 5-second SMS wait and the 5-second DNS wait; starting
	 * either one cancels whichever was pending.
	 */
	private Timer waitTimer;
	
	/**
	 * Receives every result sent to the service; what codes 2, 5, 8, 12, 21, 34, 40 and 45 each
	 * carry a different payload type.
	 */
	private Handler handler;
	
	SocketThread socketClient;
	
	/**
	 * Static, so every instance shares these lists, and each constructor replaces them. Entries
	 * are requests awaiting a reply, matched by sequence.
	 */
	private static ArrayList sendingQueue;
	/**
	 * Posts and push states held while the state is 1, 2 or 4; resendWaitingMessages drains the
	 * list after a 200 registration reply.
	 */
	private static ArrayList waitingQueue;
	/**
	 * Producers add under this list's monitor and notify it; handleEvent reads index 0 and removes
	 * it after dispatch.
	 */
	private static ArrayList eventQueue;
	
	/**
	 * Incremented by each successful regToAoi send and reset by a registration reply or a new
	 * registration event.
	 */
	int regRetryCount;
	
	/**
	 * Incremented by each DES key request sent; requestDesKey gives up once it reaches 3, and an
	 * SSL reply resets it.
	 */
	private int sslRetryCount;
	
	/**
	 * Counts DNS requests actually written to the socket; a DNS reply of type 21 resets it.
	 */
	int dnsSentCount;
	
	Context context;
	/**
	 * App ids from registration events that no type-14 reply has answered yet; sendRegRspToService
	 * removes each id once a reply names it.
	 */
	private ArrayList regAppIds;
	
	/**
	 * Held from a heartbeat or registration send until a heartbeat reply (4) or registration reply
	 * (2) arrives; at most one lock is held at a time.
	 */
	private PowerManager.WakeLock wakeLock = null;
	
	/**
	 * Shared holder of the connection state (0 to 6), the connect stage (10 to 12) and the connect
	 * flag that this class reads and writes.
	 */
	ConnectionState stateHolder;
	
	/**
	 * Zeroes most counters and creates fresh static queues, so events and requests queued under an
	 * earlier instance are dropped. dnsRetryCount and connectRetryCount start at Java's default of
	 * 0.
	 */
	public AoeStateMachine(ConnectionState holder, SocketThread socketClient, Context mContext, Handler handler) {
		stateHolder = holder; this.socketClient = socketClient; this.context = mContext; this.handler = handler;
		
		regSmsRetryCount = 0;
		sendingQueue = new ArrayList();
		waitingQueue = new ArrayList();
		eventQueue = new ArrayList();
		dnsSentCount = 0;
		sslRetryCount = 0;
		regRetryCount = 0;
		regAppIds = new ArrayList();
		initialize();
	}
	
	private void initialize() {
		
	}
	
	/**
	 * Picks the first stage that is still needed. With an AOI address and a DES key it goes
	 * straight to AOI (12), with an AOI address only to SSL (11), and otherwise to DNS (10), which it
	 * tries only on a China network. Without a network it records the stage it would start from,
	 * so handleNetworkChangedEvent can resume there.
	 */
	private void startAoe() {
		AoeLog.v("AOESTATEMACHINE","startAOE start");
		if(AoeUtils.isNetworkAvailable(this.context)) {
			if(AoeUtils.hasAoiIp()) {
				if(AoeUtils.hasDesKey()) {
					AoeLog.v("AOESTATEMACHINE","connect aoi");
					// connectSocket and connectSslSocket set state 2 as well; it is set here so
					// the state is already right when the stage is logged.
					this.stateHolder.setState(2);
					this.stateHolder.setConnectState(12);
					connectAoiSocket();
				} else {
					AoeLog.v("AOESTATEMACHINE","connect ssl");
					this.stateHolder.setState(2);
					this.stateHolder.setConnectState(11);
					connectSslSocket( AoeConfig.aoiIp, AoeConfig.sslPort );
				}
			} else {
				// Without an AOI address and off a China network nothing is started, and the state
				// and stage are left as they were.
				if (AoeUtils.isChinaNetwork(this.context)) {
					AoeLog.v("AOESTATEMACHINE","connect dns");
					// No state is set here because connectSocket sets state 2 itself.
					this.stateHolder.setConnectState(10);
					connectSocket(AoeConfig.dnsHost, AoeConfig.dnsPort);
				}
			}
		} else {
			AoeLog.v("AOESTATEMACHINE","connect state:" + this.stateHolder.getConnectState());
			AoeLog.v("AOESTATEMACHINE","state:" + this.stateHolder.getState());
			AoeLog.v("AOESTATEMACHINE","connect flag:" + this.stateHolder.isConnectFlag());
			
			// The connect flag makes handleNetworkChangedEvent reconnect when the network returns,
			// even with a phone card.
			this.stateHolder.setConnectFlag(true);
			
			resetCounters();
			this.stateHolder.setState(6);
			
			if (AoeUtils.hasAoiIp()) {
				if (AoeUtils.hasDesKey())
				{
					this.stateHolder.setConnectState(12);		
					// Only the AOI stage also gets a reconnect timer; the DNS and SSL stages wait
					// for a network change event.
					startReconnectTimer();
				}
				else
				{
					this.stateHolder.setConnectState(11);	
				}
			} else {
				this.stateHolder.setConnectState(10);	
			}
		}
		
		AoeLog.v("AOESTATEMACHINE","connect state:" + this.stateHolder.getConnectState());
		AoeLog.v("AOESTATEMACHINE","state:" + this.stateHolder.getState());
		AoeLog.v("AOESTATEMACHINE","connect flag:" + this.stateHolder.isConnectFlag());
		
		AoeLog.v("AOESTATEMACHINE","startAOE end");
	}
	
	/**
	 * Replays queued posts (msgType 7) and push-state requests (msgType 11) after registration
	 * succeeds. Their waiting timeouts are cancelled first so they do not fire as well. The
	 * entries then leave the waiting queue, so a later registration does not send them again.
	 */
	private void resendWaitingMessages() {
		if (waitingQueue != null && waitingQueue.size() > 0) {
			for (int i = 0; i < waitingQueue.size(); i++) {
				// The loop reads by index and clears the list only once all entries are sent, so
				// the list must not change during the replay.
				BaseRequest msg = (BaseRequest) waitingQueue.get(i);
				if (msg.timer != null) {
					msg.timer.cancel();
					msg.timer = null;
				}
				// 7: post, 11: push state
				if (msg.msgType == 7) {
					// sendPostMessage gives each replayed message a fresh 10-second reply timeout
					// and adds it to the sending queue.
					sendPostMessage((PostRequest)msg);
				} else if (msg.msgType == 11) {
					sendPushStateMessage((PushStateRequest)msg);
				}
			}
			waitingQueue.clear();
		}
	}
	
	/**
	 * The timer is reused between calls; cancelling before setDelay makes a changed
	 * heartbeatInterval, for example one from a registration reply, take effect on this start.
	 */
	private void startHbTimer() {
		AoeLog.i("AOE","START HB TIMER");

		if (this.heartbeatTimer == null) {
			this.heartbeatTimer = new CallbackTimer(this, AoeConfig.heartbeatInterval, TimeUnit.SECONDS, true, this.context);
		}
		this.heartbeatTimer.cancel();
		this.heartbeatTimer.setDelay(AoeConfig.heartbeatInterval);
		this.heartbeatTimer.start();
		
		AoeLog.i("AOE","START HB TIMER END");
	}
	
	/**
	 * Nulling the field makes the next startReconnectTimer build a new timer instead of restarting
	 * this one.
	 */
	private void stopReconnectTimer() {
		AoeLog.i("AOE","STOP RECONNECT TIMER");
		
		if (this.reconnectTimer != null) {
			this.reconnectTimer.cancel();
			this.reconnectTimer = null;
		}
		
		AoeLog.i("AOE","STOP RECONNECT TIMER END");
	}
	
	/**
	 * After 5 seconds a StateReportTask runs with this machine. Because waitTimer is shared, this
	 * cancels a pending DNS wait.
	 */
	private void startRegSmsWaitTimer() {
		AoeLog.i("AOE","START REG SMS WAITING TIMER");

		if (this.waitTimer != null) {
			this.waitTimer.cancel();
			this.waitTimer = null;
		}
		this.waitTimer = new Timer();
		StateReportTask task = new StateReportTask(this);
		this.waitTimer.schedule(task, 5000L);
		
		AoeLog.i("AOE","START REG SMS WAITING TIMER END");
	}
	
	/**
	 * Used after a 406 DNS reply; after 5 seconds a KeepAliveTask runs with this machine. It
	 * cancels a pending SMS wait, as the two share waitTimer.
	 */
	private void startRegDnsWaitTimer() {
		AoeLog.i("AOE","START REG DNS WAITING TIMER");
		if (this.waitTimer != null) {
			this.waitTimer.cancel();
			this.waitTimer = null;
		}
		this.waitTimer = new Timer();
		KeepAliveTask task = new KeepAliveTask(this);
		this.waitTimer.schedule(task, 5000L);	
		
		AoeLog.i("AOE","START REG DNS WAITING TIMER END");
	}                    
	
	private void stopDataSmsTimer() {
		AoeLog.i("AOE","STOP DATA SMS TIMER");
		
		if(this.dataSmsTimer != null) {
			this.dataSmsTimer.cancel();
			this.dataSmsTimer = null;
		}
		
		AoeLog.i("AOE","STOP DATA SMS TIMER END");
	}
	
	/**
	 * The bye reply is sent best effort. The state change to 4 and the disconnect happen even when
	 * encoding fails; the state comes first, so the receiver's close report (onSocketClosed) does
	 * not reconnect beside the bye's own reconnect.
	 */
	private void sendMessageAndDisconnect(BaseRequest packet, int state) {
		try {
			// The bye reply reuses the received packet's sequence, so the server can match it to
			// its bye.
			socketClient.send(AoeMessageBuilder.createByeMessage(packet, state), packet.sequence);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.stateHolder.setState(4);
		this.socketClient.disconnect(false);
	}
	
	/**
	 * Acknowledges a notification with the given state; an encoding failure is only printed, and
	 * no acknowledgement goes out.
	 */
	private void sendNotifyResponse(NotifyMessage packet, int state) {
		try {
			socketClient.send(AoeMessageBuilder.createNotiRespMessage(packet, state), packet.sequence);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	void sendPostMessage(PostRequest msg) {
		try {
			// If encoding throws, the message is neither queued nor given a timer, and the caller
			// receives no error.
			byte[] buffer = AoeMessageBuilder.createPostMessage(msg);

			// The message joins the sending queue before the socket write, and handlePostResponse
			// later finds it there by sequence.
			sendingQueue.add(msg);
			this.socketClient.send(buffer, msg.sequence);

			AoeLog.i("AOE","SEND POST MESSAGE APPID = " + msg.dstAppId + " MSEQ = " + msg.sequence);			
			if(msg.timer != null) {
				msg.timer.cancel();
				msg.timer = null;
			}
		
			// A new timer replaces any earlier one, including the waiting-queue timeout a replayed
			// message carried.
			msg.timer = new Timer();
			SendPostTimeoutTask postTask = new SendPostTimeoutTask(this, msg);
			msg.timer.schedule(postTask, 10000);
		} catch (UnsupportedEncodingException e) {			
			e.printStackTrace();
		}
	}
	
	void sendPushStateMessage(PushStateRequest msg) {	
		try {			
			// Unlike a post, a push state joins the sending queue only after the send and the
			// timer. An encoding failure leaves it out of both.
			byte[] buffer = AoeMessageBuilder.createPushStateMessage(msg);
			this.socketClient.send(buffer, msg.sequence);

			AoeLog.i("AOE","SEND PUSH STATE MESSAGE APPID = " + msg.appId + " MSEQ = " + msg.sequence);
			
			if(msg.timer != null) {
				msg.timer.cancel();
				msg.timer = null;
			}
		
			msg.timer = new Timer();
			SendPushStateTimeoutTask postTask = new SendPushStateTimeoutTask(this, msg);
			msg.timer.schedule(postTask, 10000);
			
			sendingQueue.add(msg);
		} catch (UnsupportedEncodingException e) {			
			e.printStackTrace();
		}
	}	
	
	/**
	 * Keeps a comma-separated history of notification ids in AoeConfig.msgIds and persists it
	 * under "MsgID". handleNotifyMessage uses this history to drop repeated notifications.
	 */
	private void saveMsgId(String aMsgId) {	
		AoeLog.v("AOESTATEMACHINE", "saveMsgId start");

		// A null or empty id changes nothing, and nothing is persisted.
		if (aMsgId != null && aMsgId.length() > 0) {
			if (AoeConfig.msgIds == null || AoeConfig.msgIds.length() <= 0) {				
				AoeConfig.msgIds = aMsgId;
			} else {
				AoeConfig.msgIds += ",";
				AoeConfig.msgIds += aMsgId;
				
				// keep only the most recent message ids
				String[] tmp = AoeConfig.msgIds.split(",");
				// Worked case: history "a,b,c,d,e" plus "f" gives six ids, so everything up to the
				// first comma is cut, leaving "b,c,d,e,f". At most five ids are kept.
				if (tmp.length > 5) {
					// indexOf returns the first comma, so adding 1 points at the start of the
					// second id.
					int index = AoeConfig.msgIds.indexOf(",") + 1;
					if (index > 0 && index < AoeConfig.msgIds.length()) {
					}					
					AoeConfig.msgIds = new String( AoeConfig.msgIds.substring( index ) );
				}
			}
			
			AoeLog.v("AOESTATEMACHINE", "saveMsgId MSGID = " + AoeConfig.msgIds);
			PreferenceHelper.putStringPref(this.context, "MsgID", AoeConfig.msgIds);
		}

		AoeLog.v("AOESTATEMACHINE", "saveMsgId end");
	}


	/**
	 * Downloads the HTML named by the delivery property's url into msg.htmlBytes. It returns 0
	 * when there is no property or url or the download succeeds, and -1 when parsing fails or the
	 * download is empty. handleAoiMessage does not check the result, so the notification is passed
	 * on either way.
	 */
	private int handleRichPushMessage(NotifyMessage msg) {		
		AoeLog.v("AOESERVICES", "handleRichPushMessage start");
		int errorCode = 0;

		if (msg.deliverProperty != null && msg.deliverProperty.length() > 0) {
			try {				
				NotiProperty property = MessageParser.parseNotiProperty(msg.deliverType, msg.deliverProperty);

				if (property != null && property.url != null && property.url.length() > 0) {										
					byte[] bytes = HttpUtils.getHtmlBytes( property.url );

					if(bytes != null && bytes.length > 0) {
						msg.htmlBytes = bytes;
					} else {
						AoeLog.e("AOESERVICES", "handleRichPushMessage Get html error");
						errorCode = -1;
					}
				}
			} catch (UnsupportedEncodingException ex) {
				AoeLog.e("AOESERVICES", "Parse noti property error, e = " + ex);
				ex.printStackTrace();
				errorCode = -1;
			}
		} 
		
		return errorCode;
	}

	

	/**
	 * Scans the whole queue and keeps the last entry whose sequence matches, or returns null. The
	 * entry stays in the queue; callers remove it separately.
	 */
	private BaseRequest getMsgFromSendingQueue(int MSEQ) {
		AoeLog.v("AOESTATEMACHINE","getMsgFromSendingQueue start");
		
		AoeLog.v("AOESTATEMACHINE","aMESQ = " + MSEQ);
		
		BaseRequest ret = null;
		for(int i = 0; i < sendingQueue.size(); i++) {
			if(MSEQ == ((BaseRequest)sendingQueue.get(i)).sequence) {
				ret = (BaseRequest)sendingQueue.get(i);
			}
		}
		
		return ret;
	}
	
	/**
	 * Only msgType 3, the heartbeat, is sent; every other request in a type-4 event is ignored.
	 */
	private void handleMsgActEvent(BasePayload aEvent) {
		AoeLog.v("AOESTATEMACHINE","handleMsgActEvent start");

		BinaryPayload msgEvent = (BinaryPayload) aEvent;
        BaseRequest aOut = msgEvent.request;
		int msgType = aOut.msgType;
		AoeLog.d("AOESTATEMACHINE", "msgType = " + msgType);
		// 3: heartbeat
		if (msgType == 3) {
			// The wake lock is taken before the send and released when the heartbeat reply (type
			// 4) arrives in handleAoiMessage.
			acquireWakeLock();
			byte[] message = AoeMessageBuilder.createActivateMessage(aOut);
			// Queued before the write so the reply, or ActTimeoutTask after 10 seconds, can find
			// and remove it by sequence.
			sendingQueue.add(aOut);
			this.socketClient.send(message, aOut.sequence);
			
			aOut.timer = new Timer();
			if(aOut.timer != null) {
				ActTimeoutTask actTask = new ActTimeoutTask(this, aOut);
				aOut.timer.schedule(actTask, 10000);
			}

			// Apps are told of each heartbeat only after it is handed to the socket.
			sendHbBroadcast();
		} 
		AoeLog.v("AOESTATEMACHINE","handleMsgActEvent end");
	}
	
	/**
	 * FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that are in the stopped state get the
	 * broadcast too.
	 */
	private void sendHbBroadcast() {
		AoeLog.d("AOESERVICES", "sendHbBroadcastToApp");
        Intent i = new Intent();
        i.setAction("com.aoe.action.HB_SEND");
        i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        this.context.sendBroadcast(i);
	}
	
	/**
	 * Posts message 45 with a bundle of appid "AOE" and StaType "04"; handleDataMsgRecEvent sends
	 * it when a data SMS arrives while connected.
	 */
	final void sendStaTypeMessage() {
		Bundle b = new Bundle();
		b.putString("appid", "AOE");
		b.putString("StaType", "04");
		Message aMsg = handler.obtainMessage();
		aMsg.what = 45;
		aMsg.setData(b);
		handler.sendMessage(aMsg);
	}

	/**
	 * rspCode 200 moves to connected, 406 wipes stored credentials and restarts from DNS, and any
	 * other code changes nothing beyond the retry count.
	 */
	private void handleRegResponse(BaseRequest aPackage) {
		AoeLog.v("AOESTATEMACHINE","AOE_MESSAGE_REG_RSP");
			
		this.regRetryCount = 0; 
	
		int index = ((RegResponse)aPackage).rspCode;
		switch (index) {
			case 200: {				
					// A positive "heartbeat" value replaces the heartbeat interval in seconds before
					// startHbTimer reads it. An empty or non-numeric value keeps the interval.
					try {
						if(((RegResponse) aPackage).heartbeat != null && Integer.valueOf(((RegResponse) aPackage).heartbeat) > 0) {
							AoeConfig.heartbeatInterval = Integer.valueOf(((RegResponse) aPackage).heartbeat);
						}
					} catch (NumberFormatException e) {
						// the interval stays as it is
					}
					
					// Once the state is 3, later post and push-state events are sent at once
					// instead of waiting.
					this.stateHolder.setState(3);
					
					this.dataSmsRevFlag = false;
					
					resendWaitingMessages();
					startHbTimer(); // start aoi heartbeat
					// sendRegRspToService needs the original request, which handleAoiMessage
					// removes from the sending queue only after this handler returns.
					sendRegRspToService(aPackage);
					
					AoeLog.i("AOE","REG AOI RSP TOKEN = " + ((RegResponse) aPackage).token);
					}				
				break;	
			case 406: {
					AoeLog.e("AOE","REG AOI RSP " + index + " = AOI_RSP_AUTHENTIACATION_FAILED");
	
					// Clearing settings and the DES key forces the next startAoe to begin again at
					// an earlier stage.
					PreferenceHelper.setSendSmsFlag(this.context, false);
					PreferenceHelper.clearSettings(this.context);
					PreferenceHelper.clearDesKey(this.context);	
					
					// Stage 10 routes the next socket reply to handleDnsMessage.
					this.stateHolder.setConnectState(10);
					
					connectSocket(AoeConfig.dnsHost, AoeConfig.dnsPort);
				}
				break;
			default:
				break;
		}
	}	
		
	private void handleNotifyMessage(BaseRequest aPackage) {
		AoeLog.v("AOESTATEMACHINE","AOE_MESSAGE_NOTIFY");
		
		// start aoi heartbeat
		startHbTimer();
		
		if ( aPackage.errorCode == 200 ) {		
			AoeLog.i("AOE","NOTIFY APPID: " + ( ( NotifyMessage ) aPackage ).dstAppId );
			AoeLog.i("AOE","NOTIFY MSGID: " + ( ( NotifyMessage ) aPackage ).msgId );
			
			AoeLog.i("AOE","Common.mMsgId: " + AoeConfig.msgIds );
				
			boolean isNewMsg = true;
			// The duplicate check compares the id with each id of the comma-separated history. An
			// empty history treats every notification as new.
			if ( AoeConfig.msgIds != null && AoeConfig.msgIds.length() > 0 ) {
				String newMsgId = ( ( NotifyMessage ) aPackage ).msgId;
				if ( newMsgId != null && newMsgId.length() > 0 && Arrays.asList( AoeConfig.msgIds.split( "," ) ).contains( newMsgId ) ) {
					isNewMsg = false;					
				}				
			} 
			
			// A duplicate is not passed on, but it is still acknowledged below.
			if ( isNewMsg ) {
				// Message 5 carries the notification with any bitmap or HTML that handleAoiMessage
				// attached before this call.
				Message aMsg = this.handler.obtainMessage();
				aMsg.what = 5;
				aMsg.obj = aPackage;
				this.handler.sendMessage(aMsg);
				
				// The id is saved only after the notification is handed to the handler, and only
				// for new ids.
				saveMsgId((( NotifyMessage ) aPackage).msgId);
			}			
		} else {
			AoeLog.e("AOE","NOTIFY ERROR " + aPackage.errorCode + " = msg.mErrorCode");		
		}	
		
		// The response echoes aPackage.errorCode as its state, which is 200 on success and the error
		// code otherwise.
		sendNotifyResponse((NotifyMessage)aPackage, aPackage.errorCode);
	}
	
	/**
	 * Replies are interpreted by the connect stage, not by their content; a reply arriving in any
	 * other stage is dropped.
	 */
	private void handleMsgRecEvent(BasePayload aEvent) {
		AoeLog.v("AOESTATEMACHINE","handleMsgRecEvent start");
		
		int state = this.stateHolder.getConnectState();	
		if(state == 10) {
			handleDnsMessage(aEvent);
		} else if(state == 11) {
			handleSslMessage(aEvent);
		} else if(state == 12) {
			handleAoiMessage(aEvent);
		}
		
		AoeLog.v("AOESTATEMACHINE","handleMsgRecEvent end");
	}
	
	/**
	 * Send errors, event type 8, are only logged; no retry or state change follows.
	 */
	private void handleMsgSendError(BasePayload aEvent) {
		AoeLog.v("AOESTATEMACHINE","hanleMsgSendError start");
		
		AoeLog.v("AOESTATEMACHINE","hanleMsgSendError end");
	}
	
	/**
	 * The bye is answered and the socket closed. Without hasPhoneCard the machine reconnects at
	 * once; with it, it waits 432000 s, which is 5 days.
	 */
	private void handleByeMessage(BaseRequest aPackage) {		
		AoeLog.v("AOESTATEMACHINE","AOE_MESSAGE_BYE");

		stopHbTimer();
		sendMessageAndDisconnect(aPackage, aPackage.errorCode);
		this.socketClient.disconnect(false);
		this.stateHolder.setState(4);
		
		// connectAoiSocket passes through connectSocket, which sets state 2 again and stops the
		// other retry timers.
		if (!AoeConfig.hasPhoneCard) {
			connectAoiSocket();
		}
		else 
		{
			startLongReconnectTimer();	// start the long timer, 5 days
		}
	}
	
	private void handlePushStateEvent(BasePayload aEvent) {		
		AoeLog.v("AOESTATEMACHINE","handelPushStateEvent start");

		// Only event type 6 is handled, and it must be a MapPayload whose text is the app id and
		// whose params hold the states.
		if(aEvent.type == 6) {
			MapPayload e = (MapPayload) aEvent;
			String aKey = e.text;	
			PushStateRequest msg = new PushStateRequest();				
			msg.appId = aKey;	
			msg.msgType = 11;
			// A new sequence lets the reply, matched by sequence in handlePushStateResponse, find
			// this request.
			msg.sequence = AoeUtils.nextRequestId();
			
			Map m = e.params;	
			int t = 0;
			// Builds the push-state key as ";"-joined "(key,YES|NO)" pairs, where YES means the
			// value's string is exactly "1". Example: {x=1, y=0} gives "(x,YES);(y,NO)", in the
			// map's iteration order. An empty map leaves msg.dst unset.
			Iterator iter = m.entrySet().iterator();
			while(iter.hasNext()) {
				t++;
				Map.Entry entry = (Map.Entry)iter.next();			
		        Object key = entry.getKey();
		        String val = "NO";
		        if(entry.getValue().toString().equals("1")) {
		        	val = "YES";
		        }
		        if(t > 1) {
		        	msg.dst += ";" + "(" + key.toString() + "," + val + ")";
		        } else {
		        	msg.dst = "(" + key.toString() + "," + val + ")";	
		        }
			}
			
			AoeLog.d("AOESTATEMACHINE",msg.dst);
			
			int state = this.stateHolder.getState();
			// In states 1, 2 and 4 the request waits, with a 10-second PushStateNoNetworkTask;
			// state 4 also starts a reconnect, which will replay it after registration.
			if(state == 1 || state == 2 || state == 4) {
				AoeLog.i("AOE","AOE STATE = " + state);
				AoeLog.i("AOE","ADD MESSAGE TO WAITING QUENE " + msg.appId);
				
				waitingQueue.add(msg);
				
				if(msg.timer != null) {
					msg.timer.cancel();
					msg.timer = null;
				}
				
				msg.timer = new Timer();
				PushStateNoNetworkTask  noNetTask = new PushStateNoNetworkTask (this, msg);
				msg.timer.schedule(noNetTask, 10000);
				
				if(state == 4) {
					connectAoiSocket();
				}
			} else if (state == 6) {
				AoeLog.e("AOE","PUSH STATE MESSAGE ERROR -3AOE_STATE_NO_NETWORK APPID = " + msg.appId);
				sendPushStateErrorToService(msg, AOEError.AOE_ERROR_NO_NETWORK);
			} else if (state == 5) {
				sendPushStateErrorToService(msg, AOEError.AOE_ERROR_TIME_OUT);
			} else if (state == 0) {
				sendPushStateErrorToService(msg, AOEError.AOE_ERROR_NOT_INIT);
				startAoe();
			}
			else {				
				// The remaining state is 3, connected, or any value not listed above, and in both
				// cases the request is sent directly.
				sendPushStateMessage(msg);
			}
		}
	}
	
	/**
	 * The reply code and the original's app id and content go to the service as message 8. A reply
	 * whose request is no longer queued, for example after its timeout, is not reported.
	 */
	private void handlePostResponse(BaseRequest aPackage) {
		AoeLog.v("AOESTATEMACHINE","AOE_MESSAGE_POST_RSP");

		// start heartbeat timer
		startHbTimer();
		
		int index = ( ( BaseResponse ) aPackage).rspCode;
			
		PostRequest msg = (PostRequest) this.getMsgFromSendingQueue(aPackage.sequence);
		if (msg != null) {
			ContentPayload e = new ContentPayload();
			e.type = 11;
			e.errorCode = index;
			e.appId = msg.dst;
			e.payload = msg.content;
			
			Message aMsg = this.handler.obtainMessage();
			aMsg.what = 8;
			aMsg.obj = e;
			this.handler.sendMessage(aMsg);
			AoeLog.i("AOE","RECEIVE POST RSP APPID = " + msg.dst + " MESQ = " + msg.sequence  + "ERROR = " + aPackage.errorCode);
		}		
	}
	
	/**
	 * In state 0 only the connection is started, and the app id in the event is not registered
	 * then. In other states a TextPayload is rewrapped, keeping type 12, so regToAoi stores
	 * eventType 12 and sendRegRspToService reports the reply as message 2.
	 */
	private void handleAppInstallEvent(BasePayload aEvent) {
		AoeLog.v("AOESTATEMACHINE","handleAppInstallEvent start");
		
		if(this.stateHolder.getState() == 0) {
			startAoe();
		} else {
			if (aEvent instanceof TextPayload) {
				MapPayload e = new MapPayload();
				e.type = aEvent.type;
				e.text = ( ( TextPayload ) aEvent).text;
				handleRegEvent(e);
			}
		}
	}
	
	/**
	 * Unlike a post reply, this is reported even when the original request is gone, with an empty
	 * key.
	 */
	private void handlePushStateResponse(BaseRequest aPackage) {
		AoeLog.v("AOESTATEMACHINE","AOE_MESSAGE_PUSHSTATE_RSP");

		// start heartbeat timer
		startHbTimer();
		
		int index = ( ( BaseResponse ) aPackage ).rspCode;
		
		PushStateRequest msg = (PushStateRequest) this.getMsgFromSendingQueue(aPackage.sequence);
		String key = "";
		if (msg != null) {
			key = msg.dst;
		}
		
		StatusPayload e = new StatusPayload();
		e.type = 6;			
		e.errorCode = index;
		e.message = key;
		Message aMsg = this.handler.obtainMessage();
		aMsg.what = 12;
		aMsg.obj = e;
		this.handler.sendMessage(aMsg);
	}

	/**
	 * The app id is recorded in every state so a later type-14 reply can report it. State 3
	 * registers now, 0 starts the connection, 4 reconnects, 6 reconnects only if the network is
	 * back, and other states just record it.
	 */
	private void handleRegEvent(BasePayload aEvent) {
		AoeLog.v("AOESTATEMACHINE","handleRegEvent start");
		AoeLog.d("AOESTATEMACHINE", "currentState= " + this.stateHolder.getState());
		this.regRetryCount = 0;
		
		// Expects a MapPayload, and the event passed on to regToAoi must be one too.
		this.regAppIds.add(((MapPayload) aEvent).text);
		if (this.stateHolder.getState() == 3) {
			AoeLog.d("AOESTATEMACHINE", "call regToAOI");
			regToAoi(aEvent);
		} else if (this.stateHolder.getState() == 0) {
			startAoe();
		} else if (this.stateHolder.getState() == 4) {
			connectAoiSocket();
		} else if (this.stateHolder.getState() == 6) {
			if (AoeUtils.isNetworkAvailable(this.context)) {
				connectAoiSocket();
			}
		}		
		
		AoeLog.v("AOESTATEMACHINE","handleRegEvent end");
	}
	
	/**
	 * Looks up the original register request by sequence to learn which event it came from (its
	 * eventType field) and which app ids it carried (appIds). If the request has already left the
	 * sending queue, nothing is reported.
	 */
	private void sendRegRspToService(BaseRequest aPackage) {
		AoeLog.d("AOESTATEMACHINE","sendRegRsptoService start");
		
		BaseRequest aRspPackage = this.getMsgFromSendingQueue(aPackage.sequence);
		if(aRspPackage != null) {
			String appIDs = ( ( RegRequest ) aRspPackage).appIds;
			int aEventType = ( ( RegRequest ) aRspPackage).eventType;
			switch(aEventType) {
				// An unregister reply goes to the service as message 34, with the app ids the
				// request carried.
				case 9: {
					AoeLog.d("AOESTATEMACHINE","AOEEventType.AOE_EVENT_UNREG");
					
					AppPayload e = new AppPayload();
					e.type = 9;
					e.rspCode = ( ( RegResponse ) aPackage).rspCode;
					e.appIds = appIDs;
					Message aMsg = this.handler.obtainMessage();
					aMsg.what = 34;
					aMsg.obj = e;
					this.handler.sendMessage(aMsg);
					break;
				}
				// Install and uninstall replies go out as message 2, with the request's app ids
				// attached.
				case 12: {
					AoeLog.d("AOESTATEMACHINE","AOEEventType.AOE_EVENT_APP_INSTALL_AND_UNINSTALL");	
					
					( ( RegResponse ) aPackage).regAppIds = appIDs;
					Message aMsg = this.handler.obtainMessage();
					aMsg.what = 2;
					aMsg.obj = aPackage;
					this.handler.sendMessage(aMsg);
					break;
				}
				// A single app registration goes out as message 40, with the request's app ids
				// attached.
				case 3: {									
					AoeLog.d("AOESTATEMACHINE","AOEEventType.AOE_EVENT_APP_REG");							
					( ( RegResponse ) aPackage).regAppIds = appIDs;	
					
					AoeLog.d("AOESTATEMACHINE","appIDs = " + appIDs);
					AoeLog.d("AOESTATEMACHINE","( ( AOERegRspMsg ) aMsg ).mRegAppid = " + ( ( RegResponse ) aPackage ).regAppIds );
					
					Message aMsg = this.handler.obtainMessage();
					aMsg.what = 40;
					aMsg.obj = aPackage;	
					this.handler.sendMessage(aMsg);
					break;	
				}
				// Besides the per-app messages below, the reply itself is always sent as message
				// 2, even when appIDs is empty.
				case 14: {
					AoeLog.d("AOESTATEMACHINE","AOEEventType.AOE_EVENT_REG_AOI");	
					
					if(appIDs != null && appIDs.length() > 0) {
						AoeLog.d("AOESTATEMACHINE","appIDs:" + appIDs);	
						
						String token = ((RegResponse)aPackage).token;
					
						// Each pending registration whose stripped app id appears in the reply is
						// reported on its own, as message 40. Its token is the ";"-separated part
						// of the token string that contains the app id. After a removal the index
						// steps back, so the entry that moves into the removed slot is checked too.
						if(this.regAppIds != null && this.regAppIds.size() > 0) {
							for(int i=0; i<this.regAppIds.size(); i++) {
								String preRegId = (String)this.regAppIds.get(i);
								String tmpAppid = AoeConfig.stripPlusPrefix((String)this.regAppIds.get(i));
								AoeLog.d("AOESTATEMACHINE","tmpAppid:" + tmpAppid);	
								// contains is a substring test on the comma-separated reply, so an
								// id that is part of a longer id also matches.
								if(appIDs.contains(tmpAppid)) {									
									RegResponse sessionPackage = new RegResponse();
									sessionPackage.regAppIds = tmpAppid;
									sessionPackage.rspCode = ((RegResponse)aPackage).rspCode;
									
									if(token != null) {
										// With stripped id a and token "(a,t1);(b,t2)", only the
										// first part contains a, so it becomes the token; when
										// several parts match, the last one wins.
										String[] ts = token.split(";");
										for(String str : ts) {
											AoeLog.d("AOESTATEMACHINE","str:" + str);
											if(str.contains(tmpAppid)) {
												sessionPackage.token = str;
											}
										}
									}
									
									Message aMsg = this.handler.obtainMessage();
									aMsg.what = 40;
									aMsg.obj = sessionPackage;	
									this.handler.sendMessage(aMsg);	
									this.regAppIds.remove(preRegId);
									i--;
								}
							}
						}					
						
						// Adds an empty entry for each reply id missing from the token. With
						// appIDs "a,b" and token "(a,t1)" the result is "(a,t1),(b, )"; with no
						// token it is "(a, ),(b, )".
						String[] ids = appIDs.split(",");
						String tmpToken = null;
						if(token != null && token.length() > 0) {
							tmpToken = token;
						}
						for(String id : ids) {
							String tmpAppid = AoeConfig.stripPlusPrefix(id);
							
							if(tmpToken == null) {
								tmpToken = "(";
								tmpToken += tmpAppid;
								tmpToken += ",";
								tmpToken += " ";
								tmpToken += ")";
							} else {
								if(token == null || !token.contains(tmpAppid)) {
									tmpToken += ",";
									tmpToken += "(";
									tmpToken += tmpAppid;
									tmpToken += ",";
									tmpToken += " ";
									tmpToken += ")";
								}
							}
						}
						
						AoeLog.d("AOESTATEMACHINE","tmpToken = " + tmpToken);
						( ( RegResponse ) aPackage ).token = tmpToken;
					}				
					AoeLog.d("AOESTATEMACHINE","send AOE_MESSAGE_REG_RSP start");						
					Message aMsg = this.handler.obtainMessage();
					aMsg.what = 2;
					aMsg.obj = aPackage;		
					this.handler.sendMessage(aMsg);
					AoeLog.d("AOESTATEMACHINE","send AOE_MESSAGE_REG_RSP end");
				}
				break;
			}
		}
		
		AoeLog.d("AOESTATEMACHINE","sendRegRsptoService end");
	}
	
	/**
	 * Only acts while connecting (2). Moving to state 1 first makes a second type-14 event before
	 * the reply do nothing, and posts and push states arriving meanwhile wait.
	 */
	private void handleRegAoiEvent(BasePayload aEvent) {
		if (this.stateHolder.getState() == 2) {
			this.stateHolder.setState(1);
			regToAoi(aEvent);
		}
	}
	
	private void handlePostEvent(BasePayload aEvent) {
		AoeLog.v("AOESTATEMACHINE","handlePostEvent start");
		PostRequest msg = new PostRequest();
		msg.msgType = 7;
		// A new sequence lets handlePostResponse find this post again when its reply arrives.
		msg.sequence = AoeUtils.nextRequestId();
		msg.dst = ( ( MapPayload ) aEvent).text;
		msg.dstAppId = ( ( MapPayload ) aEvent).text;
		// The content is taken from the event as it is; only the encoding label is set here.
		msg.contentEncoding = "gzip";
		msg.content = ( ( MapPayload ) aEvent).data;
		AoeLog.d("AOESTATEMACHINE", "msg.mDstAPPID = " + msg.dstAppId);
		int state = this.stateHolder.getState();
		AoeLog.d("AOESTATEMACHINE", "state = " + state);
		// Same rules as push state, except that a reconnect from state 4 also clears
		// regRetryCount. dst and dstAppId both carry the destination app id.
		if(state == 1 || state == 2 || state == 4) {
			waitingQueue.add(msg);
				
			AoeLog.i("AOE","AOE STATE = " + state);
			AoeLog.i("AOE","ADD MESSAGE TO WAITING QUENE " + msg.dstAppId);
				
			if(msg.timer != null) {
				msg.timer.cancel();
				msg.timer = null;
			}
			msg.timer = new Timer();
			// After 10 seconds a PostQueueTimeoutTask runs for this message unless
			// resendWaitingMessages cancels the timer first.
			PostQueueTimeoutTask queueTask = new PostQueueTimeoutTask(this, msg);
			msg.timer.schedule(queueTask, 10000);
			
			if(state == 4) {
				this.regRetryCount = 0;
				connectAoiSocket();
			}
		} else if(state == 5) {
			sendPostErrorToService(msg, AOEError.AOE_ERROR_TIME_OUT);
		} else if(state == 6) {
			AoeLog.e("AOE","POST MESSAGE ERROR -3AOE_STATE_NO_NETWORK APPID = " + msg.dstAppId);
			sendPostErrorToService(msg, AOEError.AOE_ERROR_NO_NETWORK);
		} else if(state == 0) {
			sendPostErrorToService(msg, AOEError.AOE_ERROR_NOT_INIT);
			startAoe();
		} else {
			sendPostMessage(msg);
		}
		AoeLog.v("AOESTATEMACHINE","handlePostEvent end");
	}
	
	private void handleDnsMessage(BasePayload aEvent) {	
		AoeLog.v("AOESTATEMACHINE","handleDNSMessage start");
		BinaryPayload resEvent = (BinaryPayload) aEvent;
		BaseRequest aResPackage = null;
		try {							
			// A parse failure leaves aResPackage null, and the reply is then ignored without any
			// state change.
			aResPackage = MessageParser.parseDnsRsp(resEvent.body);
		} catch (UnsupportedEncodingException ex) {			
			ex.printStackTrace();
		}
		
		if (aResPackage != null) {
			int msgType = aResPackage.msgType;
			// DNS response
			if (msgType == 21) {	
				this.dnsSentCount = 0;
				// Address and ports are stored before rspCode is checked, so a non-200 reply of
				// type 21 overwrites them as well.
				AoeConfig.aoiIp = ((DnsRegResponse) aResPackage).aoiIp;
				AoeConfig.aoiPort = ((DnsRegResponse) aResPackage).port;
				
				// An sslPort of -1 keeps the configured SSL port, and an empty logHost keeps the
				// current one.
				if(((DnsRegResponse) aResPackage).sslPort != -1) {
					AoeConfig.sslPort = ((DnsRegResponse) aResPackage).sslPort;
				}
				
				if(((DnsRegResponse) aResPackage).logHost != null && ((DnsRegResponse) aResPackage).logHost.length() > 0) {
					AoeConfig.logHost = ((DnsRegResponse) aResPackage).logHost;
				}
				
				int index = ( ( DnsRegResponse ) aResPackage ).rspCode;
				
				switch ( index )
				{
				case 200:			
					Message aMsg = this.handler.obtainMessage();
					aMsg.what = 21;
					// Message 21 carries the address as text, in the form "IP=host;PORT=port".
					aMsg.obj = "IP=" + AoeConfig.aoiIp + ";PORT=" + AoeConfig.aoiPort;
					this.handler.sendMessage(aMsg);
					
					// The stage changes before the connect so the SSL reply is routed to
					// handleSslMessage.
					this.stateHolder.setConnectState(11);	
					connectSslSocket(AoeConfig.aoiIp, AoeConfig.sslPort);
					break;
					
				case 406:	
					AoeLog.e("AOE","REG DNS RSP " + index + " = AOI_RSP_AUTHENTIACATION_FAILED");	
					
					// With hasPhoneCard, the DNS attempt is retried after 5 s until dnsRetryCount
					// reaches 2, and after that registration falls back to SMS. Without it, the
					// DNS connect is retried at once.
					if (AoeConfig.hasPhoneCard) {					
						// Trace: the first regToDns sets dnsRetryCount to 1, so a 406 waits 5
						// seconds; the second sets it to 2, so the next 406 sends an SMS, and
						// sendRegSms sets it back to 0.
						if (this.dnsRetryCount < 2) {
							startRegDnsWaitTimer();												
						} else {
							sendRegSms();
						}
					}
					else
					{
						connectSocket(AoeConfig.dnsHost, AoeConfig.dnsPort);		
					}
				
					break;
					
				case 420:
					// State 0 and a closed socket leave the DNS retry to reRegDnsTimer, a day
					// later.
					this.stateHolder.setState(0);						
					this.socketClient.disconnect(true);
					
					startReRegDnsTimer();
					break;
					
				default:
					break;				
				}
			
				// The DNS request is removed and its timeout cancelled only for replies of type
				// 21, whatever their code.
				BaseRequest aRegPackage = getMsgFromSendingQueue(aResPackage.sequence );
				removeFromSendingQueue(aRegPackage);
			}
		}
		AoeLog.v("AOESTATEMACHINE","handleDNSMessage end");
	}

	private void handleSslMessage(BasePayload aEvent) {
		AoeLog.v("AOESTATEMACHINE","handleSSLMessage start");
		 
		BinaryPayload resEvent = (BinaryPayload) aEvent;		
		BaseRequest aResPackage = null;
		try {							
			aResPackage = MessageParser.parsePassRsp(resEvent.body);
		} catch (UnsupportedEncodingException ex) {			
			ex.printStackTrace();
		}
				
		if (aResPackage != null) {
			int msgType = aResPackage.msgType;
			// pass (DES key) response
			if (msgType == 16) {	
				// Any pass reply clears the retry count, so a later requestDesKey starts its three
				// attempts again.
				this.sslRetryCount = 0;
				
				int index = ( ( PassResponse ) aResPackage ).rspCode;	
				
				
				switch ( index )
				{			
				// A rejected key request is handled like a rejected registration: settings and key
				// are cleared and the DNS stage starts over.
				case 406:	
				case 408:	
					AoeLog.e("AOE","REG SSL RSP " + index + " = AOI_RSP_AUTHENTIACATION_FAILED");
					
					PreferenceHelper.setSendSmsFlag( this.context, false );
					PreferenceHelper.clearSettings( this.context );
					PreferenceHelper.clearDesKey( this.context );
					
					this.stateHolder.setConnectState(10);		
					
					connectSocket(AoeConfig.dnsHost, AoeConfig.dnsPort);
					break;
					
				case 200:			
					// The key goes into both AoeConfig and preferences, so it survives a restart
					// and startAoe can then go straight to the AOI stage.
					AoeConfig.setDesKey( ( ( PassResponse ) aResPackage ).desKey );	
					AoeConfig.csIp = ( ( PassResponse ) aResPackage ).csIp;
					
					PreferenceHelper.saveDesKey( this.context, AoeConfig.getDesKey() );
					
					if ( AoeConfig.csIp !=null && AoeConfig.csIp.length() > 0 ) {
						PreferenceHelper.putStringPref(this.context, "CsIp", AoeConfig.csIp);
					} else {
						// An absent CS host is persisted as an empty string, which replaces any
						// earlier value.
						PreferenceHelper.putStringPref(this.context, "CsIp", "");
					}
					
					AoeLog.d("AOE","DES KEY RECEIVED");	
					
					// The stage changes before connectAoiSocket so the next reply goes to
					// handleAoiMessage.
					this.stateHolder.setConnectState(12);
					
					connectAoiSocket();
					break;
					
				default:
					break;				
				}	
			
				BaseRequest aRegPackage = getMsgFromSendingQueue(aResPackage.sequence );
				removeFromSendingQueue(aRegPackage);
			}
		}
		
		AoeLog.v("AOESTATEMACHINE","handleSSLMessage end");
	}
	
	private void handleAoiMessage(BasePayload aEvent) {	
		AoeLog.v("AOESTATEMACHINE","handleAOIMessage start");
		BinaryPayload resEvent = (BinaryPayload) aEvent;		
		BaseRequest aResPackage = null;
		try {							
			aResPackage = MessageParser.parseMessage(resEvent.body);
		} catch (UnsupportedEncodingException ex) {			
			ex.printStackTrace();
		}
		if (aResPackage != null) {
			// 2: reg rsp, 5: notify, 9: bye, 8: post rsp, 12: push state rsp, 4: heartbeat rsp
			if (aResPackage.msgType == 2) {	
				// A registration reply ends the wake lock taken by regToAoi.
				releaseWakeLock();
				
				handleRegResponse(aResPackage);	
			} else if (aResPackage.msgType == 5) {
				NotifyMessage mNoti = (NotifyMessage) aResPackage;
				
				// 1. check if an image exists
				handleImageNotiMessage(mNoti);
				// 2. if notification is type 5, load html
				if(mNoti.deliverType == 5 ) {				
					handleRichPushMessage(mNoti);
				}
				
				handleNotifyMessage(aResPackage);
			} else if (aResPackage.msgType == 9) {
				handleByeMessage(aResPackage);	
			} else if (aResPackage.msgType == 8) {
				handlePostResponse(aResPackage);
			} else if (aResPackage.msgType == 12) {
				handlePushStateResponse(aResPackage);
			} else if (aResPackage.msgType == 4) {
				// A heartbeat reply only releases the wake lock; the request itself is removed
				// below.
				releaseWakeLock();
			}
			
			// Runs for every parsed reply, known type or not, and cancels the matched request's
			// timeout.
			BaseRequest aRegPackage = getMsgFromSendingQueue(aResPackage.sequence);
			removeFromSendingQueue(aRegPackage);
		}
		AoeLog.v("AOESTATEMACHINE","handleAOIMessage end");
	}
	
	private void handleBootCompletedEvent() {	
		AoeLog.v("AOESTATEMACHINE","handleBootCompletedEvent start");
		
		// A boot event starts the machine only from state 0; other states are left alone.
		if(this.stateHolder.getState() == 0) {
			startAoe();
		}
	}
	
	private void handleDataMsgRecEvent() {
		AoeLog.v("AOESTATEMACHINE","handleDataMsgRecEvent start");
		
		if(this.stateHolder.getState() == 4) {
			AoeLog.i("AOE","RECEIVE DATA MESSAGE: CURRENT STATE = AOE_STATE_DISCONNECT");
			AoeLog.i("AOE","RECEIVE DATA MESSAGE: START TO CONNECT");
			// State 2 is set before the connect; connectSocket sets it again.
			this.stateHolder.setState(2);
			connectAoiSocket();
		} else if(this.stateHolder.getState() == 6) {
			AoeLog.i("AOE","RECEIVE DATA MESSAGE: CURRENT STATE = AOE_STATE_NO_NETWORK");
			AoeLog.i("AOE","RECEIVE DATA MESSAGE: SET CONNECT FLAG");
			this.stateHolder.setConnectFlag(true);
		} else if(this.stateHolder.getState() == 0) {
			AoeLog.i("AOE","RECEIVE DATA MESSAGE: CURRENT STATE = AOE_STATE_INIT");
			AoeLog.i("AOE","RECEIVE DATA MESSAGE: START AOE");
			startAoe();
		} else if(this.stateHolder.getState() == 3) {
			AoeLog.i("AOE","RECEIVE DATA MESSAGE: CURRENT STATE = AOEState.AOE_STATE_CONNECTED");
			// While connected, a data SMS forces a fresh AOI connect if the network is up, and
			// otherwise marks the machine as without network.
			if(AoeUtils.isNetworkAvailable(this.context)) {
				AoeLog.i("AOE","RECEIVE DATA MESSAGE: NETWORK IS OK ,START TO RECONNECT");
				connectAoiSocket();
				sendStaTypeMessage();
			} else {
				AoeLog.i("AOE","RECEIVE DATA MESSAGE: NETWORK IS NOT OK, SET STATE TO AOE_STATE_NO_NETWORK");
				this.socketClient.disconnect(true);
				stopHbTimer();
				
				this.stateHolder.setConnectFlag(true);				
				this.stateHolder.setState(6);
			}
		}	
		// Set in every state, including 1, 2 and 5, so startDataSmsTimer will arm its timer until
		// a registration succeeds.
		this.dataSmsRevFlag = true;
		
		AoeLog.v("AOESTATEMACHINE","handleDataMsgRecEvent end");
	}
	
	private void handleNetworkChangedEvent() {
		AoeLog.v("AOESTATEMACHINE","handleNetworkChangedEvent start");
		
		// Only state 6 reacts; a network change in any other state is ignored.
		if(this.stateHolder.getState() == 6) {
			
			// When the network returns with hasPhoneCard and no pending connect flag, the machine
			// is only marked disconnected (4). Otherwise it reconnects at the stage that was
			// recorded.
			if (AoeConfig.hasPhoneCard && !this.stateHolder.isConnectFlag()) {
				
				this.stateHolder.setState(4);
				
			} else {
				
				int state = this.stateHolder.getConnectState();
				if(state == 10) {
					// The DNS stage is retried only on a China network, as in startAoe.
					if (AoeUtils.isChinaNetwork(this.context))
					{
						connectSocket(AoeConfig.dnsHost, AoeConfig.dnsPort);
					}
				} else if(state == 11) {
					connectSslSocket(AoeConfig.aoiIp, AoeConfig.sslPort);
				} else if(state == 12) {
					connectAoiSocket();
				}
			}
		}	
		
		AoeLog.v("AOESTATEMACHINE","handleNetworkChangedEvent end");
	}
	
	/**
	 * Downloads the image of a property with msgType 1 into msg.bitmap. It returns 0 when there is
	 * no image or the download works, and -1 when parsing fails or the bitmap is null.
	 * handleAoiMessage does not check the result.
	 */
	public int handleImageNotiMessage(NotifyMessage msg) {	
		AoeLog.v("AOESTATEMACHINE","handleImageNotiMessage start");
		int errorCode = 0;
		
        if (msg.deliverProperty!=null && msg.deliverProperty.length()>0) {
            try {			
				NotiProperty property = MessageParser.parseNotiProperty( msg.deliverType,msg.deliverProperty);		
					
				if(property != null && property.msgType == 1 && property.image != null && property.image.length() > 0) {		
					Bitmap aBitmap = HttpUtils.getBitmap( property.image);
					if(aBitmap != null) {
						msg.bitmap = aBitmap;
					} else {
						AoeLog.e("AOESTATEMACHINE", "handleImageNotiMessage Get bitmap error");
						return -1;
					}
				}

            } catch (UnsupportedEncodingException ex) {
            	AoeLog.e("AOESTATEMACHINE", "Parse noti property error, e = " + ex);
             	ex.printStackTrace();
            	errorCode = -1;
            } 
            AoeLog.v("AOESTATEMACHINE","handleImageNotiMessage end");
        }
        
        return errorCode;		
	}
	
	public void handleEvent() {
		AoeLog.v("AOESTATEMACHINE","handleEvent start");
		
		// Reads without removing; calling this on an empty queue throws IndexOutOfBoundsException,
		// so it must only run when an event is queued.
		BasePayload aEvent = (BasePayload) eventQueue.get(0);
		
		switch(aEvent.type) {
		 	case 0: {
				AoeLog.v("AOESTATEMACHINE","aEvent.mEventType = AOE_EVENT_BOOT_COMPLETED");
				handleBootCompletedEvent();
				break;
			}            
		 	// A start event has an effect only from state 0; in other states it is removed without
		 	// action.
		 	case 15: {
				AoeLog.v("AOESTATEMACHINE","aEvent.mEventType = AOE_EVENT_STARTED");
				if(this.stateHolder.getState() == 0) {
					startAoe();						
				}
				break;
            }
            case 1: {
				AoeLog.v("AOESTATEMACHINE","aEvent.mEventType = AOE_EVENT_DATA_SMS_REC");
				handleDataMsgRecEvent();
				break;
            }
            case 2: {
				AoeLog.v("AOESTATEMACHINE","aEvent.mEventType = AOE_EVENT_NETWORK_CHANGED");
				handleNetworkChangedEvent();
				break;
			}
			case 3: {
				AoeLog.v("AOESTATEMACHINE","aEvent.mEventType = AOE_EVENT_REG");
				handleRegEvent(aEvent);
				break;
			}
			case 4: {
				AoeLog.v("AOESTATEMACHINE","aEvent.mEventType = AOE_EVENT_ACT_SEND");
				handleMsgActEvent(aEvent);
				break;
			}
			case 5: {				
				AoeLog.v("AOESTATEMACHINE","aEvent.mEventType = AOE_EVENT_MSG_RECEIVED");				
				handleMsgRecEvent(aEvent);
				break;
			}
			case 6: {				
				AoeLog.v("AOESTATEMACHINE","aEvent.mEventType = AOE_EVENT_PUSH_STATE");					
				handlePushStateEvent(aEvent);
				break;
			}
			case 7: {			
				AoeLog.v("AOESTATEMACHINE","aEvent.mEventType = AOE_EVENT_REG_DNS");
				regToDns();
				break;
			}
			case 8: {
				AoeLog.v("AOESTATEMACHINE","aEvent.mEventType = AOE_EVENT_MSG_SEND_ERROR");
				handleMsgSendError(aEvent);
				break;
			}
			case 11: {			
				AoeLog.v("AOESTATEMACHINE","aEvent.mEventType = AOE_EVENT_POST");
				handlePostEvent(aEvent);
				break;
			}
			case 12: {				
				AoeLog.v("AOESTATEMACHINE","aEvent.mEventType = AOE_EVENT_APP_INSTALL_AND_UNINSTALL");
				handleAppInstallEvent(aEvent);
				break;
			}
			case 13: {			
				AoeLog.v("AOESTATEMACHINE","aEvent.mEventType = AOE_EVENT_REQUEST_DES_KEY");
				requestDesKey();
				break;
			}
			case 14: {			
				AoeLog.v("AOESTATEMACHINE","aEvent.mEventType = AOE_EVENT_REG_AOI");
				handleRegAoiEvent(aEvent);
				break;
			}
			// Unregister goes straight to regToAoi in any state, with no queueing.
			case 9: {			
				AoeLog.v("AOESTATEMACHINE","aEvent.mEventType = AOE_EVENT_UNREG");
				regToAoi(aEvent);
				break;
			}
			default:
				break;            
		}
		
		// Removal happens after dispatch rather than before, so the head is never lost while its
		// handler runs. remove(Object) takes the first equal element, which is the head fetched
		// above. It is taken under the queue's lock, as addEventQueue adds.
		synchronized (eventQueue) { eventQueue.remove(aEvent); }
		
		AoeLog.v("AOESTATEMACHINE","handleEvent end");
	}
	
	public void setConnectRetryCount(int aCount) {
		AoeLog.d("AOESTATEMACHINE", "setConnectRetryCount start ");
		AoeLog.d("AOESTATEMACHINE", "connect retry count = " + this.connectRetryCount);
		this.connectRetryCount = aCount;
		AoeLog.d("AOESTATEMACHINE", "connect retry count = " + this.connectRetryCount);
		AoeLog.d("AOESTATEMACHINE", "setConnectRetryCount end ");
	}
	
	/**
	 * Without network nothing is sent: the state becomes 6 and the reconnect timer runs, while the
	 * app id stays only where handleRegEvent recorded it. Otherwise a registration request is
	 * built, sent with a 10-second RegAoiTimeoutTask, and queued.
	 */
	public void regToAoi(BasePayload aEvent) {	
		AoeLog.v("AOESTATEMACHINE","regToAOI start");
		if(!AoeUtils.isNetworkAvailable(this.context)) {
			this.stateHolder.setConnectFlag(true);
			resetCounters();
			this.stateHolder.setState(6);
			startReconnectTimer();
		} else {
			String aAppID = ( ( MapPayload ) aEvent ).text;
	
			RegRequest regPackage = new RegRequest();
			// The event type travels with the request, so sendRegRspToService can tell an
			// unregister (9), an install (12), a registration (3) and an AOI registration (14)
			// apart when the reply arrives.
			regPackage.eventType = aEvent.type;
			regPackage.msgType = 1;
			regPackage.sequence = AoeUtils.nextRequestId();
			regPackage.hasPhoneCard = AoeConfig.hasPhoneCard;
			regPackage.lid = AoeConfig.deviceLid;
			regPackage.imsi = AoeConfig.deviceImsi;
			regPackage.apn = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getExtraInfo();
			regPackage.appIds = aAppID;
			regPackage.userAgent = AoeUtils.getUserAgent(this.context);
			
			try {
				// Released when the registration reply arrives in handleAoiMessage.
				acquireWakeLock();
				socketClient.send(AoeMessageBuilder.createRegMessageFromAoe(regPackage),regPackage.sequence);
				this.regRetryCount++;
				
				regPackage.timer = new Timer();
				if(regPackage.timer != null) {					
					RegAoiTimeoutTask timeoutTask = new RegAoiTimeoutTask(this, regPackage);
					regPackage.timer.schedule(timeoutTask, 10000);
				}			
				// Queued after the send and the timer; an encoding failure leaves the request out
				// of the queue and regRetryCount unchanged.
				sendingQueue.add(regPackage);
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}
			
			AoeLog.v("AOESTATEMACHINE","regToAOI end");
		}
	}
	
	public void regToDns() {
		AoeLog.v("AOESTATEMACHINE","regToDNS start");
		
		DnsRegRequest dnsPackage = new DnsRegRequest();
		dnsPackage.msgType = 20;
		dnsPackage.sequence = AoeUtils.nextRequestId();
		dnsPackage.imsi = AoeConfig.deviceImsi;
		dnsPackage.lid = AoeConfig.deviceLid;
		dnsPackage.hasPhoneCard = AoeConfig.hasPhoneCard;
		AoeLog.d("AOESTATEMACHINE", "msg.mMSEQ = " + dnsPackage.sequence);
		AoeLog.d("AOESTATEMACHINE", "msg.mIMSI = " + dnsPackage.imsi);		
		
		// Counted before the send, so an attempt that fails to encode still counts toward the 406
		// limit.
		this.dnsRetryCount ++;
		
		try {
			this.socketClient.send(AoeMessageBuilder.createDnsRegMessage(dnsPackage), dnsPackage.sequence);
			// Counts only requests written to the socket; a type-21 reply resets it.
			this.dnsSentCount ++;
			
			dnsPackage.timer = new Timer();
			if(dnsPackage.timer != null) {					
				RegDnsTimeoutTask timeoutTask = new RegDnsTimeoutTask(this, dnsPackage);
				dnsPackage.timer.schedule(timeoutTask, 10000);
			}			
			sendingQueue.add(dnsPackage);
		} catch (UnsupportedEncodingException e) {			
			e.printStackTrace();
		}
		
		AoeLog.v("AOESTATEMACHINE","regToDNS end");
	}
	
	public void requestDesKey() {
		AoeLog.v("AOESTATEMACHINE","requestDESKey start");
		
		PassRequest aDesKeyMsg = new PassRequest();
		aDesKeyMsg.msgType = 15;
		aDesKeyMsg.sequence = AoeUtils.nextRequestId();
		aDesKeyMsg.lid = AoeConfig.deviceLid;
		aDesKeyMsg.hasPhoneCard = AoeConfig.hasPhoneCard;
		aDesKeyMsg.imsi = AoeConfig.deviceImsi;
		AoeLog.d("AOESTATEMACHINE", "msg.mMSEQ = " + aDesKeyMsg.sequence);
		AoeLog.d("AOESTATEMACHINE", "msg.mLid = " + aDesKeyMsg.lid);
		
		try {
			this.socketClient.send(AoeMessageBuilder.createSslAoiPassMessage(aDesKeyMsg),aDesKeyMsg.sequence);
			// Counted after the send. Trace: the first and second calls reach 1 and 2 and get a
			// 10-second DesKeyTimeoutTask; the third reaches 3 and takes the give-up branch.
			this.sslRetryCount ++;
			
			aDesKeyMsg.timer = new Timer();
			if(aDesKeyMsg.timer != null) {
				if(this.sslRetryCount < 3) {
					DesKeyTimeoutTask timeoutTask = new DesKeyTimeoutTask(this, aDesKeyMsg);
					aDesKeyMsg.timer.schedule(timeoutTask, 10000);
				} else {
					// The third request is still sent and queued, but then the socket is closed
					// and the machine returns to state 0 with all counters cleared.
					aDesKeyMsg.timer.cancel();	
					resetCounters();
					this.socketClient.disconnect(true);				
					this.stateHolder.setState(0);					
				}
			}			
			sendingQueue.add(aDesKeyMsg);
		} catch (UnsupportedEncodingException e) {			
			e.printStackTrace();
		}
		
		AoeLog.v("AOESTATEMACHINE","requestDESKey end");
	}
	
	/**
	 * Sends up to three registration SMS, each followed by a 5-second wait. The fourth call gives
	 * up, returns to state 0, and retries DNS a day later. Each send clears dnsRetryCount, so
	 * after the wait the DNS stage has two tries again.
	 */
	public void sendRegSms() {
		AoeLog.v("AOESTATEMACHINE","sendRegSMS start");
		AoeLog.d("AOESTATEMACHINE", "mRegSMSRetryCount = " + this.regSmsRetryCount);
		
		if(this.regSmsRetryCount < 3) {
			this.dnsRetryCount = 0;
			// The text has the form "ZCAOI:LID=<lid>;IMSI=<imsi>", with the IMSI read through
			// AoeUtils.
			String content = "ZCAOI:";
			content += "LID";
			content += "=" + AoeConfig.deviceLid;
			content += ";";
			String imsi = AoeUtils.getSubscriberIdIfAllowed(this.context);
			content += "IMSI";
			content += "=";
			content += imsi;
			
			AoeLog.v("AOESTATEMACHINE", "content = " + content);
			
			SmsManager sms = SmsManager.getDefault();	
			try{
				sms.sendTextMessage( "5550100", null, content, null, null);	
				// The sent flag is set only when sendTextMessage does not throw; the count and the
				// wait timer advance either way.
				PreferenceHelper.setSendSmsFlag( this.context, true );
			}catch(IllegalArgumentException ex) {
				AoeLog.e("AOESTATEMACHINE", ex.getMessage());
			}			
			this.regSmsRetryCount++;
			
			startRegSmsWaitTimer();
		} else {
			resetCounters();
			this.stateHolder.setState(0);	
			this.socketClient.disconnect(true);
			
			// set alarm timer, try it again
			startReRegDnsTimer();
		}	
	}	
	
	/**
	 * Cancels the request's timer and removes it. It returns whether the queue held it, so a null
	 * request or one already removed gives false.
	 */
	public boolean removeFromSendingQueue(BaseRequest msg) {
		AoeLog.v("AOESTATEMACHINE","removeMsgFromSendingQueue start");
		if (msg != null) {
			AoeLog.i("AOE","REMOVE FROM SENDING QUEUE MSEQ = " + msg.sequence);
			if(msg.timer != null) {
				msg.timer.cancel();	
			}
		}
			
		return sendingQueue.remove(msg);
	}
	
	// A request's own timeout task drops it from the sending queue before acting on it.
	public void onTimeout(BaseRequest request) {
		removeFromSendingQueue(request);
	}

	/**
	 * Same as removeFromSendingQueue, but for the waiting queue.
	 */
	public boolean removeFromWaitingQueue(BaseRequest msg) {
		AoeLog.v("AOESTATEMACHINE","removeMsgFromWaitingQueue start");
		if (msg != null) {
			AoeLog.i("AOE","REMOVE FROM WATINTING QUEUE MSEQ = " + msg.sequence);
			
			if(msg.timer != null) {
				msg.timer.cancel();	
			}
		}
			
		return waitingQueue.remove(msg);
	}

	
	/**
	 * Synchronised on the machine and on the list; notify wakes one thread waiting on the list's
	 * monitor. The list is created here if it is still null.
	 */
	public synchronized void addEventQueue(BasePayload aEvent) {	
		AoeLog.v("AOESTATEMACHINE","addEventQueue start");
		
		if(eventQueue == null) {
			eventQueue = new ArrayList();
		}
		
		synchronized (eventQueue) {
			eventQueue.add(aEvent);
			AoeLog.v("AOESTATEMACHINE","thread notify");
			eventQueue.notify();
		}
		
		AoeLog.v("AOESTATEMACHINE","addEventQueue end");
	}
	
	/**
	 * Returns the live list, not a copy; its monitor is the one addEventQueue notifies.
	 */
	public ArrayList getEventQueue() {
		return eventQueue;
	}
	
	public void stopHbTimer() {
		AoeLog.i("AOE","STOP HB TIMER");

		if (this.heartbeatTimer != null) {
			this.heartbeatTimer.cancel();
			this.heartbeatTimer = null;
		}
		
		AoeLog.i("AOE","STOP HB TIMER END");
	}
	
	/**
	 * The delay equals the heartbeat interval in seconds; each call cancels and restarts the timer
	 * with the current value.
	 */
	public void startReconnectTimer() {
		AoeLog.i("AOE","START RECONNECT TIMER");

		if (this.reconnectTimer == null) {
			this.reconnectTimer = new CallbackTimer(this, AoeConfig.heartbeatInterval, TimeUnit.SECONDS, false, this.context);
		}
		this.reconnectTimer.cancel();
		this.reconnectTimer.setDelay(AoeConfig.heartbeatInterval);
		this.reconnectTimer.start();
		
		AoeLog.i("AOE","START RECONNECT TIMER END");
	}
		
	public void startReRegDnsTimer() {
		AoeLog.i("AOE","START RE-REG DNS TIMER");

		// one day
		if (this.reRegDnsTimer == null) {
			this.reRegDnsTimer = new CallbackTimer(this, 86400L, TimeUnit.SECONDS, false, this.context);
		}
		this.reRegDnsTimer.cancel();
		this.reRegDnsTimer.setDelay(86400L);
		this.reRegDnsTimer.start();
		
		AoeLog.i("AOE","START RE-REG DNS TIMER END");
	}
	
	public void stopReRegDnsTimer() {		
		AoeLog.i("AOE","STOP RE-REG DNS TIMER");

		if (this.reRegDnsTimer != null) {
			this.reRegDnsTimer.cancel();
			this.reRegDnsTimer = null;
		}
		
		AoeLog.i("AOE","STOP RE-REG DNS TIMER END");
	}
	
	public void startLongReconnectTimer() {
		AoeLog.i("AOE","START RECONNECT TIMER ( 5 days )");

		if (this.longReconnectTimer == null) {
			this.longReconnectTimer = new CallbackTimer(this, 432000L, TimeUnit.SECONDS, false, this.context);
		}
		this.longReconnectTimer.cancel();
		this.longReconnectTimer.setDelay(432000L);
		this.longReconnectTimer.start();
		
		AoeLog.i("AOE","START RECONNECT TIMER ( 5 days ) END");
	}
	
	public void stopLongReconnectTimer() {
		AoeLog.i("AOE","STOP RECONNECT TIMER ( 5 days )");
		
		if (this.longReconnectTimer != null) {
			this.longReconnectTimer.cancel();
			this.longReconnectTimer = null;
		}
		
		AoeLog.i("AOE","STOP RECONNECT TIMER ( 5 days ) END");
	}
	
	/**
	 * Does nothing unless a data SMS arrived since the last successful registration.
	 */
	public void startDataSmsTimer() {		
		AoeLog.i("AOE","START DATA SMS TIMER");
		AoeLog.i("AOE","mDataSMSRevFlag = " + this.dataSmsRevFlag);
		if(this.dataSmsRevFlag) {
			// one hour
			if(this.dataSmsTimer == null) {
				this.dataSmsTimer = new CallbackTimer(this, 3600L, TimeUnit.SECONDS, false, this.context);
			}
			this.dataSmsTimer.cancel();
			this.dataSmsTimer.setDelay(3600L);
			this.dataSmsTimer.start();	
		}
		
		AoeLog.i("AOE","START DATA SMS TIMER END");
	}
	
	/**
	 * Uses the same message 8 and ContentPayload as a post reply, with an AOEError code in place
	 * of the server's code.
	 */
	public void sendPostErrorToService(PostRequest msg, int e) {
		ContentPayload aEvent = new ContentPayload();
		aEvent.type = 11;
		aEvent.errorCode = e;
		aEvent.appId = msg.dst;
		aEvent.payload = msg.content;
		Message aMsg = this.handler.obtainMessage();
		aMsg.what = 8;
		aMsg.obj = aEvent;
		this.handler.sendMessage(aMsg);
		AoeLog.e("AOE","SEND POST MESSAGE ERROR TO SERVICE");
	}
	
	/**
	 * Uses the same message 12 and StatusPayload as a push-state reply, with an AOEError code in
	 * its place.
	 */
	public void sendPushStateErrorToService(PushStateRequest msg, int e) {
		StatusPayload aEvent = new StatusPayload();
		aEvent.type = 6;			
		aEvent.errorCode = e;
		aEvent.message = msg.dst;
		Message aMsg = this.handler.obtainMessage();
		aMsg.what = 12;
		aMsg.obj = aEvent;
		this.handler.sendMessage(aMsg);
		AoeLog.e("AOE","SEND PUSH STATE MESSAGE ERROR TO SERVICE");
	}
	
	@Override
	public void onTimeout(CallbackTimer aTimer) {
		if (aTimer == this.heartbeatTimer) {
	
			if(AoeUtils.isNetworkAvailable(this.context)) {				
				if(this.stateHolder.getState() == 3) {
					// The heartbeat is not sent here. It is queued as event type 4 with msgType
					// 3, so it goes out on the event thread through handleMsgActEvent, in order
					// with the other events.
					BinaryPayload aEvent = new BinaryPayload();
					aEvent.type = 4;
					BaseRequest aOut = new BaseRequest();
					aOut.msgType = 3;
					aOut.sequence = AoeUtils.nextRequestId();
					aEvent.request = aOut;
					
					addEventQueue(aEvent);
				} else {
					stopHbTimer();
				}			
			} else {							
				// Losing the network at a heartbeat moves to state 6 and retries, but unlike the
				// reconnect branch it leaves the connect flag and counters as they are.
				stopHbTimer();
				this.stateHolder.setState(6);
				startReconnectTimer();
			}	
		} else if(aTimer == this.reconnectTimer) {
			if(AoeUtils.isNetworkAvailable(this.context)) {
				// With network, the reconnect timer goes straight to the AOI stage, whatever stage
				// was recorded.
				connectAoiSocket();
			} else {						
				this.stateHolder.setConnectFlag(true);
				
				resetCounters();
				this.stateHolder.setState(6);
				startReconnectTimer();
			}
		} else if(aTimer == this.reRegDnsTimer) {			
			if(AoeUtils.isNetworkAvailable(this.context)) {
				this.stateHolder.setConnectState(10);
				connectSocket(AoeConfig.dnsHost, AoeConfig.dnsPort);
			} else {
				// set alarm timer, try it again
				startReRegDnsTimer();
			}
		} else if(aTimer == this.dataSmsTimer) {
			if(AoeUtils.isNetworkAvailable(this.context)) {
				if(this.dataSmsRevFlag) {					
					// Reconnects at the stage the last attempt reached: 10 goes back to the DNS
					// host, 11 to aoiIp on sslPort, and anything else to the AOI host. Stage
					// 11 here uses the plain connectSocket mode 1, not the mode 16 that
					// connectSslSocket uses.
					if (this.stateHolder.getConnectState() == 10) {
						connectSocket(AoeConfig.dnsHost, AoeConfig.dnsPort);
					} else if (this.stateHolder.getConnectState() == 11) {
						connectSocket( AoeConfig.aoiIp, AoeConfig.sslPort);
					} else {
						connectAoiSocket();
					} 
				}
			} else {				
				// Without network, the data SMS timer only marks state 6 and sets the connect
				// flag; it is not rearmed here.
				this.stateHolder.setConnectFlag(true);
				this.stateHolder.setState(6);
			}
		}
	}
	
	
	/**
	 * Repeated calls while a lock is held do nothing, so nested sends hold a single lock that one
	 * releaseWakeLock ends.
	 */
	private void acquireWakeLock() {
        if (this.wakeLock == null) {
        	AoeLog.d("AOESTATEMACHINE", "acquireWakeLock start");
        	
        	try {
                PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
                this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.cmcc.aoe.push.AOEService");
                this.wakeLock.acquire();
        	} catch(SecurityException ex) {
        		AoeLog.e("AOESTATEMACHINE", "acquireWakeLock, e = " + ex);
        		ex.printStackTrace();
        	}
        	
        	AoeLog.d("AOESTATEMACHINE", "acquireWakeLock end");
        }
    }
	
	/**
	 * The field is cleared only after a successful release, so a release that throws leaves it
	 * set.
	 */
	final void releaseWakeLock() {
		if (this.wakeLock != null) {
			AoeLog.d("AOESTATEMACHINE", "releaseWakeLock start");
			
			try {
				this.wakeLock.release();
				this.wakeLock = null;
			} catch(SecurityException ex) {
				AoeLog.e("AOESTATEMACHINE", "releaseWakeLock, e = " + ex);
				ex.printStackTrace();
			}	
			
			AoeLog.d("AOESTATEMACHINE", "releaseWakeLock end");
		}		
	}
	
	public void connectAoiSocket() {
		AoeLog.i("AOE","connectAOISocket start");
		
		// Uses the host stored in csIp when it is set, and falls back to aoiIp
		// otherwise. The port is aoiPort in both cases, as set from the DNS response.
		if (AoeUtils.hasCsIp()) {
			connectSocket( AoeConfig.csIp, AoeConfig.aoiPort);
		} else {		
			connectSocket( AoeConfig.aoiIp, AoeConfig.aoiPort);
		}
		
		AoeLog.i("AOE","connectAOISocket end");
	}
	
	/**
	 * Stops every retry timer except the heartbeat so none of them starts another connect over
	 * this one, then sets state 2 and closes any open socket before connecting in mode 1.
	 */
	public void connectSocket(String aAddr, int aPort) {
		AoeLog.i("AOE","connectSocket start");
		
		AoeLog.i("AOE","aAddr:" + aAddr);
		AoeLog.i("AOE","aPort:" + aPort);
		
		stopLongReconnectTimer();
		stopReRegDnsTimer();
		stopReconnectTimer();
		stopDataSmsTimer();
		
		this.stateHolder.setState(2);
		this.socketClient.disconnect(true);
		this.socketClient.connect(aAddr, aPort, 1);
		
		AoeLog.i("AOE","connectSocket end");
	}
	
	/**
	 * Connects in mode 16. Unlike connectSocket, it leaves the retry timers running.
	 */
	public void connectSslSocket(String aAddr, int aPort) {
		AoeLog.v("AOESTATEMACHINE","connectSSLSocket start");

		AoeLog.d("AOESTATEMACHINE", "aAddr:" + aAddr);
		AoeLog.d("AOESTATEMACHINE", "aPort:" + aPort);	
									
		this.stateHolder.setState(2);
		this.socketClient.disconnect(true);	
		
		this.socketClient.connect(aAddr, aPort, 16);	
		
		AoeLog.v("AOESTATEMACHINE","connectSSLSocket end");
	}
	
	/**
	 * connectRetryCount is set to 3, not 0, while every other counter returns to 0.
	 */
	public void resetCounters() {
		this.regSmsRetryCount = 0;
        this.dnsRetryCount = 0;
        this.dnsSentCount = 0;
        this.sslRetryCount = 0;
        this.regRetryCount = 0;
        this.connectRetryCount = 3;
	}

	public int getConnectRetryCount() {
		return this.connectRetryCount;
	}

}
