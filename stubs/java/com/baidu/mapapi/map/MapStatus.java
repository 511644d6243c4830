/*
 * Stand-in for Baidu's map SDK (MapStatus): the real SDK needs native libraries and Baidu's map
 * service, which can't be had here. Where the map is centred, and its zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
