/*
 * Stand-in for the AMap 2D map SDK's AMap (com.amap.api.maps2d): only the marker click listener that
 * the clinic map hands to MyMapView. The real map draws tiles fetched from the vendor's servers,
 * which this machine can't reach; MyMapView places the markers itself.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.Marker;

public class AMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
