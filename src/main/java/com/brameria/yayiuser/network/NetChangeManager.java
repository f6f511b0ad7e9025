package com.brameria.yayiuser.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化分发: NetReceiver reports a change here and every registered listener (the open
 * screens) gets onNetChanged(old, new).
 */
public class NetChangeManager {

	private static NetChangeManager instance;

	private final List<INetChangedListener> listeners = new ArrayList<INetChangedListener>();

	private NetChangeManager() {
	}

	/**
	 * The one manager of the app; the context is not kept.
	 */
	public static synchronized NetChangeManager newInstance(Context ct) {
		if (instance == null) {
			instance = new NetChangeManager();
		}
		return instance;
	}

	public synchronized void addNetChangedListener(INetChangedListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeNetChangedListener(INetChangedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells every listener, in the order they registered.
	 */
	public void notifyNetChange(boolean oldStatus, boolean newStatus) {
		List<INetChangedListener> copy;
		synchronized (this) {
			copy = new ArrayList<INetChangedListener>(listeners);
		}
		for (INetChangedListener listener : copy) {
			listener.onNetChanged(oldStatus, newStatus);
		}
	}
}
