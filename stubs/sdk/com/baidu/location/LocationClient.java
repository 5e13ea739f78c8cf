// Stand-in for the Baidu location SDK (not served by any registry). start() hands each registered
// listener Android's last known location (GPS provider first, then network) on the main thread.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Location last = lastKnown();
				// No callback happens when no fix is cached or the location permission is missing,
				// whereas Baidu's SDK still calls onReceiveLocation with an error location type.
				if (!started || last == null) {
					return;
				}
				BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude());
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private Location lastKnown() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location gps = option.openGps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}
}
