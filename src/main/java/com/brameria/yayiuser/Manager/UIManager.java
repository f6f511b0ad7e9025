/*
 * Keeps one page object per class name for a single activity, builds each page on first use and
 * swaps its view into a container. Static helpers start other screens with optional extras. The
 * shared instance is replaced when a different activity asks for it, which drops the earlier
 * activity's pages.
 */
package com.brameria.yayiuser.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * Shows the main screen's pages, one holder per class name, and opens screens.
 */
public class UIManager {

	private static UIManager instance;
	private final Activity activity;
	public HashMap<String, BaseHolder> holderMap = new HashMap<String, BaseHolder>();

	private UIManager(Activity activity) {
		this.activity = activity;
	}

	/** The manager of this activity's pages; a new activity gets a new one. */
	public static UIManager newInstance(Activity activity) {
		// Activities are compared by identity, so a recreated activity gets a fresh map and pages
		// built for a destroyed activity are not reused.
		if (instance == null || instance.activity != activity) {
			instance = new UIManager(activity);
		}
		return instance;
	}

	/**
	 * Shows the page of that class in the container, building it the first time.
	 */
	public void ChangeUI(Class<? extends BaseHolder> cls, ViewGroup container) {
		BaseHolder holder = holderMap.get(cls.getName());
		if (holder == null) {
			try {
				// The page class needs a public constructor taking an Activity; without one
				// getConstructor fails and the error is rethrown unchecked.
				holder = cls.getConstructor(Activity.class).newInstance(activity);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			holderMap.put(cls.getName(), holder);
			holder.onCreate();
		}
		// Clearing first detaches the previous page and lets a page's cached root view be added
		// again, since a view can have only one parent.
		container.removeAllViews();
		container.addView(holder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		holder.onResume();
	}

	public void destroy() {
		for (BaseHolder holder : holderMap.values()) {
			holder.onDestroy();
		}
		holderMap.clear();
	}

	public static void turnToAct(Context ct, Class<?> cls) {
		turnToAct(ct, cls, null);
	}

	public static void turnToAct(Context ct, Class<?> cls, Bundle b) {
		Intent intent = new Intent(ct, cls);
		if (b != null) {
			intent.putExtras(b);
		}
		// Starting an activity from a non-activity context, such as the application, requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(ct instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ct.startActivity(intent);
	}

	public static void turnToActForresult(Activity act, Class<?> cls, int requestCode, Bundle b) {
		Intent intent = new Intent(act, cls);
		if (b != null) {
			intent.putExtras(b);
		}
		act.startActivityForResult(intent, requestCode);
	}
}
