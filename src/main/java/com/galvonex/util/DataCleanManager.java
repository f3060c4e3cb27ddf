package com.galvonex.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and clears the app's cache: its cache dir and, when external storage is mounted, its
 * external cache dir.
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		// The external cache is counted only when storage is mounted. getFolderSize returns 0 if
		// getExternalCacheDir still gives null.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		// Children are emptied before they are deleted so that directory deletes succeed. The top
		// directory itself is kept.
		for (File child : dir.listFiles()) {
			deleteContents(child);
			child.delete();
		}
	}

	private static long getFolderSize(File file) throws Exception {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File child : file.listFiles()) {
			size += getFolderSize(child);
		}
		return size;
	}

	/**
	 * Sizes under 1 KB as "0.0Byte"-style bytes, larger ones in KB, MB, GB or TB with two
	 * decimals, e.g. "12.34KB".
	 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			// Sizes under 1024 bytes print as a double, so 512 becomes "512.0Byte".
			return size + "Byte";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = kiloByte;
		int unit = 0;
		// 5,242,880 bytes is 5120 KB, which one pass turns into "5.00MB". Sizes stop growing units
		// at TB.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP)
				.toPlainString() + units[unit];
	}
}
