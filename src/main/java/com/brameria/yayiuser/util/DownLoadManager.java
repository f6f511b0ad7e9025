/*
 * Streams an HTTP resource into a fixed file in the app cache and reports progress on a
 * ProgressDialog. The call blocks until the whole body is read, and each download overwrites the
 * previous update.apk.
 */
package com.brameria.yayiuser.util;

import android.app.ProgressDialog;

import com.brameria.yayiuser.application.SoftApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包
 */
public class DownLoadManager {

	/**
	 * Downloads url into the app's (external, else internal) cache folder as update.apk, showing
	 * the bytes read on the dialog's bar (its max is the reply's length). Runs on the caller's
	 * thread; a failed request throws.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		try {
			// Any status other than 200, redirects included, ends the download with an exception
			// that carries the code; the outer finally still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("download failed: " + conn.getResponseCode());
			}
			pd.setMax(conn.getContentLength());
			File dir = SoftApplication.softApplication.getExternalCacheDir();
			if (dir == null) {
				dir = SoftApplication.softApplication.getCacheDir();
			}
			File file = new File(dir, "update.apk");
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				int total = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					// total counts the bytes written so far, so the bar reaches its max once the
					// body has been fully read.
					total += len;
					pd.setProgress(total);
				}
			} finally {
				// The output is closed before the file is returned, so the file is complete on
				// disk; a read or write failure still closes both streams and propagates.
				fos.close();
				is.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
