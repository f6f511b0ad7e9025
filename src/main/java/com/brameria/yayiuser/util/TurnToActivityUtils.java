package com.brameria.yayiuser.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class TurnToActivityUtils {

	/**
	 * Starts the activity, with the bundle as its extras when there is one.
	 */
	public static void turnToNormalActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
}
