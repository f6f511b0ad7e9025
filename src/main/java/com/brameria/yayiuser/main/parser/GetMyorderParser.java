/*
 * Parser typed for GetMyorderResponse whose parse returns null for every input, without reading
 * the string.
 */
package com.brameria.yayiuser.main.parser;

import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.parser.BaseParser;
import com.brameria.yayiuser.main.response.GetMyorderResponse;

public class GetMyorderParser extends BaseParser<GetMyorderResponse> {

	@Override
	public DataHull<GetMyorderResponse> parse(String json) {
		return null;
	}

}
