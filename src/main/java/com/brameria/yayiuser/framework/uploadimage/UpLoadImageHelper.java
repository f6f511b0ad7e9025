/*
 * Wraps one multipart POST in NetworkRunner.run. The Callable writes the body and reads the reply,
 * the parser turns that text into T, and the anonymous OnCompleteListener maps success, errCode
 * and post failure onto the two listener callbacks. The body is built by hand, in this order: each
 * request param becomes a text part, each FormFile stream becomes a file part, and the closing
 * boundary ends it. The helper keeps no per-call state, so the one shared instance can serve
 * overlapping uploads.
 */
package com.brameria.yayiuser.framework.uploadimage;

import android.content.Context;

import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.framework.network.NetworkRunner;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.parser.BaseParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 图片上传: posts a request's parameters and its picture(s) as multipart/form-data to the
 * request's url through NetworkRunner, which parses the reply and hands it to the listener on the
 * main thread.
 */
public class UpLoadImageHelper {

	/**
	 * Each part is opened by this token, so its bytes must never appear inside a param value or a
	 * picture, or the receiver would split the body at that point.
	 */
	private static final String BOUNDARY = "----yayiuserFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";

	private static UpLoadImageHelper instance;

	private UpLoadImageHelper() {
	}

	public static synchronized UpLoadImageHelper getInstance(Context ct) {
		if (instance == null) {
			instance = new UpLoadImageHelper();
		}
		return instance;
	}

	/**
	 * Success gets the parsed entry and the reply text when the server answers errCode 0; a
	 * failed post, an unreadable reply or another errCode gives onUploadImageArrayFailed().
	 */
	public <T extends BaseResponse> void upLoadingImageArray(BaseParser<T> parser, final Request request, final FormFile formFile,
			final OnUploadImageArrayCompleteListener<T> listener) {
		NetworkRunner.run(request, new Callable<String>() {
			@Override
			public String call() throws IOException {
				return post(request, formFile);
			}
		}, parser, new OnCompleteListener<T>(null) {
			@Override
			public void onSucess(T result, String resultString) {
				listener.onUploadImageArraySuccess(result, resultString);
			}

			@Override
			public void codeError(T result) {
				listener.onUploadImageArrayFailed();
			}

			@Override
			public void onPostFail() {
				listener.onUploadImageArrayFailed();
			}
		});
	}

	// one multipart POST; returns the reply text (NetworkRunner.read: a status other than 200 throws)
	private String post(Request request, FormFile formFile) throws IOException {
		// The connection waits 10 s to connect and 20 s between reads. Every request property has
		// to be set before getOutputStream, because that call opens the connection.
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// Each param becomes one text part: its head, then the value in UTF-8, then CRLF to end
		// the part before the next boundary.
		for (Map.Entry<String, String> param : request.params.entrySet()) {
			out.write(partHead("name=\"" + param.getKey() + "\"", "text/plain; charset=UTF-8"));
			out.write((param.getValue() + LINE_END).getBytes("UTF-8"));
		}
		if (formFile != null && formFile.getInStreams() != null) {
			// The type is guessed from the file name's extension, for example "a.jpg" gives
			// image/jpeg. A name with no known extension falls back to application/octet-stream.
			// Every stream is sent with this one type and the one file name.
			String contentType = URLConnection.guessContentTypeFromName(formFile.getFileName());
			if (contentType == null) {
				contentType = "application/octet-stream";
			}
			for (InputStream is : formFile.getInStreams()) {
				out.write(partHead("name=\"" + formFile.getParameterName() + "\"; filename=\"" + formFile.getFileName() + "\"",
						contentType));
				// The finally closes each stream even when a read fails. The IOException still
				// ends the whole post, so streams later in the list are never read.
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = is.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					is.close();
				}
				// The CRLF ends the file part so that the next boundary starts on its own line.
				out.write(LINE_END.getBytes("UTF-8"));
			}
		}
		// The closing boundary, with "--" on both sides, marks the end of the body. Without it the
		// receiver cannot tell that the last part is complete.
		out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
		out.close();
		return NetworkRunner.read(conn);
	}

	// the boundary line and the headers that open one part
	private static byte[] partHead(String disposition, String contentType) throws IOException {
		// For param "uid" this gives "--" + BOUNDARY, CRLF, the line Content-Disposition:
		// form-data; name="uid", CRLF, the line Content-Type: text/plain; charset=UTF-8, and then
		// a blank line. The part's content follows straight after.
		return ("--" + BOUNDARY + LINE_END + "Content-Disposition: form-data; " + disposition + LINE_END + "Content-Type: "
				+ contentType + LINE_END + LINE_END).getBytes("UTF-8");
	}

	/**
	 * 上传结果回调 (main thread)
	 */
	public interface OnUploadImageArrayCompleteListener<T> {
		void onUploadImageArraySuccess(T result, String resultString);

		void onUploadImageArrayFailed();
	}
}
