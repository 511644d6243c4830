/*
 * Stand-in for Baidu's location SDK (LocationClientOption): the real SDK needs native libraries and
 * the phone's radios, which can't be had here. The fix is the same whatever the options, so they
 * are not kept.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
