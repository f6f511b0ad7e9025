// Stand-in for the AMap location SDK's AMapLocationClientOption (com.amap.api.location).
package com.amap.api.location;

/**
 * Location options. The stand-in client answers once, so the interval is not used.
 */
public class AMapLocationClientOption {

	/**
	 * The real option class also has setters such as setLocationMode and setOnceLocation, which
	 * this stub lacks.
	 */
	public void setInterval(long interval) {
	}
}
