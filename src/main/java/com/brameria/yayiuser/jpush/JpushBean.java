/*
 * Plain data holder on BaseResponse with public string identifiers and two int fields; it has no
 * logic, so its values are whatever the code filling it sets.
 */
package com.brameria.yayiuser.jpush;

import com.brameria.yayiuser.framework.bean.BaseResponse;

/**
 * 名称：推送实体类 </br>
 */
public class JpushBean extends BaseResponse {

	private static final long serialVersionUID = 7186526560446769302L;
	public String appId;
	public String dentistId;
	public String status;
	public String transferedDentistId;
	public String uid;
	public int isFirstApp;//是否是首次问诊

	public int type;
}
