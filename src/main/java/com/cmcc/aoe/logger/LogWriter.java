package com.cmcc.aoe.logger;

import com.cmcc.aoe.data.AoeConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * writer for AOEService log file
 * 
 * 
 */
public class LogWriter extends Thread {
	public static String logDir = AoeConfig.ROOT_DIR + "log/";
	public static String logZipPath = AoeConfig.ROOT_DIR + "log.zip";
	private static String logFilePrefix = "AOEService";
	private static String logFileSuffix = ".log";
	private static long maxFileSize = 1024 * 1024;
	private static String logTag = "AOEFileLogger";

	private static LogWriter instance = null;
	private boolean finished = false;
	private File currentFile = null;
	private BufferedOutputStream output = null;
	private ArrayList queue = new ArrayList();

	/**
	 * get log file writer
	 * @return instance of log file writer
	 */
	public static synchronized LogWriter getInstance() {
		if (instance == null) {
			instance = new LogWriter();
		}

		// Starts the thread once; after the thread ends its state is no longer NEW, so it is not
		// restarted unless an IOException or a log file it cannot write reset instance to null.
		if (instance.getState() == State.NEW) {
			instance.start();
		}

		return instance;
	}

	/**
	 * extract number from file name
	 * @param aName file name
	 * @return number
	 */
	private int extractNumFromFileName(String aName) {
		AoeLog.logDebug(logTag, "[extractNumFromFileName] aName: " + aName);

		int num = 0;
		try {
			// Reads the digits between prefix and suffix, so "AOEService12.log" gives 12; any name
			// without that shape yields 0.
			String nameNum = aName.substring(logFilePrefix.length(),
					aName.indexOf(logFileSuffix));
			AoeLog.logDebug(logTag, "[extractNumFromFileName] nameNum: "
					+ nameNum);
			num = Integer.parseInt(nameNum);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AoeLog.logDebug(logTag, "[extractNumFromFileName] num: " + num);
		return num;
	}

	/**
	 * get current log file
	 */
	private File getCurrentLogFile() {
		File ret = null;

		File logFileDir = new File(logDir);
		if (!logFileDir.exists()) {
			if (!logFileDir.mkdirs()) {
				AoeLog.logWarn(logTag,
						"[getCurrentLogFile] make log file dir failed");
				return ret;
			}
		}

		// The directory is expected to hold at most two rotating files; more than two makes it
		// wipe everything and restart at number 0.
		File[] files = logFileDir.listFiles();
		if (files == null || files.length == 0) {
			ret = new File(logDir, logFilePrefix + 0 + logFileSuffix);
		} else if (files.length == 1) {
			ret = files[0];
			long fileSize = ret.length();
			// A full single file is kept and a new file numbered one higher is created beside it.
			if (fileSize >= maxFileSize) {
				String name = ret.getName();
				int num = extractNumFromFileName(name);
				num++;
				name = logFilePrefix + num + logFileSuffix;
				ret = new File(logDir, name);
			}
		} else if (files.length == 2) {
			// Relies on the listFiles order, which is not guaranteed, to decide which of the two
			// files is filled first.
			ret = files[0];
			long fileSize = ret.length();
			if (fileSize >= maxFileSize) {
				ret = files[1];
				fileSize = ret.length(); // check file 2
				if (fileSize >= maxFileSize) {
					String name1 = files[0].getName();
					int num1 = extractNumFromFileName(name1);
					String name2 = files[1].getName();
					int num2 = extractNumFromFileName(name2);

					// number of the new log file; wraps around to 0
					int num = 0;
					// The older, lower-numbered file is deleted and the new file continues after
					// the higher number; at Integer.MAX_VALUE the number wraps to 0 or 1 instead
					// of overflowing.
					if (num1 > num2) {
						if (num1 == Integer.MAX_VALUE) {
							if (num2 == 0) {
								files[0].delete();
								num = num2 + 1;
							} else {
								files[1].delete();
							}
						} else {
							files[1].delete();
							num = num1 + 1;
						}
					} else {
						if (num2 == Integer.MAX_VALUE) {
							if (num1 == 0) {
								files[1].delete();
								num = num1 + 1;
							} else {
								files[0].delete();
							}
						} else {
							files[0].delete();
							num = num2 + 1;
						}
					}

					name1 = logFilePrefix + num + logFileSuffix;
					ret = new File(logDir, name1);
				}
			}
		} else {
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}

			String name = logFilePrefix + 0 + logFileSuffix;
			ret = new File(logDir, name);
		}

		// ret is only null here if directory creation failed, and that path has already returned.
		if (!ret.exists()) {
			try {
				if (!ret.createNewFile()) {
					AoeLog.logError(logTag,
							"[getCurrentLogFile] make log file failed");
					ret = null;
				}
			} catch (IOException e) {
				AoeLog.logError(logTag, "[getCurrentLogFile] e: "
						+ e.getMessage());
			}
		}

		return ret;
	}

