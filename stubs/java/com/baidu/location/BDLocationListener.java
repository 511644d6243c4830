/*
 * Stand-in for Baidu's location SDK (BDLocationListener): the real SDK needs native libraries and
 * the phone's radios, which can't be had here. Told each fix, see LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
