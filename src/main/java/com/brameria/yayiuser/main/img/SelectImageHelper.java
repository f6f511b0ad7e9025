package com.brameria.yayiuser.main.img;

import android.app.Activity;

/**
 * Picture picking helper of a screen. PersoninfoActivity only creates it; the picking itself
 * goes through UploadImgHelperUtils, so it holds its activity and nothing more.
 */
public class SelectImageHelper {

	private Activity activity;

	public SelectImageHelper(Activity activity) {
		this.activity = activity;
	}
}
