/*
 * Reports online only when the system connectivity service exists and its active network is
 * connected.
 */
package com.raldefen.calendarphotoframes2019;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, which decides if the screens try to load ads.
 */
public class NetIdentifier {
	private final Context context;

	public NetIdentifier(Context context) {
		this.context = context;
	}

	public boolean isInterNetExist() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
