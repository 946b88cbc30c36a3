// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry; the
// location service is a device): once started, it tells its listeners (on the main thread) the
// position set with setLocation, by default the centre of Beijing; with a scan span of 1000 ms or
// more it tells them again at that interval until stopped. Tests and runs move the device with
// LocationClient.setLocation(latitude, longitude).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static volatile BDLocation position = new BDLocation(39.9042, 116.4074);

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = position;
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * This stub ignores the context; the Baidu client uses it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	/** Where the device is from now on (for tests and runs). */
	public static void setLocation(double latitude, double longitude) {
		position = new BDLocation(latitude, longitude);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}
}
