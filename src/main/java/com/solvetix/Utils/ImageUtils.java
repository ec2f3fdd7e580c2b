/*
 * Caches images as files in a folder on external storage, one file per URL, named after the URL's
 * last path segment. readImg and both saveImg overloads first check that external storage is
 * mounted and do nothing if it is not. A read that finds no file returns null, and a save never
 * overwrites an existing file.
 */
package com.solvetix.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

	/**
	 * 
	 * 缓存文件路径
	 */
	public static String CACHE_DIR = Environment.getExternalStorageDirectory() + "/imgsCache";

	/**
	 * 
	 * 获取文件名
	 */
	public static String getName(String url) {
		// Takes everything after the last slash, so "a/b.jpg" gives "b.jpg". A string with no
		// slash is returned whole, since lastIndexOf gives -1.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * 
	 * 判断SD卡是否可用
	 */
	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 
	 * 读取图片
	 */
	public static Bitmap readImg(String url) {
		Bitmap bitmap = null;
		if (isMounted()) {
			File file = new File(CACHE_DIR + File.separator + getName(url));
			if (file.exists()) {
				// decodeFile also returns null when the file cannot be decoded.
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		}
		return bitmap;
	}

	/**
	 * 
	 * 保存图片
	 */
	public static void saveImg(String url, Bitmap bitmap) {
		if (isMounted()) {
			File dir = new File(CACHE_DIR);
			if (!dir.exists()) {
				dir.mkdir();
			}
			File file = new File(dir, getName(url));
			// An existing file is kept, so two URLs that end in the same name share one cached
			// image.
			if (!file.exists()) {
				try {
					FileOutputStream fos = new FileOutputStream(file);
					// Re-encodes the image as JPEG at quality 100, whatever format the source had.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 
	 * 保存图片
	 */
	public static void saveImg(String url, byte[] buf) {
		if (isMounted()) {
			File dir = new File(CACHE_DIR);
			if (!dir.exists()) {
				dir.mkdir();
			}
			File file = new File(dir, getName(url));
			if (!file.exists()) {
				try {
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(buf);
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}


}
