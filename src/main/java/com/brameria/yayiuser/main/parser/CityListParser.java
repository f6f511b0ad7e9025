/*
 * Turns a JSON string into an instance of the class given at construction and wraps it in a
 * DataHull. A JSONException is printed and leaves the hull's dataEntry unset; it does not
 * propagate.
 */
package com.brameria.yayiuser.main.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.parser.BaseParser;

public class CityListParser<T extends BaseResponse> extends BaseParser<T> {

	public Class<T> cls;

	public CityListParser(Class<T> cls) {
		this.cls = cls;
	}

	@Override
	public DataHull<T> parse(String json) {
		DataHull<T> result = null;
		try {
			result = new DataHull<T>();

			result.dataEntry = JSONObject.parseObject(json, cls);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return result;
	}

}
