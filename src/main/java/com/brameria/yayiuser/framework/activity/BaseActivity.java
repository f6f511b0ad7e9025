/*
 * Common base for screens. onCreate records the screen in the application's open-screen list and
 * with NetChangeManager, then calls setContentLayout and initView in that order; onDestroy undoes
 * the registrations and closes any progress dialog. Subclasses also get the request runner, one
 * reused progress dialog, a login guard and paging logic for XListView lists.
 */
package com.brameria.yayiuser.framework.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.framework.network.NetworkRunner;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.parser.BaseParser;
import com.brameria.yayiuser.login.activity.LoginActivity;
import com.brameria.yayiuser.Manager.UIManager;
import com.brameria.yayiuser.network.INetChangedListener;
import com.brameria.yayiuser.network.NetChangeManager;
import com.brameria.yayiuser.util.ToastUtils;
import com.brameria.yayiuser.widget.XListView;

import java.util.List;

/**
 * Base of the app's screens: onCreate calls setContentLayout() then initView(); requests,
 * toasts, the progress dialog and the login check are shared here.
 */
public abstract class BaseActivity extends FragmentActivity implements INetChangedListener {

	/** Set before super.onCreate to show the screen without a title bar. */
	protected boolean isAllowFullScreen = false;
	/** Whether the screen shows its one title bar; the screens draw their own (MyTitleBar). */
	protected boolean isAllowOneTitle = true;
	protected SoftApplication softApplication;
	protected Bundle savedInstanceState;
	private ProgressDialog progressDialog;
	/** How many items the server sends in one page. */
	public static final int PAGE_SIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		// Read from the static field, which the application sets in its own onCreate before any
		// screen starts.
		softApplication = SoftApplication.softApplication;
		if (isAllowFullScreen) {
			// Window features must be requested before content is set, which is why this comes
			// before setContentLayout.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		SoftApplication.unDestroyActivityList.add(this);
		NetChangeManager.newInstance(this).addNetChangedListener(this);
		setContentLayout();
		initView();
	}

	public abstract void setContentLayout();

	public abstract void initView();

	@Override
	protected void onDestroy() {
		// Closing the dialog first keeps it from outliving the window it belongs to.
		dismissProgressDialog();
		SoftApplication.unDestroyActivityList.remove(this);
		NetChangeManager.newInstance(this).removeNetChangedListener(this);
		super.onDestroy();
	}

	/**
	 * Sends the request off the main thread; the listener hears the outcome on it.
	 */
	public <T extends BaseResponse> void getNetWorkDate(Request request, BaseParser<T> parser,
			OnCompleteListener<T> listener) {
		NetworkRunner.run(request, parser, listener);
	}

	/**
	 * False, after opening the login screen, when nobody is logged in.
	 */
	public boolean checkLoginStatuas() {
		if (softApplication.getUserInfo() == null) {
			// Callers should stop their action when this returns false; the login screen is
			// already being opened.
			UIManager.turnToAct(this, LoginActivity.class);
			return false;
		}
		return true;
	}

	public void showToast(String msg) {
		ToastUtils.showToast(this, msg);
	}

	public void showToast(int resId) {
		ToastUtils.showToast(this, resId);
	}

	public void showProgressDialog() {
		showProgressDialog("");
	}

	public void showProgressDialog(String msg) {
		// A dialog shown on a finishing screen can fail to attach to its window, so the call is
		// ignored.
		if (isFinishing()) {
			return;
		}
		// One dialog per screen, created on first use and reused; later calls only change its
		// message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Runs with the list of one page of a paged reply. */
	public interface IOnDealResult {
		void doResult();
	}

	/**
	 * Hands a page of a paged list on: a first page always (an empty one empties the list),
	 * a later one when it holds items. Load-more stays on while pages come back full.
	 */
	public void doDealWithResult(IOnDealResult deal, List<?> list, XListView xListView, int page) {
		if (list == null) {
			// A null list stands for a reply that could not be read; the list and the load-more
			// state stay as they were.
			showToast(getString(R.string.server_error));
			return;
		}
		// With PAGE_SIZE 10, page 0 with no items still runs deal, which empties the list. Page 2
		// with no items skips it, and page 2 with 4 items runs it.
		if (page == 0 || list.size() > 0) {
			deal.doResult();
		}
		// A full page of 10 keeps load-more on, so the next page may come back empty; 4 items turn
		// load-more off.
		xListView.setPullLoadEnable(list.size() >= PAGE_SIZE);
		// The toast appears only for later pages; a short first page turns load-more off without a
		// toast.
		if (list.size() < PAGE_SIZE && page > 0) {
			showToast("暂无更多数据");
		}
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
