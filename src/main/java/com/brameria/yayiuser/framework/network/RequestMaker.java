/*
 * Builds the request for every server call: each method picks a ServerInterfaceDefinition and
 * chains Request.put, so values appear in the body in call order. Object parameters such as String
 * may be null and are then left out. int and double parameters are always sent, as the text
 * String.valueOf gives.
 */
package com.brameria.yayiuser.framework.network;

import com.brameria.yayiuser.framework.uploadimage.FormFile;

/**
 * Builds the request of each server interface. A parameter is named after the bean field it
 * stands for (uid, mobile, pwd, capacha, clinicId, dentistId...); null values are left out.
 */
public class RequestMaker {

	private static RequestMaker instance;

	private RequestMaker() {
	}

	public static synchronized RequestMaker getInstance() {
		// Created on the first call; synchronized so two threads cannot build two instances.
		if (instance == null) {
			instance = new RequestMaker();
		}
		return instance;
	}

	/*********************************** 用户 ***********************************/

	/** 登录: pwd is the MD5 of the password */
	public Request getLoginRequest(String mobile, String pwd) {
		// The body is mobile then pwd; hashing pwd is up to the caller.
		return new Request(ServerInterfaceDefinition.OPT_LOGIN).put("mobile", mobile).put("pwd", pwd);
	}

	/** 注册验证码 */
	public Request getCodeRequest(String mobile) {
		// The body holds only mobile, so a null mobile sends an empty body.
		return new Request(ServerInterfaceDefinition.OPT_GETCODE).put("mobile", mobile);
	}

	/** 注册 */
	public Request getRegistRequest(String mobile, String pwd, String capacha) {
		// A null capacha is left out instead of being sent empty.
		return new Request(ServerInterfaceDefinition.OPT_REGIST).put("mobile", mobile).put("pwd", pwd).put("capacha", capacha);
	}

	/** 找回密码验证码 */
	public Request getForgetPwdCodeRequest(String mobile) {
		// Same shape as getCodeRequest, sent to a different interface.
		return new Request(ServerInterfaceDefinition.OPT_GETCODE_FORGETPWD).put("mobile", mobile);
	}

	/** 找回密码-下一步: checks the captcha */
	public Request getNextRequest(String mobile, String capacha) {
		// Posts mobile and capacha only; getSetPwdRequest posts the same two with pwd added.
		return new Request(ServerInterfaceDefinition.OPT_NEXT).put("mobile", mobile).put("capacha", capacha);
	}

	/** 设置新密码 */
	public Request getSetPwdRequest(String mobile, String pwd, String capacha) {
		return new Request(ServerInterfaceDefinition.OPT_SET_PWD).put("mobile", mobile).put("pwd", pwd).put("capacha", capacha);
	}

	/** 安全中心验证码 */
	public Request getSafeCodeRequest(String mobile) {
		return new Request(ServerInterfaceDefinition.OPT_SAFE_GETCODE).put("mobile", mobile);
	}

	/** 安全中心修改密码 */
	public Request getSecurityCenter(String oldPwd, String newPwd, String secondPwd, String capacha, String uid) {
		// Five values in the order oldPwd, newPwd, secondPwd, capacha, uid; any null one is left
		// out.
		return new Request(ServerInterfaceDefinition.OPT_SECURITY_CENTER).put("oldPwd", oldPwd).put("newPwd", newPwd)
				.put("secondPwd", secondPwd).put("capacha", capacha).put("uid", uid);
	}

	/** 保存个人信息; the picture (formFile) goes as the multipart file part, not as a field */
	public Request savePersoninfo(String uid, String type, String cardNum, String cardType, String nickname, String sex,
			String mobile, FormFile formFile) {
		// Seven text values from uid to mobile, each left out when null.
		return new Request(ServerInterfaceDefinition.OPT_SAVE_PERINFO).put("uid", uid).put("type", type).put("cardNum", cardNum)
				.put("cardType", cardType).put("nickname", nickname).put("sex", sex).put("mobile", mobile);
	}

	/** 用户反馈 */
	public Request feedBack(String phone, String content) {
		// A null phone is left out, leaving content alone.
		return new Request(ServerInterfaceDefinition.OPT_FEED_BACK).put("phone", phone).put("content", content);
	}

	/** 最新版本 */
	public Request getLatestVersion(String type) {
		return new Request(ServerInterfaceDefinition.OPT_LATEST_VERSION).put("type", type);
	}

