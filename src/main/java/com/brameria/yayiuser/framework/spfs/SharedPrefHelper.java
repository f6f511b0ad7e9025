/*
 * Wraps one private SharedPreferences file, APPLICATION_SP, behind a lazily created singleton, and
 * exposes typed get and set pairs for login details, location, flags and cached JSON lists. Every
 * setter writes one key and commits it synchronously. Getters return a fixed default when a key
 * was never written. JSON-backed getters parse the stored string with fastjson and return null
 * when parsing throws.
 */
package com.brameria.yayiuser.framework.spfs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.contant.Constants;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.bean.AreaBean;
import com.brameria.yayiuser.main.bean.CityBean;
import com.brameria.yayiuser.main.bean.ItemBean;
import com.brameria.yayiuser.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SharedPrefHelper {

	/**
	 * Static, yet assigned by the instance constructor, so it is valid only after getInstance has
	 * run once.
	 */
	private static SharedPreferences sharedPreferences = null;
	private static final String SP_FILE_NAME = "APPLICATION_SP";
	private static final String IsFirstLogin = "IsFirstLogin";
	private static final String LONGITUDE = "LONGITUDE";
	private static final String LATITUDE = "LATITUDE";
	private static final String isAutoLogin = "isAutoLogin";
	// 单例模型
	private static SharedPrefHelper sharedPrefHelper = null;

	/**
	 * Synchronized so that concurrent first calls create a single instance and open the
	 * preferences file only once.
	 */
	public static synchronized SharedPrefHelper getInstance() {
		if (sharedPrefHelper == null) {
			sharedPrefHelper = new SharedPrefHelper();
		}

		return sharedPrefHelper;
	}

	// 将该类的构造函数设置为私有的，从而避免通过new的方式来生成一个该类的对象实例
	private SharedPrefHelper() {
		// Requires SoftApplication.softApplication to be assigned before the first getInstance
		// call, since the preferences are opened from it.
		sharedPreferences = SoftApplication.softApplication.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
	}

	public void setPhoneNumber(String phoneNumber) {
		Editor editor = sharedPreferences.edit();
		editor.putString("phoneNumber", phoneNumber);
		// commit writes to disk before returning and yields a success flag, which is ignored here.
		editor.commit();
	}

	public String getPhoneNumber() {
		return sharedPreferences.getString("phoneNumber", "");
	}

	public void setPassword(String password) {
		Editor editor = sharedPreferences.edit();
		editor.putString("password", password);
		editor.commit();
	}

	public String getPassword() {
		return sharedPreferences.getString("password", "");
	}

	public void setRememberAccount(boolean rememberAccount) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("rememberAccount", rememberAccount);
		editor.commit();
	}

	public boolean isRememberAccount() {
		return sharedPreferences.getBoolean("rememberAccount", false);
	}

	public void setLongitude(String longitude) {
		Editor editor = sharedPreferences.edit();
		editor.putString(LONGITUDE, longitude);
		editor.commit();
	}

	public String getLongitude() {
		return sharedPreferences.getString(LONGITUDE, "");
	}

	public void setLatitude(String latitude) {
		Editor editor = sharedPreferences.edit();
		editor.putString(LATITUDE, latitude);
		editor.commit();
	}

	public String getLatitude() {
		return sharedPreferences.getString(LATITUDE, "");
	}

	public void setUserInfo(String resultString) {
		Editor editor = sharedPreferences.edit();
		editor.putString("userInfo", resultString);
		editor.commit();
	}

	/**
	 * Parses the string saved by setUserInfo; if that value cannot be parsed, the exception is
	 * caught and null is returned.
	 */
	public UserInfo getUserInfo() {
		String jsonString = sharedPreferences.getString("userInfo", "");
		UserInfo result = null;
		try {
			result = JSONObject.parseObject(jsonString, UserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setIsFirstLogin(boolean isFirst) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(IsFirstLogin, isFirst);
		editor.commit();
	}

	public boolean isFirstLogin() {
		// Defaults to true, so a fresh install reads as a first login until setIsFirstLogin(false)
		// is stored.
		return sharedPreferences.getBoolean(IsFirstLogin, true);
	}

	public void SetIsAutoLogin(boolean isLogin) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(isAutoLogin, isLogin);
		editor.commit();
	}

	public boolean isAutoLogin() {
		return sharedPreferences.getBoolean(isAutoLogin, false);
	}

	public void setCityList(String citylist) {
		Editor editor = sharedPreferences.edit();
		editor.putString("citylist", citylist);
		editor.commit();
	}

	/**
	 * Expects the stored value to be a JSON object whose values, under each key of
	 * Constants.chars, are JSON arrays of cities. The arrays are joined in the order of
	 * Constants.chars into one CityBean. Keys whose value fails the StringUtil.isNullOrEmpty check
	 * are skipped. For example, an object holding two cities under one listed key and one under
	 * another yields a list of three. Any failure, such as a stored value that is not a JSON
	 * object, is caught and gives null.
	 */
	public CityBean getCityList() {
		String jsonString = sharedPreferences.getString("citylist", "");
		CityBean result = null;
		try {
			List<CityBean> cityList = new ArrayList<CityBean>();
			JSONObject jo = JSONObject.parseObject(jsonString);
			for (String key : Constants.chars) {
				String jStr = jo.getString(key);

				if (StringUtil.isNullOrEmpty(jStr)) {
					continue;
				}
				List<CityBean> list = JSON.parseArray(jStr, CityBean.class);
				cityList.addAll(list);
			}
			result = new CityBean();
			result.cityList = cityList;
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setItemList(String list) {
		Editor editor = sharedPreferences.edit();
		editor.putString("itemList", list);
		editor.commit();
	}

	public ItemBean getItemList() {
		String jsonString = sharedPreferences.getString("itemList", "");
		ItemBean result = null;
		try {
			result = JSONObject.parseObject(jsonString, ItemBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public AreaBean getAreaList() {
		return null;
	}

	public void setAreaList(String resultString) {
		Editor editor = sharedPreferences.edit();
		editor.putString("areaList", resultString);
		editor.commit();
	}

	public AreaBean getAreaList(String resultString) {
		String jsonString = sharedPreferences.getString("areaList", "");
		AreaBean result = null;
		try {
			result = JSONObject.parseObject(jsonString, AreaBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Kept under md5Pwd, separate from the password key written by setPassword.
	 */
	public void setPwd(String md5Pwd) {
		Editor editor = sharedPreferences.edit();
		editor.putString("md5Pwd", md5Pwd);
		editor.commit();

	}

	public String getPwd() {
		return sharedPreferences.getString("md5Pwd", "");
	}

	public void setMobile(String mobile) {
		Editor editor = sharedPreferences.edit();
		editor.putString("mobile", mobile);
		editor.commit();

	}

	public String getMobile() {
		return sharedPreferences.getString("mobile", "");
	}
	
	/**
	 * The path is saved under the key absolutePath, which getPhoto reads back.
	 */
	public void setPhoto(String absolutePath) {
		Editor editor = sharedPreferences.edit();
		editor.putString("absolutePath", absolutePath);
		editor.commit();
	}
	
	public String getPhoto() {
		return sharedPreferences.getString("absolutePath", "");
	}

}
