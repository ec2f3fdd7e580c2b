/*
 * Runs one TCP or TLS client connection on a single worker thread that the constructor starts.
 * connect, send and onDataReceived only append a SocketEvent to mEventQueue and notify it. run
 * takes the head event, performs it, reports the outcome to the SocketCallback and then removes
 * it, so requests are carried out one at a time in arrival order. disconnect tears the socket down
 * on the caller's thread and empties the queue.
 */
package com.cmcc.aoe.socket;

import android.content.Context;

import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.data.ByteUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Socket事件线程.
 * 错误码: 4096 成功, 4100 已连接, 4099 未知请求或类型, 其余为各类连接/发送错误
 */
public class SocketThread extends Thread implements SocketEventListener {

	/**
	 * Set by the connect paths on the worker thread and cleared by disconnect on the caller's
	 * thread. While it holds a connected socket, a later connect reports 4100.
	 */
	private Socket mSocket = null;
	private OutputStream mSendStream = null;
	/**
	 * Created by each successful connect and cancelled by disconnect so its thread stops reading.
	 */
	private SocketReceiver mReceiver = null;
	/**
	 * Guarded by its own monitor for add, notify, get, remove, clear and wait. run reads only
	 * its size without holding it.
	 */
	private ArrayList mEventQueue = new ArrayList();
	/**
	 * May be null; every callback site checks it.
	 */
	private SocketCallback mListener = null;
	private Boolean mStoped = false;

	private Context mContext;

	public SocketThread(SocketCallback listener, Context context) {
		mListener = listener;
		
		mContext = context;

		this.start();
	}

	/**
	 * Opens a plain TCP connection to the event's addr and port and starts a SocketReceiver on it.
	 * Returns 4096 on success or 4100 when already connected. A failed connect gives 4097 for an
	 * unknown host, 4098 for other I/O errors including the 30-second timeout, 4102 for a security
	 * refusal and 4103 for anything else.
	 */
	private int connectPlain(SocketEvent event) {
		int errorCode = 4096;

		// A socket that exists but never connected, for example after a failed attempt, is
		// replaced rather than reused.
		if (mSocket == null || !mSocket.isConnected()) {
			mSocket = new Socket();
		} else {
			errorCode = 4100;
		}

		if(errorCode == 4096) {
			try {
				String address = (String)event.params.get("addr");
				int port = (Integer)event.params.get("port");
				
				InetSocketAddress socketAddress = new InetSocketAddress(address, port);
				// Blocks the worker for up to 30000 ms, so queued sends wait behind a slow
				// connect.
				mSocket.connect(socketAddress, 30000);
				
				mSendStream = mSocket.getOutputStream();
				mReceiver = new SocketReceiver(this, mSocket.getInputStream());
	        } catch (UnknownHostException e) {
	        	errorCode = 4097;
	        	
	        	AoeLog.error("AOESOCKET", "[connectSocket] UnknownHostException e: " + e.getMessage());
	        } catch (IOException e) {
	        	errorCode = 4098;
	        	AoeLog.error("AOESOCKET", "[connectSocket] IOException e: " + e.getMessage());
	        } catch (SecurityException e) {
	        	errorCode = 4102;
	        	
	        	AoeLog.error("AOESOCKET", "[connectSocket] SecurityException e: " + e.getMessage());
	        } catch (Exception e) {
	        	errorCode = 4103;
			}
		}

		return errorCode;
	}
	
