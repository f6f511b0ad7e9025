// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location): a position with its city.
package com.amap.api.location;

import android.location.Location;

/**
 * A device position (latitude, longitude from Location) and the city the Geocoder named for it,
 * null when none was found.
 */
public class AMapLocation extends Location {

	private final String city;

	/**
	 * Unlike the real AMapLocation, there is no getErrorCode or getAddress here, only the position
	 * and this city.
	 */
	public AMapLocation(Location location, String city) {
		super(location);
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
