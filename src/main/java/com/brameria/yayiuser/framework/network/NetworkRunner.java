/*
 * Sends a Request on a cached thread pool, parses the reply with the given parser, and delivers
 * the outcome to the listener through a main-thread Handler. post builds the form body and opens
 * the connection, and read turns the reply into a string. Any exception along the way is logged
 * and becomes a failed outcome, so listeners always run on the main thread.
 */
package com.brameria.yayiuser.framework.network;

import android.os.Handler;
import android.os.Looper;

import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.parser.BaseParser;
import com.brameria.yayiuser.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the main thread and hands the outcome back on it.
 */
public class NetworkRunner {

	/**
	 * A cached pool starts a new thread whenever none is idle, so requests sent at the same time
	 * do not queue behind each other.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Posts the request's values form-encoded.
	 */
	public static <T extends BaseResponse> void run(final Request request, BaseParser<T> parser,
			OnCompleteListener<T> listener) {
		run(request, new Callable<String>() {
			@Override
			public String call() throws IOException {
				return post(request);
			}
		}, parser, listener);
	}

	/**
	 * Runs post, which sends the request and returns the reply's body, off the main thread, then
	 * parses the reply and hands the outcome to the listener on the main thread.
	 */
	public static <T extends BaseResponse> void run(final Request request, final Callable<String> post,
			final BaseParser<T> parser, final OnCompleteListener<T> listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String json = null;
				DataHull<T> hull = null;
				try {
					json = post.call();
					hull = parser.parse(json);
				} catch (Exception e) {
					// Network, status and parse failures all end here and leave hull null, which
					// deliver reports as onPostFail.
					LogUtil.log("request " + request.opt.getOpt() + " failed: " + e);
				}
				final String resultString = json;
				final DataHull<T> result = hull;
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(result, resultString, listener);
					}
				});
			}
		});
	}

	static <T extends BaseResponse> void deliver(DataHull<T> result, String json, OnCompleteListener<T> listener) {
		// onCompleted always runs first, then exactly one of onPostFail, onSucess or codeError;
		// onSucess also receives the raw reply text.
		listener.onCompleted(result);
		if (result == null || result.dataEntry == null) {
			listener.onPostFail();
		} else if (result.dataEntry.errCode == 0) {
			listener.onSucess(result.dataEntry, json);
		} else {
			listener.codeError(result.dataEntry);
		}
	}

	/**
	 * Posts the request's values form-encoded and returns the reply's body.
	 */
	static String post(Request request) throws IOException {
		StringBuilder body = new StringBuilder();
		// Values go in the order they were put: page 0 and name "a b" give page=0&name=a+b,
		// because URLEncoder writes a space as +.
		for (Map.Entry<String, String> e : request.params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setRequestMethod(request.opt.getRequestMethod().getRequestMethodName());
		// Needed before getOutputStream so a body can be sent.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/**
	 * Reads a reply's body as UTF-8; a status other than 200 is a failed request.
	 */
	public static String read(HttpURLConnection conn) throws IOException {
		try {
			// Any status other than 200, such as 500, becomes an IOException, which run turns into
			// onPostFail.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs on success and on failure, so the connection is released either way.
			conn.disconnect();
		}
	}
}
