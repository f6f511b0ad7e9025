/*
 * A pop-up list of strings whose content view is two thirds of the screen wide. The constructor
 * inflates the layout, fills the annotated list view through xUtils injection and attaches an
 * adapter that starts with an empty list. Callers then pass rows with setData and receive taps
 * through setOnItemClickListener. Both act on the list view and adapter that the constructor has
 * already built.
 */
package com.brameria.yayiuser.main.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串UI
 */
public class StringListDialog extends Dialog{
	@ViewInject(R.id.rolePop_listView)
	ListView listView;
	private StringAdapter mAdapter;
	private Context ct;
	private View view;
	private List<String> itemList = new ArrayList<String>(); // listview数据
	private boolean isPopShowing = false;

	public StringListDialog(Context context, int theme) {
		super(context,theme);
		this.ct = context;

		initView();
	}

	private void initView() {
		view  = View.inflate(ct, R.layout.role_pop, null);
		// The width is two thirds of the display width in pixels; for example, a 1080 px screen
		// gives 1080*2/3 = 720 px, with the multiply done before the integer divide.
		int screenWidth = getScreenPixels(ct)[0]*2/3 ;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		setContentView(view,layoutParams);
		
		// Injection reads from the inflated view, so it must come after inflation and before
		// listView is used two lines below.
		ViewUtils.inject(this, view);
		mAdapter = new StringAdapter(ct);
		// The dialog starts with the empty itemList, so no rows show until setData is called.
		mAdapter.setItemList(itemList);
		listView.setAdapter(mAdapter);
	}

	/** 获取屏幕的宽高*/
	private int[] getScreenPixels(Context mContext ) {
		// This returns {width, height} of the default display in pixels, but only index 0 is read
		// here.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return new int[]{dm.widthPixels,dm.heightPixels};
	}
	
	public void setData(List<String> itemlist) {
		// The adapter is handed the caller's list and redrawn; itemList itself is not touched.
		mAdapter.setItemList(itemlist);
		mAdapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// This works at any time after construction, because the constructor always runs initView,
		// which assigns listView.
		listView.setOnItemClickListener(listener);
	}

	class StringAdapter extends MyBaseAdapter<String> {
		public StringAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when the ListView passes one, so rows are inflated only
			// when none is available.
			if (convertView == null) {
				convertView = View.inflate(ct, R.layout.string_item, null);
			}
			TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
			// Each row shows the string at this position in the adapter's current list.
			tv_name.setText(getItemList().get(position));
			return convertView;
		}

	}
}