	/*********************************** 地区 ***********************************/

	/** 根据城市名获取城市 */
	public Request getCity(String cityName) {
		return new Request(ServerInterfaceDefinition.OPT_GET_CITY).put("cityName", cityName);
	}

	/** 所有城市(按拼音首字母) */
	public Request getCityList() {
		// Takes no values, so the posted body is empty.
		return new Request(ServerInterfaceDefinition.OPT_CITY);
	}

	/** 所有省 */
	public Request getProvinceList() {
		// Also posts an empty body.
		return new Request(ServerInterfaceDefinition.OPT_province);
	}

	/** 下一级地区 */
	public Request getAreaList(String regionId) {
		return new Request(ServerInterfaceDefinition.OPT_GET_AREA).put("regionId", regionId);
	}

	/*********************************** 诊所 医生 ***********************************/

	/** 主页: banners, dentists and clinics of a city (null = any) */
	public Request getHomeRequest(String lon, String lat, int imgSize, int dentistSize, int clinicSize, String cityId) {
		// The three sizes are ints and always sent, so imgSize 3 posts imgSize=3; lon, lat and
		// cityId drop out when null.
		return new Request(ServerInterfaceDefinition.OPT_HOME).put("lon", lon).put("lat", lat).put("imgSize", imgSize)
				.put("dentistSize", dentistSize).put("clinicSize", clinicSize).put("cityId", cityId);
	}

	/** 诊所列表: page from 0 */
	public Request getClinic(String lon, String lat, int page, String cityId, String sort, String name) {
		// page is always sent. sort and name drop out when null, so an unfiltered list posts only
		// lon, lat, page and cityId.
		return new Request(ServerInterfaceDefinition.OPT_ALL_CLINIC).put("lon", lon).put("lat", lat).put("page", page)
				.put("cityId", cityId).put("sort", sort).put("name", name);
	}

	/** 诊所详情 */
	public Request getClinicDetail(String uid, String clinicId) {
		// A null uid leaves only clinicId in the body.
		return new Request(ServerInterfaceDefinition.OPT_CLINIC_DETAIL).put("uid", uid).put("clinicId", clinicId);
	}

	/** 诊所评论 */
	public Request getCommentList4Clinic(String clinicId, int page) {
		// page is an int and always sent.
		return new Request(ServerInterfaceDefinition.OPT_COMMENT_LIST).put("clinicId", clinicId).put("page", page);
	}

	/** 诊所医生 */
	public Request getDoctorInClinic(String clinicId) {
		// Only clinicId is posted.
		return new Request(ServerInterfaceDefinition.OPT_DOCTOR_INCLINIC).put("clinicId", clinicId);
	}

	/** 专家列表: page from 0, item is the item's name */
	public Request getExpert(String lon, String lat, int page, String cityId, String item, String sort, String name) {
		// Like getClinic, with item added between cityId and sort.
		return new Request(ServerInterfaceDefinition.OPT_ALL_EXPERT).put("lon", lon).put("lat", lat).put("page", page)
				.put("cityId", cityId).put("item", item).put("sort", sort).put("name", name);
	}

	/** 治疗项目 */
	public Request getItemList() {
		// Posts an empty body.
		return new Request(ServerInterfaceDefinition.OPT_ITEM);
	}

	/** 异地出诊: dentists of dentistCity visiting userCity */
	public Request getVisitDoctors(String userCity, String dentistCity, int page, String item, String sort, String name) {
		// Takes no coordinates; the two city values and page lead the body.
		return new Request(ServerInterfaceDefinition.OPT_DOCTOR_VISIT).put("userCity", userCity).put("dentistCity", dentistCity)
				.put("page", page).put("item", item).put("sort", sort).put("name", name);
	}

	/** 医生详情 */
	public Request getDoctorDetail(String uid, String dentistId) {
		// Same shape as getClinicDetail, with dentistId in place of clinicId.
		return new Request(ServerInterfaceDefinition.OPT_DOCTOR_DETAIL).put("uid", uid).put("dentistId", dentistId);
	}

	/** 医生评论 */
	public Request getCommentList4Doctor(String dentistId, int page) {
		// Same as getCommentList4Clinic, with dentistId in place of clinicId.
		return new Request(ServerInterfaceDefinition.OPT_COMMENT_LIST_DOCTOR).put("dentistId", dentistId).put("page", page);
	}

