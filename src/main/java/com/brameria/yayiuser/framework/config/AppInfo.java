/*
 * Plain carrier of device identifiers, app version, server address and credentials, and user
 * identifiers, held as public mutable fields with no logic.
 */
package com.brameria.yayiuser.framework.config;

public class AppInfo {
	
	public String imei;
	public String imsi;
	public String os;
	public String osVersion;
	public String ver;
	public int appVersionCode;// 应用程序的版本信息
	public String api_user;
	public String api_pwd;
	public String serverAddress;
	public String sourceId;
	public String uid;
	public String crc;
	public String appKey;
}
