/*
 * Reports changes in network availability from connectivity broadcasts. Each CONNECTIVITY_ACTION
 * broadcast reads the active network, and NetChangeManager is told only when the result differs
 * from the last value this receiver saw. Both flags start true, so a first broadcast that finds
 * the network up sends nothing.
 */
package com.brameria.yayiuser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brameria.yayiuser.network.NetChangeManager;

/**
 * 网络广播接收者
 */
public class NetReceiver extends BroadcastReceiver {

	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	private boolean newStatus = true;
	private boolean oldStatus = true;
	@Override
	public void onReceive(Context ct, Intent intent) {
		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			connectivityManager = (ConnectivityManager) ct
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
			// No active network at all counts as unavailable.
			newStatus = networkInfo != null && networkInfo.isAvailable();
			if (newStatus != oldStatus) {
				NetChangeManager.newInstance(ct).notifyNetChange(
						oldStatus, newStatus);
			}
			// The old value is updated only after notifying, so the listener gets the state from
			// before this broadcast.
			oldStatus = newStatus;
		}

	}

}
