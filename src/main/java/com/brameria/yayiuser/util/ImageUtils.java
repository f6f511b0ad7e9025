/*
 * Turns the Intent a camera, crop or gallery screen returns into a local file path. It tries an
 * inline bitmap first, then a file uri, then a MediaStore lookup for any other uri.
 */
package com.brameria.yayiuser.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片结果处理
 */
public class ImageUtils {

	/**
	 * The path of the picture a camera or crop result carries: its "data" bitmap (both are
	 * started with return-data) saved as a JPEG in the app's cache folder, or else the file
	 * behind the result's uri. Null when the result holds neither.
	 */
	public static String getFileName(Context context, Intent data) {
		if (data == null) {
			return null;
		}
		Bundle extras = data.getExtras();
		// A result may carry no extras at all, so the bundle is null-checked before "data" is
		// read.
		Object bitmap = extras == null ? null : extras.get("data");
		if (bitmap instanceof Bitmap) {
			File dir = context.getExternalCacheDir();
			if (dir == null) {
				dir = context.getCacheDir();
			}
			// Naming the file by the current milliseconds gives each result its own file, so
			// earlier pictures in the cache are not overwritten.
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			FileOutputStream out = null;
			try {
				// The stream is opened, filled as a JPEG at quality 100, and closed in finally;
				// any failure returns null instead of a path to a partial file.
				out = new FileOutputStream(file);
				((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 100, out);
				return file.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
					}
				}
			}
		}
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		// A file uri already holds the path; any other scheme goes through the content resolver.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null, and so does a row with no DATA value.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
