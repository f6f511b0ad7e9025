/*
 * Holds one message's id, type, receiver type, title, content, send time and target user as
 * strings, with msgs listing messages of the same type.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.ArrayList;

public class MymsgBean extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public String content;
	public ArrayList<MymsgBean> msgs;
	public String id;
	public String receiverType;
	public String type;
	public String title;
	public String sendTime;
	public String toUser;
	
	@Override
	public String toString() {
		// The msgs list prints first, so a bean holding many messages prints each of them in full.
		return "MymsgBean [msgs=" + msgs
				+ ", content=" + content + ", id=" + id + ", receiverType="
				+ receiverType + ", type=" + type + ", title=" + title
				+ ", sendTime=" + sendTime + ", toUser=" + toUser + "]";
	}

}
