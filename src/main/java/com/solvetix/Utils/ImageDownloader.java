package com.solvetix.Utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class ImageDownloader {

	public interface Callback {
		void response(String path, byte[] result);

		boolean isCancelled(String path);
	}

	/**
	 * 后台下载图片，用ImageUtils.saveImg缓存，再在主线程回调. path is the cache file, which
	 * ImageUtils.readImg reads back; result is null when the download failed. type is not used:
	 * callers pass 1.
	 */
	public static void getAsync(int type, final String url, final Callback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// The cache path is built before the download starts, from the same name
		// ImageUtils.getName gives.
		final String path = ImageUtils.CACHE_DIR + File.separator + ImageUtils.getName(url);
		new Thread() {
			public void run() {
				byte[] bytes = null;
				try {
					InputStream in = new URL(url).openStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					in.close();
					bytes = out.toByteArray();
					// Only a download read to the end is saved. On any failure nothing is cached.
					ImageUtils.saveImg(url, bytes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On failure this stays null. The callback is still posted, so the caller always
				// hears back.
				final byte[] result = bytes;
				handler.post(new Runnable() {
					public void run() {
						// Cancellation is checked on the main thread just before delivery, so a
						// cancel made during the download still counts.
						if (!callback.isCancelled(path)) {
							callback.response(path, result);
						}
					}
				});
			}
		}.start();
	}
}
