/*
 * Generic parser that uses fastjson to map the whole JSON string onto the class given at
 * construction, then wraps the object in a DataHull.
 */
package com.brameria.yayiuser.framework.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.framework.bean.DataHull;

/**
 * 通用解析器，为继承BaseParser类的种抽象类，间接通过子类实现来行使父类所要完成的方法 
 * 子类继承自基类之后.完成 BaseParser中通过 parse(String jsonString) 方法定义的json数据的解析
 * 
 * <T extends BaseResponse>  该泛型参数实被定义为 继承BaseResponse 的T泛型类型
 * 
 */

public class SubBaseParser<T extends BaseResponse>  extends BaseParser<T>{

	public Class<T> cls;
	
	public SubBaseParser(Class<T> cls) {
		this.cls = cls;
	}

	@Override
	public DataHull<T> parse(String jsonString) {
		DataHull<T> result = null;
		// The hull is built before parsing, so on a JSONException it is still returned with
		// dataEntry never assigned; other exception types are not caught here.
		try {
			result = new DataHull<T>();
			result.dataEntry = JSON.parseObject(jsonString, cls); // dataEntry 为 DataHull类中的 泛型对象引用
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
