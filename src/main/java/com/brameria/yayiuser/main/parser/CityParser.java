/*
 * Builds one CityBean from a JSON object whose city arrays sit under the keys in Constants.chars,
 * and adds the object's errCode and msg. Any exception is printed, and the hull then comes back
 * without a dataEntry.
 */
package com.brameria.yayiuser.main.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.yayiuser.contant.Constants;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.parser.BaseParser;
import com.brameria.yayiuser.main.bean.CityBean;
import com.brameria.yayiuser.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CityParser extends BaseParser<CityBean> {

	@Override
	public DataHull<CityBean> parse(String json) {
		DataHull<CityBean> data = new DataHull<CityBean>();
		CityBean bean = new CityBean();
		try {
			List<CityBean> cityList = new ArrayList<>();
			JSONObject jo = JSONObject.parseObject(json);
			for (String key : Constants.chars) {
				String jStr = jo.getString(key);
				// Missing or empty keys are skipped. For example, two keys holding 2 and 3 cities
				// give cityList 5 entries, in the order of Constants.chars.
				if (!StringUtil.isNullOrEmpty(jStr)) {
					List<CityBean> list = JSON.parseArray(jStr, CityBean.class);
					cityList.addAll(list);
				}

			}
			bean.cityList = cityList;
			bean.errCode = jo.getIntValue("errCode");
			bean.msg = jo.getString("msg");
			data.dataEntry = bean;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

}
