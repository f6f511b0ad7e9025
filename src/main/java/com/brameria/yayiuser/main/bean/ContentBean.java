/*
 * Holds a type, uid and appId string, and content, a list of the same type, so one bean can wrap
 * several entries.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.ArrayList;

public class ContentBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public ArrayList<ContentBean> content;
	public String type;
	public String uid;
	public String appId;
	@Override
	public String toString() {
		return "ContentBean [content=" + content + ", type=" + type + ", uid=" + uid + ", appId=" + appId + "]";
	}
	
}
