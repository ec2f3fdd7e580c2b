package com.cmcc.aoe.logger;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * AOEService Log class
 * 
 */
public class AoeLog {
 
	/**
     * write verbose log
     *
     * @param aTAG tag
     * @param aMsg msg
     */
	public static void logVerbose(String aTAG, String aMsg) {
		// Messages tagged "AOEFileLogger" come from LogWriter itself and are never queued, so the
		// writer cannot feed its own queue.
		if (!aTAG.equals("AOEFileLogger")) {
			writeToFile(aTAG, aMsg);
		}
	}

	/**
     * write debug log
     *
     * @param aTAG tag
     * @param aMsg msg
     */
	public static void logDebug(String aTAG, String aMsg) {
		if (!aTAG.equals("AOEFileLogger")) {
			writeToFile(aTAG, aMsg);
		}
	}	

	/**
     * write info log
     *
     * @param aTAG tag
     * @param aMsg msg
     */
	public static void logInfo(String aTAG, String aMsg) {
		Log.i(aTAG, aMsg);
		if (!aTAG.equals("AOEFileLogger")) {
			writeToFile(aTAG, aMsg);
		}
	}

	/**
     * write warn log
     *
     * @param aTAG tag
     * @param aMsg msg
     */
	public static void logWarn(String aTAG, String aMsg) {
		Log.w(aTAG, aMsg);
		if (!aTAG.equals("AOEFileLogger")) {
			writeToFile(aTAG, aMsg);
		}
	}

	/**
     * write error log
     *
     * @param aTAG tag
     * @param aMsg msg
     */
	public static void logError(String aTAG, String aMsg) {
		// Errors are queued regardless of tag, so LogWriter's own error messages do reach the log
		// file.
		Log.e(aTAG, aMsg);
		writeToFile(aTAG, aMsg);
	}

	/**
     * write AOE log
     *
     * @param aTag tag
     * @param aMsg msg
     */
	public static void writeToFile(String aTag, String aMsg) {
		// getInstance also starts the writer thread on first use.
		LogWriter logWriter = LogWriter.getInstance();
		if (logWriter != null) {
			Date now = new Date();
			// A new formatter is built on every call; the fixed pattern gives stamps such as
			// "2024-01-05 13:07:42".
			String strNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.CHINA).format(now);
			logWriter.enqueue(strNow + " " + aTag + " " + aMsg);
		}
	}

	public static void v(String aTAG, String aMsg) { logVerbose(aTAG, aMsg); }
	public static void verbose(String aTAG, String aMsg) { logVerbose(aTAG, aMsg); }
	public static void d(String aTAG, String aMsg) { logDebug(aTAG, aMsg); }
	public static void debug(String aTAG, String aMsg) { logDebug(aTAG, aMsg); }
	public static void i(String aTAG, String aMsg) { logInfo(aTAG, aMsg); }
	public static void info(String aTAG, String aMsg) { logInfo(aTAG, aMsg); }
	public static void warn(String aTAG, String aMsg) { logWarn(aTAG, aMsg); }
	public static void e(String aTAG, String aMsg) { logError(aTAG, aMsg); }
	public static void error(String aTAG, String aMsg) { logError(aTAG, aMsg); }
}
