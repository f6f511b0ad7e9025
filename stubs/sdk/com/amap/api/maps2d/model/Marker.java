/*
 * Stand-in for the AMap 2D map SDK's Marker (com.amap.api.maps2d.model): a marker of MyMapView
 * carrying the object it stands for.
 */
package com.amap.api.maps2d.model;

public class Marker {

	private Object object;

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
