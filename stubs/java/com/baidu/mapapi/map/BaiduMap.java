/*
 * Stand-in for Baidu's map SDK (BaiduMap): the real SDK needs native libraries and Baidu's map
 * service, which can't be had here. Nothing is drawn; the map keeps its status (centre and zoom,
 * starting in central Beijing), and a change tells the listener start and change at once and
 * finish on the main thread afterwards, as the end of the real animation would.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MapStatus status = new MapStatus(new LatLng(39.9087, 116.3975), 12f);
	private OnMapStatusChangeListener listener;

	BaiduMap() {
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		final OnMapStatusChangeListener l = listener;
		if (l != null) {
			l.onMapStatusChangeStart(status);
		}
		status = update.applyTo(status);
		if (l != null) {
			l.onMapStatusChange(status);
			final MapStatus finished = status;
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onMapStatusChangeFinish(finished);
				}
			});
		}
	}

	/** No location layer is drawn. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}
}
