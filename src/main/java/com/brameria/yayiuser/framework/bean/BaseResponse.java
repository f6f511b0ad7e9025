/*
 * Fields shared by every server reply; NetworkRunner.deliver routes on errCode, and 0 goes to
 * onSucess.
 */
package com.brameria.yayiuser.framework.bean;

import java.io.Serializable;

/**
 * Base of every server reply: errCode 0 means success, msg is the server's message.
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public int errCode;
	public String msg;
}
