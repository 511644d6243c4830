/*
 * Stand-in for Baidu's map SDK (LatLng): the real SDK needs native libraries, which can't be had
 * here. A point in degrees.
 */
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
