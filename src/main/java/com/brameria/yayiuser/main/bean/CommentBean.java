/*
 * Holds one comment's ids, user name, item, time, level, price, type and content as strings. It
 * also has userCommentList, a list of comments of the same type, and countComment, a count kept in
 * text form.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.List;

public class CommentBean extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public String clinicId;
	public String countComment;
	public String uid;
	public String userName;
	public String item;
	public String commentTime;
	public String dentistId;
	public String app_id;
	public String price;
	public String id;
	public String level;
	public String content;
	public String type;
	public List<CommentBean> userCommentList;

	@Override
	public String toString() {
		// The list prints first and the rest follow alphabetically.
		return "CommentBean [userCommentList=" + userCommentList + ", app_id=" + app_id + ", clinicId=" + clinicId + ", commentTime=" + commentTime + ", content=" + content + ", countComment=" + countComment + ", dentistId=" + dentistId + ", id=" + id + ", item=" + item + ", level=" + level + ", price=" + price + ", type=" + type + ", uid=" + uid + ", userName=" + userName + "]";
	}

	
}
