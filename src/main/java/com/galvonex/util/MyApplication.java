package com.galvonex.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.galvonex.my.Splash;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the list of open activities, the one Volley queue that loads the pictures,
 * and looks up the user's district.
 */
public class MyApplication extends Application {

	/**
	 * Set in onCreate; getRequestQueue and requestLocationInfo read it, so they work only after
	 * the application has been created.
	 */
	private static MyApplication instance;

	private List<Context> activityList = new ArrayList<Context>();

	private static RequestQueue requestQueue;

	/** The Volley queue that every screen and adapter loads its pictures through, built on first use. */
	public static RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Built on the application object, so the queue holds no activity.
			requestQueue = Volley.newRequestQueue(instance);
		}
		return requestQueue;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The setting: the system property galvonex.backend (e.g. "http://127.0.0.1:38080"), when
		// set, takes the place of the scheme, host and port of every SystemConst address on
		// 203.0.113.x and of the insurer's; the paths are kept.
		String backend = System.getProperty("galvonex.backend");
		if (backend != null) {
			try {
				// Only public fields are listed; every String one must be static and writable for
				// get(null) and set(null, …) to succeed.
				for (Field field : SystemConst.class.getFields()) {
					if (field.getType() == String.class) {
						// The ^ anchor limits the change to the start of the address. backend is a
						// regex replacement string, so a $ or backslash in it is read as a group
						// reference or escape.
						field.set(null, ((String) field.get(null)).replaceFirst(
								"^(http://203\\.0\\.113\\.\\d+:\\d+|https://epcis-ptp\\.pingan\\.com\\.cn)", backend));
					}
				}
			} catch (IllegalAccessException e) {
				// A field that cannot be written stops start-up instead of leaving some addresses
				// on the old host.
				throw new IllegalStateException(e);
			}
		}
	}

	public void addActivity(Context context) {
		// The list holds the activities strongly; each must call removeActivity when it goes away,
		// or it stays reachable from here.
		activityList.add(context);
	}

	public void removeActivity(Context context) {
		activityList.remove(context);
	}

	/**
	 * Looks up the district of the last known location (network, else gps) on a background thread
	 * and sends it as the broadcast Splash.LOCATION_BCR with the String extra "district". Sends
	 * nothing when there is no location or no district for it.
	 */
	public static void requestLocationInfo() {
		final Context context = instance.getApplicationContext();
		// Geocoder.getFromLocation blocks on the network, so the lookup runs off the main thread.
		new Thread() {
			@Override
			public void run() {
				LocationManager lm = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				Location location = null;
				try {
					location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location == null) {
						location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					}
				} catch (SecurityException e) {
					// no location permission granted
				}
				if (location == null) {
					return;
				}
				String district = null;
				try {
					List<Address> addresses = new Geocoder(context).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty()) {
						Address address = addresses.get(0);
						// The sublocality is preferred; the locality stands in when the address
						// has none.
						district = address.getSubLocality() != null ? address
								.getSubLocality() : address.getLocality();
					}
				} catch (IOException e) {
					// no geocoding service reachable
				}
				if (district == null) {
					return;
				}
				Intent intent = new Intent(Splash.LOCATION_BCR);
				// Limited to this package so only the app's own receivers get the district.
				intent.setPackage(context.getPackageName());
				intent.putExtra("district", district);
				context.sendBroadcast(intent);
			}
		}.start();
	}
}
