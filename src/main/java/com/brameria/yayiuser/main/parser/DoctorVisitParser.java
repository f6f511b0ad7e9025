/*
 * Reads a JSON object into a DoctorVisitBean: the "dentist" array becomes its dentists list of the
 * same bean type, and errCode and msg are copied. On any exception the trace is printed and the
 * returned hull carries no dataEntry.
 */
package com.brameria.yayiuser.main.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.parser.BaseParser;
import com.brameria.yayiuser.main.bean.DoctorVisitBean;

public class DoctorVisitParser extends BaseParser<DoctorVisitBean> {

	@Override
	public DataHull<DoctorVisitBean> parse(String json) {
		DataHull<DoctorVisitBean> data = new DataHull<DoctorVisitBean>();
		DoctorVisitBean bean = new DoctorVisitBean();
		try {
			JSONObject jo = JSONObject.parseObject(json);

			bean.dentists = JSONObject.parseArray(
					jo.getString("dentist"), DoctorVisitBean.class);

			bean.errCode = jo.getIntValue("errCode");
			bean.msg = jo.getString("msg");
			data.dataEntry = bean;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

}
