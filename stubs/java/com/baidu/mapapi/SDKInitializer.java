/*
 * Stand-in for Baidu's map SDK (SDKInitializer): the real SDK needs native libraries and Baidu's
 * map service, which can't be had here. Nothing to set up, so initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
