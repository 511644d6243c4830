/*
 * Stand-in for Baidu's geocoding service (GeoCodeResult): the service can't be had here. The app
 * only names the type; GeoCoder makes none.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
