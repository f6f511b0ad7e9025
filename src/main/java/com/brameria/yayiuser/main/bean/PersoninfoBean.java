/*
 * Serializable holder of a user's personal details, where every field, age included, is a string.
 */
package com.brameria.yayiuser.main.bean;

import java.io.Serializable;

/**
 * 个人信息
 */
public class PersoninfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String uid;
	public String sex;
	public String cardNum;
	public String age;
	public String cardType;
	public String nickname;
	public String phoneNum;

	/**
	 * Lists every field except phoneNum, so the phone number does not appear in this text.
	 */
	@Override
	public String toString() {
		return "PersoninfoBean [uid=" + uid + ", sex=" + sex + ", cardNum=" + cardNum + ", age=" + age + ", cardType=" + cardType + ", nickname=" + nickname + "]";
	}

}
