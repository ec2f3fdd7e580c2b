package com.solvetix.Utils;

import android.content.Context;

import com.solvetix.TQZX.Aba0b1304.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PostUtil {
	/**
	 * What the server answered to the last report, trimmed; null until one has been answered.
	 */
	private static volatile String status;

	public static String getStatus() {
		return status;
	}

	/**
	 * Posts the five ClickReport fields as a form to the serverurl string resource, off the main
	 * thread. A failed report is only logged and keeps the old status.
	 */
	public static void postRequest(Context context) {
		final String url = context.getString(R.string.serverurl);
		// The values are read on the calling thread, so ClickReport changes made after this call
		// do not reach this report.
		final String[][] fields = { { "type_flag", ClickReport.type_flag }, { "PAGE_ID", ClickReport.PAGE_ID },
				{ "COME_FROM", ClickReport.COME_FROM }, { "channel", ClickReport.channel }, { "status", ClickReport.status } };
		new Thread() {
			public void run() {
				try {
					StringBuilder body = new StringBuilder();
					for (String[] field : fields) {
						if (body.length() > 0) {
							body.append('&');
						}
						// A null field is sent empty.
						body.append(field[0]).append('=').append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					// HttpURLConnection throws here for an error status, so such a reply ends in
					// the catch and the old status stays.
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					StringBuilder answer = new StringBuilder();
					String line;
					while ((line = in.readLine()) != null) {
						// Lines are joined with no separator between them.
						answer.append(line);
					}
					in.close();
					conn.disconnect();
					// Written only after the whole reply is read. It is volatile, so getStatus on
					// another thread sees the new value.
					status = answer.toString().trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
