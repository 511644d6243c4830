/*
 * Stand-in for Baidu's map SDK (MapStatusUpdate): the real SDK needs native libraries and Baidu's
 * map service, which can't be had here. A change of the map's centre or zoom, see
 * MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final LatLng target;
	private final float zoomBy;

	MapStatusUpdate(LatLng target, float zoomBy) {
		this.target = target;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus status) {
		return new MapStatus(target != null ? target : status.target,
				Math.max(3f, Math.min(21f, status.zoom + zoomBy)));
	}
}
