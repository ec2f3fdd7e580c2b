/*
 * Records go through a singleton worker thread that formats them into text lines in a log file and
 * posts the file to a log server. Callers get the thread from getInstance, which starts it, and
 * then hand records to enqueue, which adds them to a shared list and wakes the thread. The thread
 * takes one record at a time from the head of the list and appends a line such as
 * "time#uid[U]#appid[A]#type[06]". App start and stop records share a per-app preference that
 * holds the start time, so a stop line carries the run time in seconds. The file is uploaded after
 * an upload record or once it reaches the size limit, and it is emptied only when the server
 * answers with code 200.
 */
package com.cmcc.aoe.statistic;

import android.content.Context;

import com.cmcc.aoe.helper.HttpUtils;
import com.cmcc.aoe.helper.PreferenceHelper;
import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.data.BaseResult;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.service.AoeUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

// Background thread that appends statistics records to a log file and uploads it.
public class StatisticsThread extends Thread {
	/**
	 * Queue of AOEStatisticsData shared by callers of enqueue and the worker; it also serves as
	 * the lock and wait monitor.
	 */
	private ArrayList pendingData;

	private static String logFileName = "aoe_statistics.log";
	private static String statDir = AoeConfig.ROOT_DIR + "statistics" + "/";
	/**
	 * Size in bytes at which the log file is uploaded even without an upload record.
	 */
	private static int maxLogSize = 2048;
	private static String logTag = "AOEStatisticsThread";

	private static StatisticsThread instance = null;
	private Context context = null;

	private boolean stopped = false;
	private File logFile = null;

	private StatisticsThread(Context context) {
		if (pendingData == null) {
			pendingData = new ArrayList();
		}
		this.context = context;
	}

	public static synchronized StatisticsThread getInstance(Context context) {
		// The directory is recomputed from the context on every call, but run reads it only once
		// when the thread starts.
		statDir = AoeUtils.buildBaseUrl(context) + "statistics" + "/";
		if (instance == null) {
			instance = new StatisticsThread(context);
		}
		// Only a NEW thread may be started; later calls return the thread whatever its state.
		if (instance.getState() == Thread.State.NEW) {
			instance.start();
		}
		return instance;
	}

