/*
 * Forwards a Runnable to View.postOnAnimation, an API 16 method, so it runs on the next animation
 * frame.
 */
package com.brameria.yayiuser.getalbum;

import android.annotation.TargetApi;
import android.view.View;

@SuppressWarnings("deprecation")
@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
