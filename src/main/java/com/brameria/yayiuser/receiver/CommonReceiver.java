package com.brameria.yayiuser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonReceiver extends BroadcastReceiver {

	/*Intent 必传参数*/
	private static final String WHICH = "which"; 
	
	/**bundle参数*/
	public static final String BUNDLE = "bundle";
	/*action*/
	public static final String ACTION = "com.brameria.yayiuser.receiver";
	
	/**************************************************************
	 *订单状态变更 
	 **************************************************************/
	public static final int ORDER_STATUS_CHANGED = 10001;
	/**
	 * These codes are keys of r_map and values of the "which" extra, so each must be distinct.
	 */
	public static final int ORDER_ING = 10002;
	public static final int ORDER_SUCESS = 10003;
	public static final int ORDER_ED = 10004;
	
	public static final int LOGOUT = 1004;
	/**第一次守护承袍*/
	public static final int FIRST_AGREED = 1005;
	
	
	private static CommonReceiver mReceiver;
	/*接口监听器*/
	IReceiverListener listener;
	private HashMap<Integer, ArrayList<IReceiverListener>> r_map;
	
	private CommonReceiver(){
		r_map = new HashMap<Integer, ArrayList<IReceiverListener>>();
	}
	
	/**
	 * Lazily creates the one shared receiver; every listener lives in its r_map.
	 */
	public static CommonReceiver getInstance(){
		if(mReceiver == null){
			mReceiver = new CommonReceiver();
		}
		return mReceiver;
	}
	
	/**
	 * 注册
	 * @param ct
	 */
	public void registerMyReceiver(Context ct) {
		if (mReceiver == null) {
			mReceiver = new CommonReceiver();
		}
		IntentFilter filter = new IntentFilter(ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 the receiver is registered as not exported, so only this app's
			// broadcasts reach it.
			ct.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ct.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * 注销
	 * @param ct
	 */
	public void unRegisterMyReceiver(Context ct) {
		if (mReceiver != null) {
			ct.unregisterReceiver(mReceiver);
			// Unregistering also drops every listener for every code.
			r_map.clear();
		}
	}

	/**接收到广播-----> 根据which做相应的操作*/
	@Override
	public void onReceive(Context context, Intent intent) {
		// Codes with no listener list are ignored; listeners run in the order they were added.
		int which = intent.getExtras().getInt(WHICH);
		if(!r_map.containsKey(which)){
			return;
		}
		if(r_map.get(which) == null ){
			return;
		}
		ArrayList<IReceiverListener> alReceiver = r_map.get(which);
		if(alReceiver != null && alReceiver.size()>0){
			// A copy: a listener may add listeners (a page built on receipt registers its own).
			for (IReceiverListener listener : new ArrayList<IReceiverListener>(alReceiver)) {
				if(listener != null ){
					listener.doAfterReceived(intent);
				}
			}
		}
	}

	/**发送广播*/
	public void sendBroadCast(Context ct, int which){
		Intent it = new Intent(ACTION);
		// Limiting the intent to this package keeps the broadcast inside the app.
		it.setPackage(ct.getPackageName());
		it.putExtra(WHICH, which);
		ct.sendBroadcast(it);
	} 
	/**
	 * 发送广播
	 * @param which 广播标识
	 * @param ct
	 * @param bundle 广播携带的bundle数据
	 */
	public void sendBroadCastReceiver(Context ct, int which,Bundle bundle) {
		Intent intent = new Intent(ACTION);
		intent.setPackage(ct.getPackageName());
		intent.putExtra(WHICH, which);
		intent.putExtra(BUNDLE, bundle);
		ct.sendBroadcast(intent);
	}
	
	/**
	 * 停止监听并移除该监听器
	 * @param listener the listener that setIReceiverListener added under which
	 * @param which
	 */
	public void removeListener(IReceiverListener listener, int which) {
		ArrayList<IReceiverListener>listeners= r_map.get(which);
		if(listeners!=null){
			listeners.remove(listener);
		}
	}
	
	/**
	 * 接口
	 * 处理得到数据
	 */
	public static interface IReceiverListener {
		/**
		 * 处理通知接收到的广播
		 * @param intent
		 */
		void doAfterReceived(Intent intent);
	}

	/**
	 * 设置接口监听器
	 * @param listener
	 * @param which
	 */
	public void setIReceiverListener(IReceiverListener listener,int which){
		// this.listener is only stored; dispatch goes through r_map. Adding the same listener twice makes it
		// run twice.
		this.listener = listener;
		if(r_map.containsKey(which)){
			r_map.get(which).add(listener);
		}else{
			ArrayList<IReceiverListener> listeners = new ArrayList<IReceiverListener>();
			listeners.add(listener);
			r_map.put(which, listeners);
		}
	}
	
	
}
