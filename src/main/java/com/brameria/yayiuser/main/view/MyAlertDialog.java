/*
 * Shows two kinds of CustomDialog for the activity given at construction: a confirm dialog with OK
 * and cancel buttons, and a single-button notice that cannot be cancelled. Both report the OK tap
 * through OnclickOkListener, which receives the dialog itself.
 */
package com.brameria.yayiuser.main.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.widget.CustomDialog;

/**
 * 自定义对话框
 */
public class MyAlertDialog {
    Activity act;

    public MyAlertDialog(Activity act) {
        this.act = act;
    }

    // 显示对话框

    public void showDialog(String title, final OnclickOkListener okListener) {
        final CustomDialog dialog = new CustomDialog(act, R.layout.dialog_message, R.style.CustomDialogTheme);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        Button bt_confrim = (Button) dialog.findViewById(R.id.bt_confrim);
        View view = dialog.findViewById(R.id.tv_btn_title);
        // The layout's title view is hidden, so only the message text shows.
        view.setVisibility(View.GONE);
        message.setText(title);
        bt_confrim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before dismissal, so it can still use the dialog it is given.
                okListener.clickOk(dialog);
                dialog.dismiss();
            }
        });

        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the listener is not called.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    public void showOKDialog(String title, final OnclickOkListener okListener) {
        final CustomDialog dialog = new CustomDialog(act, R.layout.dialog_ok, R.style.CustomDialogTheme);
        dialog.setCancelable(false);//设置点击外部和返回键无效
        TextView message = (TextView) dialog.findViewById(R.id.message);
        Button bt_confrim = (Button) dialog.findViewById(R.id.bt_confrim);
        message.setText(title);
        bt_confrim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here and cannot be cancelled, so it stays up until
                // the listener dismisses the dialog it receives.
                okListener.clickOk(dialog);
            }
        });
        dialog.show();
    }

	public interface OnclickOkListener {
		public void clickOk(Dialog dialog);
	}
}
