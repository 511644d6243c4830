/*
 * Stand-in for Baidu's geocoding service (OnGetGeoCoderResultListener): the service can't be had
 * here. Told GeoCoder's answers.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
