package com.brameria.yayiuser.framework.uploadimage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.network.NetworkRunner;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.parser.BaseParser;

import java.io.OutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * 图片上传: posts a request's parameters and its picture(s) as multipart/form-data to the
 * request's url on a worker thread; the parsed reply comes back to the listener on the main
 * thread.
 */
public class UpLoadImageHelper {

	private static final String BOUNDARY = "----yayiuserFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";

	private static UpLoadImageHelper instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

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
	public <T extends BaseResponse> void upLoadingImageArray(final BaseParser<T> parser, final Request request, final FormFile formFile,
			final OnUploadImageArrayCompleteListener<T> listener) {
		new Thread() {
			@Override
			public void run() {
				String json = null;
				T entry = null;
				try {
					json = post(request, formFile);
					DataHull<T> hull = parser.parse(json);
					entry = hull == null ? null : hull.dataEntry;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final T result = entry;
				final String resultString = json;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (result != null && result.errCode == 0) {
							listener.onUploadImageArraySuccess(result, resultString);
						} else {
							listener.onUploadImageArrayFailed();
						}
					}
				});
			}
		}.start();
	}

	// one multipart POST; returns the reply text (NetworkRunner.read: a status other than 200 throws)
	private String post(Request request, FormFile formFile) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, String> param : request.params.entrySet()) {
				StringBuilder sb = new StringBuilder();
				sb.append("--").append(BOUNDARY).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"").append(LINE_END);
				sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
				sb.append(LINE_END);
				sb.append(param.getValue()).append(LINE_END);
				out.write(sb.toString().getBytes("UTF-8"));
			}
			if (formFile != null && formFile.getInStreams() != null) {
				String contentType = URLConnection.guessContentTypeFromName(formFile.getFileName());
				if (contentType == null) {
					contentType = "application/octet-stream";
				}
				for (InputStream is : formFile.getInStreams()) {
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(formFile.getParameterName()).append("\"; filename=\"")
							.append(formFile.getFileName()).append("\"").append(LINE_END);
					sb.append("Content-Type: ").append(contentType).append(LINE_END);
					sb.append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
					try {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = is.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			return NetworkRunner.read(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 上传结果回调 (main thread)
	 */
	public interface OnUploadImageArrayCompleteListener<T> {
		void onUploadImageArraySuccess(T result, String resultString);

		void onUploadImageArrayFailed();
	}
}