	/**
	 * enqueue msg
	 * @param aMsg message String
	 */
	public void enqueue(String aMsg) {
		if (aMsg == null) {
			return;
		}

		synchronized (queue) {
			queue.add(aMsg);
			// Wakes the writer thread, which waits on this same queue when it is empty.
			queue.notify();
		}
	}

	@Override
	public void run() {

		AoeLog.logDebug(logTag, "[run]");
		File logFileDir = new File(logDir);
		if (!logFileDir.exists()) {
			if (!logFileDir.mkdirs()) {
				AoeLog.logWarn(logTag,
						"[getCurrentLogFile] make log file dir failed");
			}
		}

		File[] files = logFileDir.listFiles();
		if (files != null && files.length == 1) {
			String name = files[0].getName();
			// Removes a single leftover file with this fixed name before rotation, since its name
			// has no number to extract.
			if (name.equals("aoeservice.log")) {
				files[0].delete();
			}
		}

		String msg = "";
		try {
			currentFile = getCurrentLogFile();
			if (currentFile == null || currentFile.canWrite() == false) {
				// cleared under getInstance's lock, so a getInstance that is starting this thread
				// still returns it
				synchronized (LogWriter.class) {
					instance = null;
				}
				return;
			}
			AoeLog.logDebug(logTag, "[run] log file:" + currentFile.toString());
			AoeLog.logDebug(logTag, "[run] name: " + currentFile.getName());
			output = new BufferedOutputStream(new FileOutputStream(currentFile,
					true));
			while (!this.finished) {
				// The head element is read and removed under the queue's lock, as enqueue adds;
				// it is removed only after it has been written.
				if (this.queue.size() > 0) {
					synchronized (this.queue) {
						msg = (String) queue.get(0);
					}
					// Each entry is written as one CRLF-terminated UTF-8 line and flushed at once,
					// so the file length checked below is current.
					msg = msg + "\r\n";
					output.write(msg.getBytes("UTF-8"));
					output.flush();
					synchronized (this.queue) {
						queue.remove(0);
					}

					long fileLength = currentFile.length();
					// Rotation happens after the write, so a file can grow slightly beyond
					// maxFileSize.
					if (fileLength >= maxFileSize) { // switch log file
						AoeLog.logDebug(logTag, "[run] log file: "
								+ currentFile.toString() + "is full");
						output.close();
						currentFile = getCurrentLogFile();
						AoeLog.logDebug(logTag, "[run] new log file: "
								+ currentFile.toString());
						output = new BufferedOutputStream(new FileOutputStream(
								currentFile, true));
					}
				} else {
					synchronized (this.queue) {
						try {
							if (this.queue.isEmpty()) {
								this.queue.wait();
							}
						} catch (InterruptedException e) {
							AoeLog.logError(logTag, "[run] e: "
									+ e.getMessage());

						}
					}
				}
			}
		} catch (IOException e) {
			AoeLog.logError(logTag, "[run] e: " + e.getMessage());
			e.printStackTrace();
			// Clearing the singleton lets the next getInstance call create and start a fresh
			// writer thread.
			instance = null;
		}

	}
}
