package com.cmcc.aoe.statemachine;

import android.content.Context;
import android.os.Handler;

import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.data.ConnectionState;
import com.cmcc.aoe.event.BasePayload;
import com.cmcc.aoe.event.BinaryPayload;
import com.cmcc.aoe.event.MapPayload;
import com.cmcc.aoe.message.construct.MessageParser;
import com.cmcc.aoe.service.AoeUtils;
import com.cmcc.aoe.socket.SocketCallback;
import com.cmcc.aoe.socket.SocketThread;

import java.util.ArrayList;

/**
 * Runs the event loop on its own thread and receives socket callbacks from the SocketThread it
 * creates.
 */
public class StateMachine extends Thread implements SocketCallback {
	private ConnectionState stateData;
	private StateMachineHandler messageHandler = null;
	private SocketThread connection;
	private Handler handler = null;
	private byte[] pendingData;
	private Context context;
	
	AoeStateMachine eventProcessor; // THE MAIN STATE MACHINE

	/******************************************************************************************************************************
	 * 
	 * CONSTRUCTOR
	 * 
	 ******************************************************************************************************************************/

	public StateMachine(Handler aoeEventHandler, Context context) {
		super();

		// The handler keeps only a weak reference back to this object.
		messageHandler = new StateMachineHandler(this);
		handler = aoeEventHandler;
		this.context = context;
		stateData = new ConnectionState();
		connection = new SocketThread(this, context); // ASSIGN THE CALLBACK
														// INTERFACE
		eventProcessor = new AoeStateMachine(stateData, connection,context, handler);
		eventProcessor.resetCounters();
	}
	
	/******************************************************************************************************************************
	 * 
	 * Result events
	 * 
	 ******************************************************************************************************************************/

	/**
	 * Implement interface defined in SocketCallback.
	 */
	@Override
	public void onSocketClosed() {
		// On a closed socket with no network, the state is set to 6 and a reconnect timer is
		// started only for the link in connect state 12.
		AoeLog.debug("AOESTATEMACHINE", "onReceiveError start");
		if (!AoeUtils.isNetworkAvailable(context)) {
			eventProcessor.resetCounters();
			eventProcessor.stopHbTimer();
			stateData.setState(6);
			if(stateData.getConnectState() == 12){
				eventProcessor.startReconnectTimer(); 
			}
		} else {
			// With the network up, a reconnect is made only when the link in connect state 12 was
			// in state 3; otherwise nothing happens.
			if (stateData.getConnectState() == 12
					&& stateData.getState() == 3) {
				stateData.setState(4);
				eventProcessor.stopHbTimer();
				//Re-Connect AOI
				eventProcessor.connectAoiSocket();
			}
		}
	}	
	
