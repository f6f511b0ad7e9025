/*
 * Wraps one VersionBean in the version field; toString prints it through that bean's toString.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

public class LatestversionBean extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public VersionBean version;

	@Override
	public String toString() {
		return "LatestversionBean [version=" + version + "]";
	}

}
