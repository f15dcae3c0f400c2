/*
 * Gets the device's latitude, longitude and city from Android's location services and hands them
 * to a PhoneLocationCall on the main thread. One shared instance holds the application context,
 * the LocationManager and a main-looper Handler. getUserLocationFormBDAPI first uses the newest
 * cached fix from any enabled provider. If there is none, it asks the network provider, or GPS
 * when network is off, for a single update. reportLocation reverse-geocodes the fix and postError
 * reports failures; both post through the Handler, so the callbacks run on the main thread.
 */
package com.xm.yueyueplayer.util;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位工具：取得手机的经纬度和所在城市（用Android的定位服务）
 */
public class MapUtil {
	/**
	 * Created lazily by getIntance and kept for the life of the process.
	 */
	private static MapUtil instance;
	private Context mContext;
	private LocationManager mLocationManager;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 定位结果的回调：x为纬度，y为经度，locationCity为所在城市
	 */
	public interface PhoneLocationCall {
		void setLocation(String x, String y, String locationCity);

		void setError(String error);
	}

	private MapUtil(Context context) {
		// Keeps the application context, not the caller's, so the long-lived singleton does not
		// hold on to an activity.
		mContext = context.getApplicationContext();
		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Only the context from the first call is used; contexts passed in later calls are ignored.
	 */
	public static synchronized MapUtil getIntance(Context context) {
		if (instance == null) {
			instance = new MapUtil(context);
		}
		return instance;
	}

	/**
	 * 取得当前位置：有最近一次的位置就用它，否则请求一次定位；结果总是稍后在主线程通过call返回
	 */
	public void getUserLocationFormBDAPI(final PhoneLocationCall call) {
		try {
			Location last = null;
			// Among all enabled providers, keeps the fix with the latest timestamp; providers with
			// no cached fix are skipped.
			for (String provider : mLocationManager.getProviders(true)) {
				Location location = mLocationManager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			}
			// A cached fix is geocoded on the calling thread, so in this case the call can block
			// for the geocoder lookup before it returns.
			if (last != null) {
				reportLocation(last, call);
				return;
			}
			String provider = null;
			// Network is preferred over GPS when both are enabled.
			if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				provider = LocationManager.NETWORK_PROVIDER;
			} else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				provider = LocationManager.GPS_PROVIDER;
			}
			if (provider == null) {
				postError(call, "定位服务未开启");
				return;
			}
			// The listener's callbacks arrive on the main looper, and onLocationChanged moves the
			// blocking geocoder lookup onto a new thread.
			mLocationManager.requestSingleUpdate(provider, new LocationListener() {
				@Override
				public void onLocationChanged(final Location location) {
					new Thread() {
						@Override
						public void run() {
							reportLocation(location, call);
						}
					}.start();
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
					// If the provider is turned off while waiting, an error is reported instead of
					// a location.
					postError(call, "定位服务已关闭");
				}
			}, Looper.getMainLooper());
		} catch (SecurityException e) {
			// Thrown when the app lacks location permission.
			postError(call, "没有定位权限");
		}
	}

	/** 由经纬度查出城市名（查不到时为空串）后回调 */
	private void reportLocation(Location location, final PhoneLocationCall call) {
		String city = "";
		try {
			// Asks for at most one address, with names in the Chinese locale.
			List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				// Falls back from the locality to the administrative area, and then to an empty
				// string.
				city = address.getLocality() != null ? address.getLocality()
						: address.getAdminArea() != null ? address.getAdminArea() : "";
			}
		} catch (IOException e) {
			// A geocoder I/O failure still reports the coordinates, with an empty city.
			e.printStackTrace();
		}
		// The values are captured as final strings before posting, so the Runnable can use them.
		final String x = String.valueOf(location.getLatitude());
		final String y = String.valueOf(location.getLongitude());
		final String locationCity = city;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				call.setLocation(x, y, locationCity);
			}
		});
	}

	private void postError(final PhoneLocationCall call, final String error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				call.setError(error);
			}
		});
	}
}
