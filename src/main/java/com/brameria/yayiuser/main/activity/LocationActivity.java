/*
 * Subclass of the shared base activity that overrides its three hooks with empty bodies and sets
 * no layout of its own.
 */
package com.brameria.yayiuser.main.activity;

import com.brameria.yayiuser.framework.activity.BaseActivity;

public class LocationActivity extends BaseActivity {

	@Override
	public void setContentLayout() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {

	}

}
