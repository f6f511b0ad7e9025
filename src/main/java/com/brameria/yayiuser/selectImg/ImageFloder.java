/*
 * Holds the three facts shown for a folder in the picker's folder list. The values are set by
 * callers; only getName derives a value.
 */
package com.brameria.yayiuser.selectImg;

/**
 * 图片文件夹: a folder of pictures (or the "all pictures" entry) in the picker's folder list.
 */
public class ImageFloder {

	/**
	 * 文件夹路径 (or the all-pictures title)
	 */
	private String dir;

	/**
	 * 第一张图片的路径
	 */
	private String firstImagePath;

	/**
	 * 图片数量
	 */
	private int count;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	/**
	 * 文件夹名: the last part of dir ("/sdcard/DCIM/Camera" gives "Camera"; a dir without "/"
	 * is its own name)
	 */
	public String getName() {
		// lastIndexOf gives -1 when there is no "/", and adding 1 then takes the whole string.
		return dir.substring(dir.lastIndexOf("/") + 1);
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