	/* ############################################## ssl start ####################################################### */
	private SSLSocketFactory createSslSocketFactory(Context context)
			throws IOException, KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException,
			CertificateException {

		SSLContext sc = SSLContext.getInstance("TLS");
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
		KeyStore keyStore = KeyStore.getInstance("BKS");
		KeyStore trustStore = KeyStore.getInstance("BKS");
		keyStore.load(context.getAssets().open("users_key.keystore"), "KEYSTORE_PASSWORD".toCharArray());
		trustStore.load(context.getAssets().open("users_trust.bks"), "KEYSTORE_PASSWORD".toCharArray());
		keyManagerFactory.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());
		trustManagerFactory.init(trustStore);
		sc.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
       	return sc.getSocketFactory();
	}
	/* ############################################## ssl end ####################################################### */
	
	private int connectTls(SocketEvent event) {
		int errorCode = 4096;
		
		// As on the plain path, a socket made but not connected does not return 4100; it is
		// replaced.
		if(mSocket != null && mSocket.isConnected()) {
			errorCode = 4100;
		}

		if(errorCode == 4096) {
			SSLSocketFactory sslFactory = null;
			
		    try {
		    	sslFactory = createSslSocketFactory(mContext);
		    } catch (KeyManagementException e) {
		    	AoeLog.error("AOESOCKET", "connect error:" + e.toString());
		    	errorCode = 4104;
		    } catch (NoSuchAlgorithmException e) {
		    	AoeLog.error("AOESOCKET", "connect error:" + e.toString());
		    	errorCode = 4105;
		    } catch (KeyStoreException e) {
		    	AoeLog.error("AOESOCKET", "connect error:" + e.toString());
		    	errorCode = 4106;
		    } catch (CertificateException e) {
		    	AoeLog.error("AOESOCKET", "connect error:" + e.toString());
		    	errorCode = 4107;
		    } catch (UnrecoverableKeyException e) {
		    	AoeLog.error("AOESOCKET", "connect error:" + e.toString());
		    	errorCode = 4108;
		    } catch (IOException e) {
		    	AoeLog.error("AOESOCKET", "connect error:" + e.toString());
		    	errorCode = 4109;
		    }

		    try {
				String address = (String)event.params.get("addr");
				int port = (Integer)event.params.get("port");
				
				InetSocketAddress socketAddress = new InetSocketAddress(address, port);
				
				Socket plainSocket = new Socket();
				plainSocket.connect(socketAddress, 30000);
				
		        // autoClose true makes closing the TLS socket close plainSocket too, so disconnect
		        // only needs to close mSocket.
		        mSocket = (SSLSocket)sslFactory.createSocket(plainSocket, address, port, true);
				
				mSendStream = mSocket.getOutputStream();

		        mReceiver = new SocketReceiver(this, mSocket.getInputStream());
	        } catch (UnknownHostException e) {
	        	errorCode = 4097;
	        	AoeLog.error("AOESOCKET", "connect error:" + e.toString());
	        } catch (IOException e) {
	        	errorCode = 4098;
	        	AoeLog.error("AOESOCKET", "connect error:" + e.toString());
	        } catch (SecurityException e) {
	        	errorCode = 4102;
	        		AoeLog.error("AOESOCKET", "connect error:" + e.toString());
	        	} catch (Exception e) {
	        	errorCode = 4103;
	        	AoeLog.error("AOESOCKET", "connect error:" + e.toString());
			}
		}

		return errorCode;
	}
	
	/**
	 * Routes a connect event by its type parameter: type 16 goes to connectTls, while type 3
	 * returns 4099 without touching the socket. A non-connect event also returns 4099.
	 */
	private int dispatchConnect(SocketEvent event) {
		int errorCode = 4096;

		if(event.type == 268435456) {
			int type = (Integer)event.params.get("type");
			
			// 1: 普通连接, 16: TLS连接
			if(type == 1) {
				errorCode = connectPlain(event);
			} else if(type == 16) {
				errorCode = connectTls(event);
			} else {
				errorCode = 4099;
			}
		} else {
			errorCode = 4099;
		}
		
		return errorCode;
	}

	/**
	 * Runs on the SocketReceiver thread, not the worker, so onSocketClosed may overlap with
	 * callbacks the worker is delivering.
	 */
	@Override
	public void onReceiverClosed() {
		if(mListener != null) {
			mListener.onSocketClosed();
		}
	}
	
	/**
	 * Only queues the request; the outcome arrives later through onConnectResult with the same
	 * address, port and type.
	 */
	public synchronized void connect(String address, int port, int type) {
		
		AoeLog.info("AOESOCKET", "[connect]" + " Address:" + address + " Port:" + port + " Type:" + type);

		SocketEvent event = new SocketEvent(this);
		event.type = 268435456;
		event.params.put("addr",address);
		event.params.put("port",port);
		event.params.put("type",type);
		
		// Adding and notifying under the lock that run holds for its final emptiness check means a
		// waiting worker is always woken.
		synchronized(mEventQueue) {
			mEventQueue.add(event);
			mEventQueue.notify();
		}
	}

	/**
	 * Runs on the caller's thread and holds this object's lock throughout, so connect, send and
	 * onDataReceived from other threads block until it returns.
	 */
	public synchronized void disconnect(boolean immediately) {
		
		AoeLog.info("AOESOCKET", "[disconnect]");
		// A graceful disconnect first lets the queued sends go out (the answer to a bye).
		while (!immediately && !mEventQueue.isEmpty()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		
		// Closing a socket's output stream also closes the socket, which unblocks the receiver's
		// read.
		if(mSendStream != null) {
			try {
				mSendStream.close();
			} catch (Exception e) {
				e.printStackTrace();

				AoeLog.error("AOESOCKET", "[disconnect] mSendStream close e: " + e.getMessage());
			}

			mSendStream = null;
		}

		if(mReceiver != null) {
			mReceiver.cancel();
			mReceiver = null;
		}

		if(mSocket != null) {
			try {
				// Each teardown step has its own try, so one failure, such as on a socket already
				// closed above, does not stop the others.
				if(immediately) {
					mSocket.setSoLinger(true, 0);
				} else {
					mSocket.setSoLinger(true, 60);
				}
			} catch (Exception e) {
				e.printStackTrace();

				AoeLog.error("AOESOCKET", "[disconnect] setSoLinger e: " + e.getMessage());
			}
			try {
				mSocket.shutdownInput();
			} catch (Exception e) {
				e.printStackTrace();

				AoeLog.error("AOESOCKET", "[disconnect] shutdownInput e: " + e.getMessage());
			}
			try {
				mSocket.shutdownOutput();
			} catch (Exception e) {
				e.printStackTrace();

				AoeLog.error("AOESOCKET", "[disconnect] shutdownOutput e: " + e.getMessage());
			}
			try {
				mSocket.close();
			} catch (Exception e) {
				e.printStackTrace();

				AoeLog.error("AOESOCKET", "[disconnect] socket close e: " + e.getMessage());
			}

			mSocket = null;
		}
		
		// Drops all pending events, including connect and send requests, without a callback for
		// any of them.
		synchronized(mEventQueue) { mEventQueue.clear(); }
	}
	
	@Override
	public synchronized void onDataReceived(byte[] data) {
		SocketEvent event = new SocketEvent(this);
		event.type = 268435458;
		event.params.put("data", data);
		
		synchronized(mEventQueue) {
			mEventQueue.add(event);
			mEventQueue.notify();
		}
	}

	/**
	 * mseq is echoed back by onSendResult so the caller can match each result to its request.
	 */
	public synchronized void send(byte[] data, int mseq) {
		
		AoeLog.info("AOESOCKET", "[send]");

		SocketEvent event = new SocketEvent(this);
		event.type = 268435457;
		event.params.put("data", data);
		event.params.put("mseq", mseq);
		
		synchronized(mEventQueue) {
			mEventQueue.add(event);
			mEventQueue.notify();
		}
	}
	
	@Override
    public void run() {
		
		AoeLog.info("AOESOCKET", "[run]");

        while(!mStoped) {
        	// Size is read without the queue lock; it is checked again under the lock before wait,
        	// so a notify sent in between is not missed.
        	int eventCount = mEventQueue.size();
        	
			AoeLog.info("AOESOCKET", "[run] eventCount:" + eventCount);

        	if(eventCount > 0) {
        		try {
	        		int errorCode = 4096;
	        		SocketEvent event;
	        		// The event stays at the head while it runs, so disconnect's graceful wait
	        		// sees the queue non-empty until the event finishes.
	        		synchronized(mEventQueue) { event = (SocketEvent)mEventQueue.get(0); }
	        		switch(event.type) {
	        		case 268435456: { // 连接请求
	        			errorCode = dispatchConnect(event);
	        			if(mListener != null) {
	        				String addr = (String)event.params.get("addr");
	        				int port = (Integer)event.params.get("port");
	        				int type = (Integer)event.params.get("type");
	        				
	        				mListener.onConnectResult(addr, port, type, errorCode);
	        			}
	        			
						AoeLog.info("AOESOCKET", "[run] event:SOCKET_REQUEST_CONNECT error:" + errorCode);
	        			}
	        			break;
	        		case 268435457: { // 发送请求
	        				byte[] data = (byte[])event.params.get("data");
	        				int mseq = (Integer)event.params.get("mseq");
	        				
	        				AoeLog.debug("AOESOCKET", "[run] event:SOCKET_REQUEST_SEND data:" + ByteUtils.bytesToHex(data));
	        				
	        				// With no open stream, for example before connect or after disconnect,
	        				// the send reports 4101; a write or flush failure reports 4098.
	        				if(mSendStream != null && data != null) {
	        					try {
	        						mSendStream.write(data);
	        						mSendStream.flush();
	        					} catch (IOException e) {
	        						errorCode = 4098;
								}
	        						
	        				} else if(mSendStream == null) {
	        					errorCode = 4101;
							}
	        				
		        			if(mListener != null) {
		        				mListener.onSendResult(data, mseq, errorCode);
		        			}
		        			
							AoeLog.info("AOESOCKET", "[run] event:SOCKET_REQUEST_SEND error:" + errorCode);
	        			}
	        			break;
	        		case 268435458: { // 收到数据
	        				byte[] data = (byte[])event.params.get("data");

	        				if(mListener != null && data != null) {
	        					mListener.onDataReceived(data);
		        			}
	        				
							AoeLog.debug("AOESOCKET", "[run] event:SOCKET_REQUEST_RECIEVED_DATA data:" + data);
	        			}
	        			break;
	        		default:
	        			break;
	        		}

	        		// remove matches this same event object, so if disconnect cleared the queue
	        		// meanwhile, nothing else is removed.
	        		synchronized(mEventQueue) { mEventQueue.remove(event); }
        		} catch (Exception e) {
        			e.printStackTrace();

					AoeLog.info("AOESOCKET", "[run] mEventQueue run e: " + e.getMessage());
        		}
        	} else {
        		synchronized(mEventQueue) {
        			try {
    				
    					AoeLog.info("AOESOCKET", "[run] Socket thread wait");
    					if (mEventQueue.isEmpty()) mEventQueue.wait();
    				} catch (InterruptedException e) {
    					
    					AoeLog.info("AOESOCKET", "[run] mEventQueue.wait e: " + e.getMessage());
    				}
        		}
        	}
        }
    }
}