	/** 医生某天的预约时间: day is yyyy-MM-dd */
	public Request getDataForDoctor(String dentistId, String day) {
		// day is posted as given; its format is not checked here.
		return new Request(ServerInterfaceDefinition.OPT_DOCTOR_DATE).put("dentistId", dentistId).put("day", day);
	}

	/*********************************** 收藏 ***********************************/

	/** 添加收藏: collectType 0 dentist, 1 clinic */
	public Request getInsertCollection(String uid, int collectType, String clinicId, String dentistId) {
		// collectType is always sent. Pass null for the id that does not apply, so that only one
		// of clinicId and dentistId is posted.
		return new Request(ServerInterfaceDefinition.OPT_INSERT_CONNECTION).put("uid", uid).put("collectType", collectType)
				.put("clinicId", clinicId).put("dentistId", dentistId);
	}

	/** 取消收藏 */
	public Request getDeleteCollection(String uid, int collectType, String clinicId, String dentistId) {
		// Same body as getInsertCollection, sent to the delete interface.
		return new Request(ServerInterfaceDefinition.OPT_DELETE_COLLECTION).put("uid", uid).put("collectType", collectType)
				.put("clinicId", clinicId).put("dentistId", dentistId);
	}

	/** 删除收藏的医生 */
	public Request deleteMycollectionDentist(String uid, String dentistId, int collectType) {
		// collectType comes last here but second in the delegated call; clinicId is null and so
		// left out.
		return getDeleteCollection(uid, collectType, null, dentistId);
	}

	/** 删除收藏的诊所 */
	public Request deleteMycollectionClinic(String uid, String clinicId, int collectType) {
		// Mirror of the dentist case, with dentistId left out.
		return getDeleteCollection(uid, collectType, clinicId, null);
	}

	/** 收藏的诊所, with distances from lon/lat */
	public Request getMycollectionList(String uid, String collectType, String page, double lon, double lat) {
		// Builds the dentist-list request and appends lon and lat; as doubles they are always
		// sent, so 0.0 gives lon=0.0.
		return getMycollectiondoctorList(uid, collectType, page).put("lon", lon).put("lat", lat);
	}

	/** 收藏的医生 */
	public Request getMycollectiondoctorList(String uid, String collectType, String page) {
		// page is a String here, so a null page is left out rather than sent.
		return new Request(ServerInterfaceDefinition.OPT_GET_COLLECTION).put("uid", uid).put("collectType", collectType).put("page", page);
	}

	/*********************************** 优惠券 消息 病例 ***********************************/

	/** 我的优惠券 */
	public Request getMyCouponList(String uid, String used) {
		// Delegates with a null isFirstAppt, so that value is left out of the body.
		return getMyCouponList(uid, used, null);
	}

	/** 优惠券; isFirstAppt 0 for a first visit (first-visit coupons only), 1 for a follow-up */
	public Request getMyCouponList(String uid, String used, Integer isFirstAppt) {
		// isFirstAppt is an Integer, not an int, so null leaves it out.
		return new Request(ServerInterfaceDefinition.OPT_GET_COUPON).put("uid", uid).put("used", used).put("isFirstAppt", isFirstAppt);
	}

	/** 我的消息: page from 1 */
	public Request getMymsgList(String uid, int page) {
		// page is always sent, and unlike the order and clinic lists it starts at 1.
		return new Request(ServerInterfaceDefinition.OPT_INIT_MYMSG).put("uid", uid).put("page", page);
	}

	/** 删除消息 */
	public Request deleteMymsg(String id) {
		return new Request(ServerInterfaceDefinition.OPT_DELETE_MYMSG).put("id", id);
	}

	/** 病例 */
	public Request getCaseManager(String uid, String page) {
		// page is a String, so a null page is left out.
		return new Request(ServerInterfaceDefinition.OPT_INIT_CASEMANAGER).put("uid", uid).put("page", page);
	}

	/*********************************** 订单 ***********************************/

