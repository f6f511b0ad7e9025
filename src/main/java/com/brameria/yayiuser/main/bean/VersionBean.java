/*
 * Response model describing an app release, with its notes, platform, update type, upload time,
 * package address and version number all kept as strings.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

/**
 * 版本实体类
 */
public class VersionBean extends BaseResponse {
	private static final long serialVersionUID = 1L;
	public String content; // 更新内容
	public String id; 
	public String type; // 平台类型
	public String update_type; // 更新类型
	public String uploadtime; // 上传时间
	public String url; // 安装包地址
	public String version; // 版本号

	/**
	 * Joins every field into one line, in the order they are declared.
	 */
	@Override
	public String toString() {
		return "VersionBean [content=" + content + ", id=" + id + ", type=" + type + ", update_type=" + update_type + ", uploadtime=" + uploadtime + ", url=" + url + ", version=" + version + "]";
	}
}
