/*
 * Callback for a network availability change, carrying the previous and the new state.
 */
package com.brameria.yayiuser.network;

/**
 * 网络变化
 */
public interface INetChangedListener {
	
	void onNetChanged(boolean oldStatus,boolean newStatus);

}
