/*
 * Extends BaseResponse with one public head_url string; toString prints only that field and none
 * of the inherited ones.
 */
package com.brameria.yayiuser.framework.uploadimage;

import com.brameria.yayiuser.framework.bean.BaseResponse;

/**
 * 名称：上传图片实体类 </br>
 */
public class UpLoadingImageResponse extends BaseResponse
{

	private static final long serialVersionUID = 1747569043717239435L;

	public String head_url;

	@Override
	public String toString()
	{
		return "UpLoadingImageResponse [head_url=" + head_url + "]";
	}

}
