/*
 * Measures and deletes cache files. getAllCacheSize adds up the internal cache and, while storage
 * is mounted, the external cache, and formats the total. cleanApplicationData empties the same two
 * folders, then also deletes the files directly inside any extra paths. Missing folders count as
 * size 0 and are skipped.
 */
package com.brameria.yayiuser.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小与清除
 */
public class DataClearUtils {

	/**
	 * Size of the app's cache folders (internal cache, and the external one while storage is
	 * mounted), e.g. "0B", "12.50KB", "3.21MB".
	 */
	public static String getAllCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/**
	 * Empties the app's cache folders, then deletes the plain files directly inside each given
	 * folder (its sub-folders, such as shared_prefs and databases, are left alone).
	 */
	public static void cleanApplicationData(Context context, String... filepath) {
		// Each cache folder itself is kept; only its contents go.
		deleteFolderContent(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFolderContent(context.getExternalCacheDir());
		}
		// A varargs call with an explicit null array skips the extra paths.
		if (filepath != null) {
			for (String path : filepath) {
				cleanCustomCache(path);
			}
		}
	}

	/**
	 * Deletes the plain files directly inside the folder at path (a missing folder is skipped).
	 */
	public static void cleanCustomCache(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	// everything inside dir, the folder itself kept
	private static void deleteFolderContent(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// A sub-folder is emptied first, because a non-empty directory cannot be deleted.
			if (file.isDirectory()) {
				deleteFolderContent(file);
			}
			file.delete();
		}
	}

	private static long getFolderSize(File file) {
		// getExternalCacheDir can give null, which counts as size 0.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		// The loop divides until the value is below 1024 or the units run out, so huge sizes stay
		// in TB. For example, 12800 bytes gives 12.5, shown as "12.50KB", and 1048576 bytes gives
		// "1.00MB".
		double value = size / 1024.0;
		int i = 0;
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		// new BigDecimal(double) takes the exact binary value, which is then rounded half-up to
		// two places.
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i];
	}
}
