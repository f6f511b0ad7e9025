/*
 * Copies the jsParam string from a JSON object into an OrderInfoBean and sets errCode to 0
 * whenever the text parses, whatever the input holds. A parse failure is printed and leaves the
 * returned hull without a dataEntry.
 */
package com.brameria.yayiuser.main.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.parser.BaseParser;
import com.brameria.yayiuser.main.bean.OrderInfoBean;

public class WecatOrderParser extends BaseParser<OrderInfoBean> {

	@Override
	public DataHull<OrderInfoBean> parse(String json) {
		DataHull<OrderInfoBean> data = new DataHull<OrderInfoBean>();
		OrderInfoBean bean = new OrderInfoBean();
		  try { 
			  JSONObject jo = JSONObject.parseObject(json);
			  
			  bean.jsParam=jo.getString("jsParam");
			  bean.errCode=0;
		    data.dataEntry = bean;
		  } catch (Exception e) {
		    e.printStackTrace();
		  }
	
		return data;
	}

}
