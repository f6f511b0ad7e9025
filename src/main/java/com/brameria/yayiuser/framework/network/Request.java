/*
 * Describes one server call as an interface definition plus ordered form values, which
 * NetworkRunner.post encodes and sends to getUrl.
 */
package com.brameria.yayiuser.framework.network;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;

import java.util.LinkedHashMap;

/**
 * One call to the server: the interface it asks and the form values it posts.
 */
public class Request {

	public final ServerInterfaceDefinition opt;
	/**
	 * Insertion order is kept, so the body lists values in the order they were put; putting a key
	 * again replaces its value in place.
	 */
	public final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public Request(ServerInterfaceDefinition opt) {
		this.opt = opt;
	}

	/**
	 * Adds a form value; a null value is left out.
	 */
	public Request put(String key, Object value) {
		if (value != null) {
			params.put(key, String.valueOf(value));
		}
		return this;
	}

	/**
	 * The server address (string url_server) followed by the interface's path.
	 */
	public String getUrl() {
		return SoftApplication.softApplication.getString(R.string.url_server) + opt.getOpt();
	}
}
