// Stand-in for the location SDK's manager: fixes come from Android's network provider and the
// names from Android's Geocoder (adminArea / locality / subLocality); while there is no fix, a
// failed one (no names) is reported each interval, as the SDK does.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LocationManagerProxy {

	private Context context;
	private LocationManager locationManager;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Touched on the main thread only */
	private Map<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();
	/** Requests that have had a fix; touched on the main thread only */
	private Set<LocationListener> fixed = new HashSet<LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** 替身只用网络定位 */
	public void setGpsEnable(boolean enable) {
	}

	/**
	 * 请求定位，provider参数不论是什么都用网络定位；地址名在后台线程反查，结果在主线程回调；
	 * 还没有定位结果时每隔 minTime 回调一次失败的定位（没有省市区）
	 */
	public void requestLocationData(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		final LocationListener request = new LocationListener() {
			public void onLocationChanged(final Location location) {
				fixed.add(this);
				new Thread(new Runnable() {
					public void run() {
						deliver(listener, geocode(location));
					}
				}).start();
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		requests.put(listener, request);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance,
				request, Looper.getMainLooper());
		mainHandler.postDelayed(new Runnable() {
			public void run() {
				if (!fixed.remove(request) && requests.get(listener) == request) {
					mainHandler.postDelayed(this, minTime);
					listener.onLocationChanged(new AMapLocation(new Location(LocationManager.NETWORK_PROVIDER), null, null, null));
				}
			}
		}, minTime);
	}

	private AMapLocation geocode(Location location) {
		try {
			List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				return new AMapLocation(location, address.getAdminArea(), address.getLocality(),
						address.getSubLocality());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new AMapLocation(location, null, null, null);
	}

	/** 在主线程回调；已取消的请求不再回调 */
	private void deliver(final AMapLocationListener listener, final AMapLocation location) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (requests.containsKey(listener)) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener request = requests.remove(listener);
		if (request != null) {
			locationManager.removeUpdates(request);
		}
	}

	public void destroy() {
		for (LocationListener request : requests.values()) {
			locationManager.removeUpdates(request);
		}
		requests.clear();
	}
}
