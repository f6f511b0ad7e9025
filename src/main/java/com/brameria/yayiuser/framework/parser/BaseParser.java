/*
 * Defines the parser contract: a subclass turns a server JSON string into a DataHull wrapping a
 * BaseResponse subtype. MSG names the JSON key for the server message, and ERROR_CODE names the
 * key for the return code.
 */
package com.brameria.yayiuser.framework.parser;

import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.framework.bean.DataHull;

/**
 * BaseParser:解析json数据的抽象类 子类必须实现的方法有： 解析json数据的方法
 * parse（jsonString）:子类中必须实现
 * 
 */
public abstract class BaseParser<T extends BaseResponse> {
	
	public static final String MSG = "msg";
	
	public static final String ERROR_CODE = "errCode";  //返回码


	/**
	 * json数据的解析
	 * 
	 * @param jsonString
	 *            ：从服务端获取的json字符串
	 * @return T （返回实体对象，该对象继承自BaseResponse）
	 */
	public abstract DataHull<T> parse(String jsonString);
}
