/*
 * Catalogs the server endpoints as enum constants, each holding a path relative to the server, an
 * HTTP method and a retry count. Every constant declared here uses the one-argument constructor,
 * so all of them keep the POST default and a retry count of 1. The other constructors override
 * those defaults for a single constant. Callers read the three values through the getters.
 */
package com.brameria.yayiuser.framework.network;

public enum ServerInterfaceDefinition {

	
	OPT_LOGIN("/app/user/login.do"), // 登陆接口

	OPT_GETCODE("/app/user/getCapacha.do"), // 获取验证码

	/**
	 * Shares its path with OPT_GETCODE_FORGETPWD, so both constants reach the same endpoint.
	 */
	OPT_SAFE_GETCODE("/app/user/getBackPwdCapacha.do"), // 获取验证码(个人中心)
	
	OPT_REGIST("/app/user/register.do"), // 注册接口

	OPT_SAVE_PERINFO("/app/user/upload.do"), // 头像上传接口

	/**
	 * Shares its path with OPT_CANCLE_ORDER; likewise OPT_DELETE_COLLECTION and
	 * OPT_DELETE_CONNECTION, and OPT_GET_ORDERDATA and OPT_ORDER_DERAIL, are pairs with identical
	 * paths.
	 */
	OPT_CANCEL_ORDER("/app/appointment/deleteAppointmentByid.do"), // 取消订单接口

	OPT_DELETE_COLLECTION("/app/collection/deleteCollection.do"), // 取消收藏接口

	OPT_DELETE_COUPON("/app/userCoupon/deleteCouponById.do"), // 删除优惠券
	
	OPT_DELETE_MYMSG("/app/msg/deleteMsg.do"), // 删除我的消息

	OPT_SETUSED_COUPON("/app/userCoupon/userCouponBeUsed.do"), // 优惠券使用接口

	OPT_GET_COLLECTION("/app/collection/selectCollectByType.do"), // 根据UID获取收藏信息

	OPT_GET_COUPON("/app/userCoupon/selectCouponByUidAndUsed.do"), // 根据Uid获取优惠券信息

	OPT_SECURITY_CENTER("/app/user/SecurityCenter.do"), // 个人中心获取手机号验证

	OPT_FEED_BACK("/app/comments/insertComment.do"), // 用户反馈

	OPT_COMMENT_COMMIT("/app/userComment/comment.do"), // 点评提交

	OPT_INIT_MYORDER("/app/appointment/selectOrder.do"), // 初始化我的订单

	OPT_INIT_MYMSG("/app/msg/selectMsgs.do"), // 初始化我的消息

	OPT_INIT_CASEMANAGER("/app/medicalRecord/selectMedicalRecordByUid.do"), // 初始化病例管理

	OPT_LATEST_VERSION("/app/version/selectVersion.do"), // 获取最新版本号

	OPT_GET_ORDERDATA("/app/appointment/selectChangeById.do"), // 获取订单信息

	OPT_ALL_CLINIC("/app/clinic/selectClinic.do"), // 获取所有诊所信息

	OPT_province("/app/region/selectProvince.do"), // 获取所有省的信息

	OPT_DOCTOR_INCLINIC("/app/clinicDentist/selectClinicDentistByClinicId.do"), // 获取诊所医生

	OPT_CREATE_ORDER("/app/appointment/insertAppointment.do"), // 创建订单信息

	OPT_GET_ORDER("/app/appointment/selectAppointmentByUidAndStatus.do"), // 获取订单信息

	OPT_HOME("/app/user/homePage.do"), // 主页

	OPT_ALL_EXPERT("/app/dentist/selectDentist.do"), // 获取所有专家

	OPT_CLINIC_DETAIL("/app/clinic/selectClinicItemAndCommentById.do"), // 获取诊所详细信息

	OPT_COMMENT_LIST("/app/clinic/selectClinicCommentById.do"), // 获取诊所评论

