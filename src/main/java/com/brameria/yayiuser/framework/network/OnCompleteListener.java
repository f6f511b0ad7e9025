/*
 * Base callback for an asynchronous request: the caller supplies a Context, and results arrive
 * through onCompleted, codeError, onPostFail or the abstract onSucess. The default error paths
 * show a toast through that stored Context.
 */
package com.brameria.yayiuser.framework.network;

import android.content.Context;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.util.ToastUtils;

/**
 * 服务请求异步完成后回调的方法，子类必须实现
 */
public abstract class OnCompleteListener<T extends BaseResponse> {

	private Context ct;

	public OnCompleteListener(Context ct) {
		this.ct = ct;
	}
	
	/**
	 * 纯网络数据（解析后的对象实体）回调
	 * 
	 * @param result 解析后的 T对象实体
	 */
	public void onCompleted(DataHull<T> result) {
		
	};
	
	/**
	 * 业务错误回调，提示服务端返回的msg
	 * @param result 处理后的返回值
	 */
	public void codeError(T result) {
		// A null result shows no toast at all.
		if (null != result) {
			ToastUtils.showToast(ct, result.msg);
		}
	};
	
	/**
	 * 服务请求失败时调用，提示服务器错误
	 */
	public void onPostFail() {
		ToastUtils.showToast(ct, R.string.server_error);
	};
	
	/**
	 * APP 业务成功回调接口
	 * @param result 
	 * @param msg
	 */
	public abstract void onSucess(T result, String msg);
}
