package com.brameria.yayiuser.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class CustomDialog extends Dialog {

	private static final int default_width = ViewGroup.LayoutParams.MATCH_PARENT; // 默认宽度
	private static final int default_height = ViewGroup.LayoutParams.WRAP_CONTENT;// 默认高度

	public CustomDialog(Context context, int layout, int style) {
		this(context, layout, default_width, default_height, style, false);
	}

	public CustomDialog(Context context, int layout, int width, int style) {
		this(context, layout, width, default_height, style, false);
	}

	/**
	 * Width is all of the screen when is_full, else a width in dp, or for a negative one (the
	 * default MATCH_PARENT) two thirds of the screen, for example 720 px on a 1080 px screen.
	 * Height is in dp, so 200 at density 2.0 gives 400 px.
	 */
	public CustomDialog(Context context, int layout, int width, int height,
			int style, boolean is_full) {
		super(context, style);
		// set content
		setContentView(layout);
		// set window params
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// set width,height by density and gravity
		float density = getDensity(context);
		int[] screenPixels = getScreenPixels(context);
		if (is_full) {
			params.width = screenPixels[0];
		} else if (width >= 0) {
			params.width = (int) (width * density);
		} else {
			params.width = screenPixels[0] * 2 / 3;
		}
		// Negative heights such as MATCH_PARENT (-1) and WRAP_CONTENT (-2) become WRAP_CONTENT
		// instead of being multiplied by density.
		if(height<0){
			params.height =default_height;
		}else {
			params.height = (int) (height * density);
		}
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	private int[] getScreenPixels(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		return new int[] { screenWidth, screenHeight };
	}

	private float getDensity(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.density;
	}
}