	OPT_DOCTOR_DETAIL("/app/dentist/selectDentistItemById.do"), // 获取医生详细信息

	OPT_COMMENT_LIST_DOCTOR("/app/dentist/selectDentistCommentById.do"), // 获取医生评论

	OPT_DOCTOR_DATE("/app/dentist/selectDentistArrangmentByDentistId.do"), // 获取医生预约时间

	OPT_DOCTOR_VISIT("/app/dentist/selectAllopatricDentist.do"), // 获取出诊信息

	OPT_CITY("/app/region/selectCityWithPy.do"), // 获取所有城市

	OPT_CANCLE_ORDER("/app/appointment/deleteAppointmentByid.do"), // 取消订单

	OPT_ITEM("/app/dentist/selectDentistItem.do"), // 获取治疗项

	OPT_DELETE_CONNECTION("/app/collection/deleteCollection.do"), // 删除收藏

	OPT_INSERT_CONNECTION("/app/collection/insertCollection.do"), // 添加收藏

	OPT_GETCODE_FORGETPWD("/app/user/getBackPwdCapacha.do"), // 找回密码时获取验证码

	OPT_NEXT("/app/user/getBackPwd.do"), // 找回密码-下一步

	OPT_SET_PWD("/app/user/setNewPwd.do"), // 设置新密码

	OPT_GET_CITY("/app/region/selectCityByName.do"), // 根据省份获取所有城市

	OPT_GET_ORDERINFO("/app/Alipay/getSignData.do"), // 获取支付宝的订单信息

	OPT_GET_AREA("/app/region/selectCity.do"), // 获取所有区的信息

	OPT_DELETE_ORDER("/app/appointment/deleteById.do"), // 删除已取消订单

	OPT_AGREE("/app/appointment/updateAppointmentStatus.do"), // 同意 更改订单为待支付接口

	OPT_ORDER_DERAIL("/app/appointment/selectChangeById.do"), // 订单详细界面接口

	OPT_ORDER_WECAT("/app/WXpay/weixinpay.do"), // 获取微信支付信息

	OPT_ORDER_CONFIRM("/app/appointment/finishOrder.do"),	// 确认订单

	OPT_MY_ORDER("/app/appointment/selectOrderById.do");	// 获取我的订单
	
	/**
	 * Field initializers run before any constructor body, so a constructor that assigns
	 * requestMethod or retryNumber replaces these defaults.
	 */
	private RequestMethod requestMethod = RequestMethod.POST;
	private int retryNumber = 1; // 默认重试次数1次

	/**
	 * A path starting with a slash, such as /app/user/login.do for OPT_LOGIN; it carries no host.
	 */
	private String opt; // operation: 接口名

	ServerInterfaceDefinition(String operation) {
		this.opt = operation;
	}
	
	/**
	 * Keeps the default retry count of 1 while replacing the method.
	 */
	ServerInterfaceDefinition(String operation, RequestMethod requestMethod) {
		this.opt = operation;
		this.requestMethod = requestMethod;
	}
	
	/**
	 * Sets all three values, so both the POST default and the single-retry default are replaced.
	 */
	ServerInterfaceDefinition(String operation, RequestMethod requestMethod, int retryNumber) {
		this.opt = operation;
		this.requestMethod = requestMethod;
		this.retryNumber = retryNumber;
	}

	public String getOpt() {
		return opt;
	}
	
	public RequestMethod getRequestMethod() {
		return requestMethod;
	}
	
	public int getRetryNumber() {
		return retryNumber;
	}

	/**
	 * 请求方法枚举
	 * 包括常见的POST和GET方法
	 */
	public enum RequestMethod {
		/**
		 * Each constant stores the exact HTTP method token, which getRequestMethodName returns.
		 */
		POST("POST"),
		GET("GET");
		
		private String requestMethodName;
		
		
		RequestMethod(String metyodName) {
			this.requestMethodName = metyodName;
		}
		
		public String getRequestMethodName() {
			return this.requestMethodName;
		}
	}
}
