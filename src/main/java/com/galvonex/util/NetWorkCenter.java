package com.galvonex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetWorkCenter {

	/** True when the platform reports an active, connected network. */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service counts as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network, e.g. in airplane mode.
		return info != null && info.isConnected();
	}

	/**
	 * Drops the page's pending retries (BaseLActivity calls it on pause and destroy). Nothing in the
	 * app schedules a retry through this class, so there is nothing to drop.
	 */
	public void removeRetry() {
	}
}
