/*
 * Stand-in for Baidu's geocoding service (GeoCoder): the service can't be had here. A reverse
 * geocode answers, on the main thread, with the address of the system property baidu.location
 * ("latitude,longitude,address", the same setting as the location stand-in) for a point within about
 * 100 m of it, and with the point's coordinates as text for any other point.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final OnGetGeoCoderResultListener l = listener;
		if (l == null || option.location == null) {
			return false;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, addressOf(option.location));
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static String addressOf(LatLng point) {
		String[] setting = System.getProperty("baidu.location", "39.9087,116.3975,北京市东城区东长安街").split(",", 3);
		if (setting.length == 3 && Math.abs(point.latitude - Double.parseDouble(setting[0].trim())) < 0.001
				&& Math.abs(point.longitude - Double.parseDouble(setting[1].trim())) < 0.001) {
			return setting[2].trim();
		}
		return String.format(Locale.US, "纬度%.5f，经度%.5f", point.latitude, point.longitude);
	}
}