	/** 创建订单; price below 0 means none */
	public Request creatOrder(String uid, String clinicId, String dentistId, int isFirstAppt, String appType, String appItem,
			double price, String couponId, String treatment_time, String app_item_id, String medical_record_id, String arrId,
			String end_time, String down_pay) {
		// Fourteen values in parameter order. isFirstAppt and price are primitives and always
		// sent, so a price of -1 posts price=-1.0, while null Strings such as couponId drop out.
		return new Request(ServerInterfaceDefinition.OPT_CREATE_ORDER).put("uid", uid).put("clinicId", clinicId)
				.put("dentistId", dentistId).put("isFirstAppt", isFirstAppt).put("appType", appType).put("appItem", appItem)
				.put("price", price).put("couponId", couponId).put("treatment_time", treatment_time).put("app_item_id", app_item_id)
				.put("medical_record_id", medical_record_id).put("arrId", arrId).put("end_time", end_time).put("down_pay", down_pay);
	}

	/** 订单列表: status is the tab's name (正在预约, 成功预约, 预约历史), page from 0 */
	public Request getOrder(String uid, String status, int page) {
		return new Request(ServerInterfaceDefinition.OPT_GET_ORDER).put("uid", uid).put("status", status).put("page", page);
	}

	/** 订单历史 */
	public Request getMyorderList(String uid, String page) {
		// Unlike getOrder, page here is a String and no status is sent.
		return new Request(ServerInterfaceDefinition.OPT_INIT_MYORDER).put("uid", uid).put("page", page);
	}

	/** 已完成订单详情 */
	public Request getMyOrderDetails(String id) {
		return new Request(ServerInterfaceDefinition.OPT_MY_ORDER).put("id", id);
	}

	/** 订单详情: the dentist is the transfer's one, or the order's own */
	public Request getOrderDetails(String id, String transferedDentistId) {
		// A null transferedDentistId is left out, leaving only id.
		return new Request(ServerInterfaceDefinition.OPT_ORDER_DERAIL).put("id", id).put("transferedDentistId", transferedDentistId);
	}

	/** 消息的订单信息 */
	public Request getOrderData(String id, String transferedDentistId) {
		// Same values as getOrderDetails, sent to a different interface.
		return new Request(ServerInterfaceDefinition.OPT_GET_ORDERDATA).put("id", id).put("transferedDentistId", transferedDentistId);
	}

	/** 取消订单 */
	public Request getCancleOrderRequest(String uid, String id) {
		return new Request(ServerInterfaceDefinition.OPT_CANCLE_ORDER).put("uid", uid).put("id", id);
	}

	/** 删除订单 */
	public Request getDeleteOrderRequest(String id) {
		// Posts only the order id; no uid is sent.
		return new Request(ServerInterfaceDefinition.OPT_DELETE_ORDER).put("id", id);
	}

	/** 同意(8)或拒绝(9)转诊 */
	public Request agreeChangeOrNot(String id, int app_status, String uid, String transferedDentistId) {
		// app_status is an int, so it is always sent; other values are passed on unchecked.
		return new Request(ServerInterfaceDefinition.OPT_AGREE).put("id", id).put("app_status", app_status).put("uid", uid)
				.put("transferedDentistId", transferedDentistId);
	}

	/** 确认订单 */
	public Request doConfirmThisOrder(String id) {
		return new Request(ServerInterfaceDefinition.OPT_ORDER_CONFIRM).put("id", id);
	}

	/** 点评医生: type "0" */
	public Request commentDentistCommit(String content, String type, String dentistId, String uid, String app_id) {
		// type is not fixed here; the caller passes it along with dentistId.
		return new Request(ServerInterfaceDefinition.OPT_COMMENT_COMMIT).put("content", content).put("type", type)
				.put("dentistId", dentistId).put("uid", uid).put("app_id", app_id);
	}

	/** 点评诊所: type "1" */
	public Request commentClinicCommit(String content, String type, String clinicId, String uid, String app_id) {
		// Uses the same interface as commentDentistCommit, with clinicId in place of dentistId.
		return new Request(ServerInterfaceDefinition.OPT_COMMENT_COMMIT).put("content", content).put("type", type)
				.put("clinicId", clinicId).put("uid", uid).put("app_id", app_id);
	}

	/** 支付宝签名数据 */
	public Request getOrderInfoRequest(String id, String price) {
		// price is a String and is posted as given, without formatting.
		return new Request(ServerInterfaceDefinition.OPT_GET_ORDERINFO).put("id", id).put("price", price);
	}

	/** 微信支付参数 */
	public Request getOrderInfoWecatRequest(String desc, String orderNum, String price) {
		// The body order is desc, orderNum, price; null values are left out.
		return new Request(ServerInterfaceDefinition.OPT_ORDER_WECAT).put("desc", desc).put("orderNum", orderNum).put("price", price);
	}
}
