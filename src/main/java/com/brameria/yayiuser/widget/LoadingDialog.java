/*
 * A dialog with no title that shows the loading layout over a transparent window background.
 */
package com.brameria.yayiuser.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.brameria.yayiuser.R;

/**
 * A small spinner dialog (layout dialog_loading_process) shown while work runs.
 */
public class LoadingDialog extends Dialog
{
	public LoadingDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading_process);
		// Without the transparent background the default dialog frame would be drawn behind the
		// layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
