/*
 * Receives Android messages and adds each non-null payload in msg.obj to the event queue of the
 * state machine it holds by weak reference.
 */
package com.cmcc.aoe.statemachine;

import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.event.BasePayload;

import java.lang.ref.WeakReference;

public class StateMachineHandler extends Handler {
	WeakReference stateMachine;

	StateMachineHandler(StateMachine sm) {
		stateMachine = new WeakReference(sm);
	}

	@Override
	public void handleMessage(Message msg) {
		BasePayload event;
		StateMachine sm = (StateMachine) stateMachine.get();
		// Messages without an object are ignored.
		if (msg.obj != null) {
			event = (BasePayload) msg.obj;
			sm.eventProcessor.addEventQueue(event);
		}
	}
}
