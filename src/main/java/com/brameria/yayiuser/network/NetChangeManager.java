/*
 * Keeps a single list of listeners for network changes and calls them in turn. A listener is
 * called until it is removed, so a screen has to remove itself when it goes away.
 */
package com.brameria.yayiuser.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化分发: NetReceiver reports a change here and every registered listener (the open
 * screens) gets onNetChanged(old, new). All of it runs on the main thread.
 */
public class NetChangeManager {

	private static NetChangeManager instance;

	private final List<INetChangedListener> listeners = new ArrayList<INetChangedListener>();

	private NetChangeManager() {
	}

	/**
	 * The one manager of the app; the context is not kept.
	 */
	public static NetChangeManager newInstance(Context ct) {
		// Created on first use with no locking.
		if (instance == null) {
			instance = new NetChangeManager();
		}
		return instance;
	}

	public void addNetChangedListener(INetChangedListener listener) {
		// The list does not check for duplicates: a listener added twice is called twice, and one
		// remove drops only one copy.
		listeners.add(listener);
	}

	public void removeNetChangedListener(INetChangedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells every listener, in the order they registered.
	 */
	public void notifyNetChange(boolean oldStatus, boolean newStatus) {
		for (INetChangedListener listener : listeners) {
			listener.onNetChanged(oldStatus, newStatus);
		}
	}
}