	/**
	 * Implement interface defined in SocketCallback.
	 */
	@Override
	public void onConnectResult(String aDestAddr, int aPort, int aType, int aError) {
		AoeLog.verbose("AOESTATEMACHINE", "onConnect start");
		AoeLog.debug("AOESTATEMACHINE", "aError = " + String.valueOf(aError));
		AoeLog.debug("AOESTATEMACHINE", "aDestAddr = " + aDestAddr);
		AoeLog.debug("AOESTATEMACHINE", "aDestAddr = " + aPort);
		AoeLog.debug("AOESTATEMACHINE", "aType = " + aType);
		// The value 4096 marks success here and in onSendResult; any other value is taken as a
		// failure.
		if (aError == 4096) {			
			AoeLog.debug("AOE", "CONNECT SUCCESS");
			// reset connect retry count
			eventProcessor.setConnectRetryCount(3);
			int iConnectionState = stateData.getConnectState();
			// 10: DNS link, 11: SSL link, 12: AOI link
			switch (iConnectionState){
				case 10:
					if(AoeUtils.isDeviceAllowed(context) && !AoeConfig.regSmsSent){
						eventProcessor.sendRegSms();
					}else{
						BasePayload event = new BasePayload();
						event.type = 7;
						eventProcessor.addEventQueue(event);
					}
	
					break;
				case 11:
					BasePayload event = new BasePayload();
					event.type = 13;
					eventProcessor.addEventQueue(event);
					break;
				case 12:
					// send connect message
					stateData.setConnectFlag(false);
					// The connect message is queued only when the state is 2; other states leave
					// the link open without sending it.
					if (stateData.getState() == 2) {
						MapPayload aoiEvent = new MapPayload();
						aoiEvent.type = 14;
						aoiEvent.text = AoeConfig.acceptedAppIds;
						eventProcessor.addEventQueue(aoiEvent);
					}
					break;
				default:
			}

		} else {
			AoeLog.debug("AOE", "CONNECT FAILED");
			if (AoeUtils.isNetworkAvailable(context)) {
				stateData.setState(5);
				// Each failure with the network up uses one retry; with a budget of 3, there are
				// two immediate reconnects before the retries are used up.
				int count = eventProcessor.getConnectRetryCount();
				count--;
				eventProcessor.setConnectRetryCount(count);
				if (eventProcessor.getConnectRetryCount() > 0) {
					stateData.setState(2);
					//reconnecting
					connection.disconnect(true); 
					connection.connect(aDestAddr, aPort, aType);
				} else {
					// retries used up
					if (stateData.getConnectState() == 12) {
						AoeLog.error("AOE", "CONNECT AOI FAILED");
						stateData.setState(4);
						// When the retries on link 12 are used up, a device that is not allowed
						// falls back to SSL if a CS address is stored, or else waits on the reconnect
						// timer; an allowed device starts the data SMS timer.
						if(!AoeUtils.isDeviceAllowed(context)){
							// with a CS address, reconnect over SSL
							if(AoeUtils.hasCsIp()){
								stateData.setConnectState(11);
								eventProcessor.connectSslSocket(
									AoeConfig.aoiIp, AoeConfig.sslPort);
							}else{
								eventProcessor.startReconnectTimer();	
							}	
						}else{
							eventProcessor.startDataSmsTimer();							
						}
					} else {
						if (stateData.getConnectState() == 10) {
							AoeLog.error("AOE", "CONNECT DNS FAILED");
							eventProcessor.startReRegDnsTimer();
						} else if (stateData.getConnectState() == 11){
							AoeLog.error("AOE", "CONNECT SSL FAILED");
						}			
						// After a failure on link 10 or 11, counters are reset and the state goes
						// back to 0 (init).
						eventProcessor.resetCounters();
						stateData.setState(0);

					}
					// The retry budget is restored to 3 for the next round of attempts.
					eventProcessor.setConnectRetryCount(3);
				}
			} else {
				// no network connect
				eventProcessor.resetCounters();
				stateData.setConnectFlag(true);
				stateData.setState(6);
				eventProcessor.startReconnectTimer();
			}
		}
		AoeLog.verbose("AOESTATEMACHINE", "onConnect end");
	}

