/*
 * Shows the appointment agreement: initView sets the title and fills the text view with the
 * contents of the bundled asset protocol.txt, which getContent reads once.
 */
package com.brameria.yayiuser.main.activity;

import android.view.View;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 预约协议 
 *
 */
public class ProtocolActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	@ViewInject(R.id.protocol_tv_content)
	TextView protocol_tv_content;

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {

	}
	@Override
	public void setContentLayout() {
		//加载XML
				setContentView(R.layout.protocol);
				ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitle("预约协议");
		mTitleBar.setLeftBg(R.drawable.back);
		mTitleBar.setLeftBack(this);
		protocol_tv_content.setText(getContent());

	}
	
	/**
	 * Copies the whole asset through a 1024-byte buffer into memory and decodes it with the
	 * platform default charset; on IOException it logs the trace and returns the initial value of
	 * content.
	 */
	private String getContent()  { 
		String content = "";
		try {  
		InputStream  is=getResources().getAssets().open("protocol.txt"); 
		ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		byte[] buffer = new byte[1024];  
		int len = 0;  
		// read returns -1 only at end of stream, and only len bytes of each chunk are written, so
		// a short last chunk adds no stale bytes.
		while ( (len = is.read(buffer)) != -1) {  
			bos.write(buffer, 0, len);  
		}  
		content = new String(bos.toByteArray()); 
		bos.flush();
		is.close();
		bos.close();
		} catch (IOException e) { 
		e.printStackTrace();
		}  
		return content;
	} 
	@Override
	public void onClick(View v) {
		
		
	}

	
}
