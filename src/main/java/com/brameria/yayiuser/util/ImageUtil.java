/*
 * Opens a local file as a byte stream for upload code; a missing or unreadable path throws instead
 * of returning null.
 */
package com.brameria.yayiuser.util;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 图片文件读取
 */
public class ImageUtil {

	/**
	 * A stream over the picture file at path, for an upload; the reader closes it.
	 */
	public static InputStream getIsByPath(String path) throws Exception {
		return new FileInputStream(path);
	}
}
