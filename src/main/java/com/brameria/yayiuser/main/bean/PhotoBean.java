/*
 * Serializable holder for one image entry: its id, time added, image, play position, title and
 * link.
 */
package com.brameria.yayiuser.main.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String addTime;
	public String img;
	public String position;// 播放位置
	public String title;
	public String url;
	
}
