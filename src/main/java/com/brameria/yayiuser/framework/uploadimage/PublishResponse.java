/*
 * Adds no members, so every field and behaviour comes from BaseResponse.
 */
package com.brameria.yayiuser.framework.uploadimage;

import com.brameria.yayiuser.framework.bean.BaseResponse;

public class PublishResponse  extends BaseResponse{

	private static final long serialVersionUID = -7280159653638982409L;
}