	private String formatTime(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA)
				.format(t);
	}

	public void enqueue(AOEStatisticsData aData) {
		AoeLog.logDebug("AOESTATTREAD", "statistics start");
		if (aData != null) {
			AoeLog.logDebug("AOESTATTREAD", "aData is not null");
			synchronized (pendingData) {
				pendingData.add(aData);
				pendingData.notify();
			}
		}
	}

	@Override
	public void run() {
		AoeLog.logDebug(logTag, "[run]");
		try {
			File f = new File(statDir);
			// The directory must exist or be creatable; otherwise the thread ends and clears the
			// singleton so a later getInstance builds a new one.
			if (f.exists() || f.mkdirs()) {
				logFile = new File(statDir + logFileName);
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
				// The file is opened in append mode, so lines written before a restart are kept.
				BufferedOutputStream bo = new BufferedOutputStream(
						new FileOutputStream(logFile, true));
				while (!stopped) {
					if (pendingData.size() > 0) {
						String uid = PreferenceHelper.getStringPref(context,
								"AOE_PUSH_UID");
						// Without a stored uid the record is not read and stays at the head of the
						// queue.
						if (uid != null && uid.length() > 0) {
							AOEStatisticsData aData;
							// The head record is read and removed under the lock that enqueue adds with.
							synchronized (pendingData) {
								aData = (AOEStatisticsData) pendingData.get(0);
							}
							String strData = "";
							strData += formatTime(aData.mLogTime);
							strData += "#";
							strData += "uid";
							strData += "[";
							strData += uid;
							strData += "]";
							strData += "#";
							if (!aData.mStaType
									.equals(AOEStatisticsData.AOE_STA_TYPE_UPLOAD)) {
								if (aData.mStaType
										.equals(AOEStatisticsData.AOE_STA_TYPE_APPSTART)) {
									// The start time is stored under the app id as key and is read
									// back by the matching stop record.
									PreferenceHelper.saveLongPref(context,
											aData.mAppid, aData.mLogTime);
									strData += "appid";
									strData += "[";
									strData += aData.mAppid;
									strData += "]";
									strData += "#";
									strData += "type";
									strData += "[";
									strData += aData.mStaType;
									strData += "]";
								} else if (aData.mStaType
										.equals(AOEStatisticsData.AOE_STA_TYPE_APPSTOP)) {
									long time = PreferenceHelper.getLongPref(
											context, aData.mAppid);
									// A stored value of -1 means no start was seen, so no line is
									// written; for example, start at 1000000 ms and stop at
									// 1065500 ms gives 65500 / 1000 = 65 seconds.
									if (time != -1) {
										long logTime = (aData.mLogTime - time) / 1000;
										strData += "appid";
										strData += "[";
										strData += aData.mAppid;
										strData += "]";
										strData += "#";
										strData += "type";
										strData += "[";
										strData += aData.mStaType;
										strData += "]";
										strData += "#";
										strData += "data";
										strData += "[";
										strData += String.valueOf(logTime);
										strData += "]";
									} else {
										strData = "";
									}
									// The start time is cleared after each stop, so a second stop
									// without a new start writes nothing.
									PreferenceHelper.saveLongPref(context,
											aData.mAppid, -1);
								} else {
									strData += "appid";
									strData += "[";
									strData += aData.mAppid;
									strData += "]";
									strData += "#";
									strData += "type";
									strData += "[";
									strData += aData.mStaType;
									strData += "]";

									// The data field is added only when the record carries
									// non-empty log data.
									if (aData.mLogData != null
											&& aData.mLogData.length() > 0) {
										strData += "#";
										strData += "data";
										strData += "[";
										strData += aData.mLogData;
										strData += "]";
									}
								}

								// The string is empty only when a stop record had no start time.
								if (strData != null && strData.length() > 0) {
									bo.write((strData + "\r\n")
											.getBytes("UTF-8"));
									bo.flush();
								}
							}

							synchronized (pendingData) {
								pendingData.remove(0);
							}
							// The check runs after every record is removed, so the size limit can
							// trigger an upload for any record type.
							if (aData.mStaType
									.equals(AOEStatisticsData.AOE_STA_TYPE_UPLOAD)
									|| logFile.length() >= maxLogSize) {
								FileInputStream in = new FileInputStream(
										logFile);
								// The file is read into one buffer sized from available().
								byte[] sendData = new byte[in.available()];
								in.read(sendData);
								in.close();
								ArrayList headerParams = new ArrayList();
								String publishServer = "self_help";
								String loggerUrl = "http://" + AoeConfig.logHost
										+ "/"
										+ publishServer
										+ "/aoe/log?os=android";
								BaseResult bResult = HttpUtils.submitLogSync(
										loggerUrl, headerParams, sendData);
								// On failure the file and stream stay as they are, so the same
								// data is sent again with the next upload.
								if (bResult != null && bResult.code == 200) {
									bo.close();
									logFile.delete();
									if (!logFile.exists()) {
										logFile.createNewFile();
									}
									bo = new BufferedOutputStream(
											new FileOutputStream(logFile, true));
								}
							}
						}
					} else {
						// Wait until new data is enqueued
						synchronized (pendingData) {
							try {
								// The emptiness check is done again under the lock, so an enqueue
								// that lands between the size test and the wait is not missed.
								if (pendingData.isEmpty()) {
									pendingData.wait();
								}
							} catch (InterruptedException e) {
								AoeLog.logError(logTag, "[run] e: "
										+ e.getMessage());
							}
						}
					}
				}
				bo.close();
			} else {
				AoeLog.logWarn(logTag, "make stat file dir failed");
				instance = null;
			}
		} catch (IOException e) {
			AoeLog.logError(logTag, "[run] e: " + e.getMessage());
			e.printStackTrace();
			instance = null;
		}
	}
}
