/*
 * Holds what UpLoadImageHelper.post needs for the file parts: the form field name, the streams to
 * send, and one file name shared by every part. Post reads each stream to its end and then closes
 * it.
 */
package com.brameria.yayiuser.framework.uploadimage;

import java.io.InputStream;
import java.util.List;

/**
 * File part(s) of a multipart upload: each stream is sent as one part under the form name, with
 * the file name.
 */
public class FormFile {

	/**
	 * The form field name used in each file part's Content-Disposition.
	 */
	private String parameterName;
	private List<InputStream> inStreams;
	private String fileName;

	public FormFile(String parameterName, List<InputStream> inStreams, String fileName) {
		this.parameterName = parameterName;
		this.inStreams = inStreams;
		this.fileName = fileName;
	}

	public String getParameterName() {
		return parameterName;
	}

	public List<InputStream> getInStreams() {
		return inStreams;
	}

	public String getFileName() {
		return fileName;
	}
}
