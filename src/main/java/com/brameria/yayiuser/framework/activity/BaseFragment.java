/*
 * Forwards a fragment's requests, toasts and progress dialog to its host activity, which must be a
 * BaseActivity.
 */
package com.brameria.yayiuser.framework.activity;

import android.support.v4.app.Fragment;

import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.parser.BaseParser;

/**
 * Base of the app's fragments: requests, toasts and the progress dialog go through the
 * BaseActivity that holds the fragment.
 */
public class BaseFragment extends Fragment {

	private BaseActivity base() {
		// Throws ClassCastException when the host is not a BaseActivity.
		return (BaseActivity) getActivity();
	}

	public <T extends BaseResponse> void getNetWorkDate(Request request, BaseParser<T> parser,
			OnCompleteListener<T> listener) {
		base().getNetWorkDate(request, parser, listener);
	}

	public void showToast(String msg) {
		// After the fragment is detached, getActivity is null and a late toast is simply dropped.
		if (getActivity() != null) {
			base().showToast(msg);
		}
	}

	public void showProgressDialog(String msg) {
		base().showProgressDialog(msg);
	}

	public void dismissProgressDialog() {
		if (getActivity() != null) {
			base().dismissProgressDialog();
		}
	}
}
