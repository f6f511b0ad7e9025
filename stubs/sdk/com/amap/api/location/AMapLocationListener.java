// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location).
package com.amap.api.location;

/**
 * Receives what AMapLocationClient found, on the main looper.
 */
public interface AMapLocationListener {

	void onLocationChanged(AMapLocation location);
}
