/*
 * Sends page opens to UIManager.turnToAct, so screens reach it through one helper that takes an
 * optional extras bundle.
 */
package com.brameria.yayiuser.util;

import android.content.Context;
import android.os.Bundle;

import com.brameria.yayiuser.Manager.UIManager;

/**
 * 页面跳转
 */
public class TurnToActivityUtils {

	/**
	 * Starts the activity, with the bundle as its extras when there is one.
	 */
	public static void turnToNormalActivity(Context context, Class<?> cls, Bundle bundle) {
		UIManager.turnToAct(context, cls, bundle);
	}
}
