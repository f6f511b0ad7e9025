/*
 * Reply type for calls whose only result is the status.
 */
package com.brameria.yayiuser.framework.bean;

/**
 * A reply that carries only errCode and msg.
 */
public class SubBaseResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
}
