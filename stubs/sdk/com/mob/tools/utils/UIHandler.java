// Stand-in for MobTools' UIHandler (com.mob.tools.utils), used by the ShareSDK callbacks.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers a message to a callback on the main looper.
 */
public class UIHandler {

	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
	}
}
