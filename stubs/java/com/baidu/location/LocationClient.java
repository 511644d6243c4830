/*
 * Stand-in for Baidu's location SDK (LocationClient): the real SDK needs native libraries and the
 * phone's radios, which can't be had here. After start() it tells its listeners one fix, on the
 * main thread, read from the system property baidu.location ("latitude,longitude,address"; the
 * address is for GeoCoder), by default a point in central Beijing.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				String[] setting = System.getProperty("baidu.location", "39.9087,116.3975,北京市东城区东长安街").split(",");
				BDLocation location = new BDLocation(Double.parseDouble(setting[0].trim()),
						Double.parseDouble(setting[1].trim()), 10f);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
