/*
 * Reads the socket input stream on its own thread, which the constructor starts, and passes each
 * chunk to its listener. Each read of up to 1024 bytes is delivered as one new array with no
 * framing, so one peer message may arrive split across calls or merged with another. An
 * IOException ends the loop and reports onReceiverClosed; end of stream or cancellation ends it
 * without a report.
 */
package com.cmcc.aoe.socket;

import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.data.ByteUtils;

import java.io.IOException;
import java.io.InputStream;

class SocketReceiver extends Thread {

	private InputStream inputStream;
	private Boolean cancelled = false;
	private SocketEventListener owner;
	private byte[] pending = null;

	public SocketReceiver(SocketEventListener owner, InputStream stream) {

		this.owner = owner;
		inputStream = stream;

		this.start();
	}

	public void cancel() {
		
		AoeLog.info("AOESOCKET", "[SocketReceiver.cancel]");
		
		try {
			// Closing the stream unblocks a read in run, which then throws or returns end of
			// stream. If it throws, a deliberate cancel still reports onReceiverClosed.
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();

			AoeLog.error("AOESOCKET", "[SocketReceiver.cancel] mReceiveStream close e: " + e.getMessage());
		}

		inputStream = null;
		cancelled = true;
	}
	
	@Override
	public void run() {
		
		AoeLog.info("AOESOCKET", "[SocketReceiver.run] mCancelled:" + cancelled);

		byte[] buffer = new byte[1024];
		// cancel clears the field from another thread; the loop keeps reading the stream it closed,
		// which then throws or ends.
		InputStream stream = inputStream;
		while (true) {
			try {
				int bytesRead = stream.read(buffer);

				if (bytesRead > 0 && !cancelled) { // Need to deliver the event
					// asynchronously
					if (pending != null) {
						byte[] temp = new byte[pending.length + bytesRead];
						System.arraycopy(pending, 0, temp, 0, pending.length);
						System.arraycopy(buffer, 0, temp, pending.length, bytesRead);
						pending = temp;
					} else {
						pending = new byte[bytesRead];
						System.arraycopy(buffer, 0, pending, 0, bytesRead);
					}

					if (pending != null && owner != null) {
						AoeLog.debug("AOESOCKET", "[SocketReceiver.run] mReceivedData:" + ByteUtils.bytesToHex(pending));

						owner.onDataReceived(pending);
						pending = null;
					}
				} else {
					break;
				}
			} catch (IOException e) {
				
				AoeLog.error("AOESOCKET", "[SocketReceiver.run] e:" + e.getMessage());
				pending = null;
				if (owner != null) {
					owner.onReceiverClosed();
				}

				cancelled = true;

				break;
			}
		}
	}

	@Override
	public void start() {
		cancelled = false;
		super.start();
	}

}
