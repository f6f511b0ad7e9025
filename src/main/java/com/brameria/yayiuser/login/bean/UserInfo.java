/*
 * Holds a user's account and profile fields as public strings and extends BaseResponse, so a
 * parsed server reply can fill it; the user field can nest a second UserInfo inside the reply.
 */
package com.brameria.yayiuser.login.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

public class UserInfo extends BaseResponse {

	private static final long serialVersionUID = 7186526560446769302L;
	public String age;
	public String uid;
	public String mobile;
	public String pwd;

	public String avatar;
	
	public String inittime;
	public String overduedate;

	public String sex;
	public String capacha;
	public String nickname;
	public String cardType;
	
	/**
	 * Starts at -1 rather than Java's default 0, so an unset value can be told apart from a zero.
	 */
	public int medicalRecord = -1;// 是否有病历
	public String cardNum;
	public UserInfo user;

	@Override
	public String toString() {
		return "UserInfo [uid=" + uid + ", mobile=" + mobile + ", pwd=" + pwd + ", capacha=" + capacha + ", inittime=" + inittime + ", overduedate=" + overduedate
				+ ", nickname=" + nickname + ", avatar=" + avatar + ", sex=" + sex + ", cardType=" + cardType + ", cardNum=" + cardNum + ", age=" + age + "]";
	}

}
