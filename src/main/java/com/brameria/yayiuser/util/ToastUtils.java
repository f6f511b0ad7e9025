/*
 * Shows short toasts from either text or a string resource id.
 */
package com.brameria.yayiuser.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtils {

	public static void showToast(Context ct, String msg) {
		Toast.makeText(ct, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The int is looked up as a resource id; it is never printed as a number.
	 */
	public static void showToast(Context ct, int resId) {
		Toast.makeText(ct, resId, Toast.LENGTH_SHORT).show();
	}
}