	/**
	 * Implement interface defined in SocketCallback. 
	 * Received bytes are buffered until a whole message
	 * (12 byte header plus body) is available.
	 */	
	@Override
	public synchronized void onDataReceived(byte[] data) {		
		AoeLog.debug("AOESTATEMACHINE", "onReceivedData start");
		if (data != null) {
			// on the DNS link the raw data is passed on as it is
			if (stateData.getConnectState() == 10) {
				BinaryPayload smsEvent = new BinaryPayload();
				smsEvent.type = 5;
				smsEvent.body = data;
				eventProcessor.addEventQueue(smsEvent);
			}  else {	
				byte[] msgBuffer = null;
				// Bytes left over from earlier calls are placed in front of the new data. For
				// example, 5 pending bytes plus 20 new bytes give a 25 byte buffer.
				if (null != pendingData && pendingData.length > 0) {
					msgBuffer = new byte[pendingData.length + data.length];
					System.arraycopy(pendingData, 0, msgBuffer, 0,
							pendingData.length);
					System.arraycopy(data, 0, msgBuffer, pendingData.length,
							data.length);
				} else {
					msgBuffer = new byte[data.length];
					System.arraycopy(data, 0, msgBuffer, 0, data.length);
				}			
				int lMsgLength=MessageParser.getBodyLength(msgBuffer);
				AoeLog.debug("AOESTATEMACHINE", "MESSAGE LEN:"+lMsgLength);
				AoeLog.debug("AOESTATEMACHINE", "RECEIVERD TOTAL DATA LENGTH:"+msgBuffer.length);
				// The check against Integer.MAX_VALUE - 12 keeps lMsgLength + 12 from overflowing
				// in the comparisons below.
				if (lMsgLength < 0 || lMsgLength > Integer.MAX_VALUE - 12) {
					// the header does not hold a usable body length, drop the data
					AoeLog.error("AOESTATEMACHINE", "INVALID MESSAGE LEN:"+lMsgLength);
					pendingData = null;
				} else if (msgBuffer.length == lMsgLength + 12) {
					// the buffer holds exactly one message
					BinaryPayload dataEvent = new BinaryPayload();
					dataEvent.type = 5;
					dataEvent.body = msgBuffer;
					eventProcessor.addEventQueue(dataEvent);
					pendingData = null;
				} else if (msgBuffer.length > lMsgLength + 12) {
					// the buffer holds more than one message, keep the rest and take the
					// whole messages in it too
					byte[] newBuffer = new byte[lMsgLength+ 12];
					byte[] pendingBuffer = new byte[msgBuffer.length
							- newBuffer.length];
					System.arraycopy(msgBuffer, 0, newBuffer, 0,
							lMsgLength+ 12);
					System.arraycopy(msgBuffer, newBuffer.length, pendingBuffer, 0,
							msgBuffer.length - newBuffer.length);
					pendingData = pendingBuffer;
					BinaryPayload dataEvent = new BinaryPayload();
					dataEvent.type = 5;
					dataEvent.body = newBuffer;
					eventProcessor.addEventQueue(dataEvent);
					onDataReceived(new byte[0]);
				}else{
					// incomplete message, keep it until more data arrives
					pendingData = msgBuffer;
				}
			}
		}
		AoeLog.debug("AOESTATEMACHINE", "onReceivedData end");

	}
	
	/**
	 * Implement interface defined in SocketCallback.
	 */	
	@Override
	public void onSendResult(byte[] data, int aSeq, int aError) {
		AoeLog.debug("AOESTATEMACHINE", "onSend aError = " + String.valueOf(aError));
		// Only failed sends are queued, as event 8 with the data and sequence number; successful
		// sends produce no event.
		if (aError != 4096) {
			// post one event to the event list
			BinaryPayload SendEvent = new BinaryPayload();
			SendEvent.type = 8;
			SendEvent.body = data;
			SendEvent.sequence = aSeq;
			eventProcessor.addEventQueue(SendEvent);
		}
	}//end send result

	/******************************************************************************************************************************
	 * 
	 * HANDLER
	 * 
	 ******************************************************************************************************************************/
	public StateMachineHandler getMessageHandler() {
		return messageHandler;
	}
	
	public boolean isConnected() {
		// Only state 3 (registered) counts as connected.
		return stateData.getState() == 3;
	}	

	@Override
	public void run() {
		ArrayList<BasePayload> eventList;
		// The loop never ends. An interrupt is logged and then the loop carries on.
		while (true) {
			eventList = eventProcessor.getEventQueue();
			if (eventList.size() > 0) {
				AoeLog.verbose("AOESTATEMACHINE", "handle event start");
				eventProcessor.handleEvent();
			} else {
				// The queue is checked outside the lock and again under it before wait(), so an
				// event added in between is not missed.
				synchronized (eventList) {
					try {
						AoeLog.verbose("AOESTATEMACHINE", "thread wait");
						if (eventList.isEmpty()) eventList.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
