/*
 * Does nothing: the constructor ignores the activity it is given, and the class keeps no state.
 */
package com.brameria.yayiuser.main.img;

import android.app.Activity;

/**
 * Picture picking helper of a screen. PersoninfoActivity only creates it; the picking itself
 * goes through UploadImgHelperUtils, so it holds nothing.
 */
public class SelectImageHelper {

	public SelectImageHelper(Activity activity) {
	}
}
