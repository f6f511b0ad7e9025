/*
 * Holds app-wide state in one instance reachable through the static softApplication: the logged-in
 * user, the chosen and located city, coordinates, and the list of screens not yet destroyed, which
 * BaseActivity adds to and removes from. It also forwards requests to NetworkRunner and loads
 * pictures into ImageViews on a two-thread pool, posting results back through a main-thread
 * Handler.
 */
package com.brameria.yayiuser.application;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.framework.network.NetworkRunner;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.parser.BaseParser;
import com.brameria.yayiuser.framework.spfs.SharedPrefHelper;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.bean.AreaBean;
import com.brameria.yayiuser.receiver.NetReceiver;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: the logged-in user, the located and chosen city, the open screens,
 * requests for code without an activity, and image loading.
 */
public class SoftApplication extends Application {

	/**
	 * Set in onCreate, so it is null until the application has been created.
	 */
	public static SoftApplication softApplication;
	/**
	 * Filled by BaseActivity.onCreate and emptied by its onDestroy; quit finishes everything in
	 * it.
	 */
	public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();
	public static int screenWidth;
	public static int screenHeight;
	/** The address that relative image paths are read from: the server's. */
	public static String imgUrl;

	private UserInfo userInfo;
	private String city;
	private String cityId;
	private String locationCity;
	private double longitude;
	private double latitude;
	/**
	 * At most two pictures download at once; further loads wait in the pool's queue.
	 */
	private final ExecutorService imageExecutor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		softApplication = this;
		unDestroyActivityList = new ArrayList<Activity>();
		imgUrl = getString(R.string.url_server);
		// Registered for the application's whole life, so NetReceiver gets every connectivity
		// broadcast.
		registerReceiver(new NetReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void logout() {
		// Only the user is cleared; the chosen city and the location stay.
		userInfo = null;
	}

	/** The provinces saved from the last fetch, or null before one. */
	public List<AreaBean> getAreaList() {
		AreaBean saved = SharedPrefHelper.getInstance().getAreaList("");
		return saved == null ? null : saved.regions;
	}

	public String getCity() {
		return city;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCity(String city, String cityId) {
		this.city = city;
		this.cityId = cityId;
	}

	public String getLocationCity() {
		return locationCity;
	}

	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		// The Double is unboxed, so passing null throws NullPointerException.
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	/** The push alias: the user's id at login, empty at logout. */
	public void setAlias(String alias) {
		JPushInterface.setAlias(this, alias);
	}

	public String getAppVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty name stands for the package not being found.
			return "";
		}
	}

	/** Closes every open screen. */
	public void quit() {
		// Loops over a copy, so screens that remove themselves from the list as they are destroyed
		// cannot disturb the iteration.
		for (Activity activity : new ArrayList<Activity>(unDestroyActivityList)) {
			activity.finish();
		}
	}

	public <T extends BaseResponse> void requestNetWork(Request request, OnCompleteListener<T> listener, BaseParser<T> parser) {
		// Does the same as BaseActivity.getNetWorkDate for code without a screen, but takes the
		// listener before the parser.
		NetworkRunner.run(request, parser, listener);
	}

	public void loadUrl4Clinic(ImageView view, String url) {
		loadImage(view, url, R.drawable.clinic_default);
	}

	public void loadUrl4Doctor(ImageView view, String url) {
		loadImage(view, url, R.drawable.doctor_default);
	}

	public void loadUrl4Local(ImageView view, String url) {
		loadImage(view, url, R.drawable.pic_default);
	}

	/**
	 * Shows the placeholder, then the picture once it is read; a path without a scheme is
	 * read from the server.
	 */
	private void loadImage(final ImageView view, final String url, int placeholder) {
		view.setImageResource(placeholder);
		// The URL is stored on the view under a key, so a later step can tell whether this result
		// is still wanted. An empty URL also overwrites the key, which discards any download still
		// pending for the view.
		view.setTag(R.id.iv_imageView, url);
		if (url == null || url.length() == 0) {
			return;
		}
		final String address = url.contains("://") ? url : imgUrl + url;
		imageExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(address).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A reused row may have been given another URL in the meantime: if its
							// tag now reads B, a finished download of A is dropped, and so is a
							// picture that could not be decoded.
							if (bitmap != null && url.equals(view.getTag(R.id.iv_imageView))) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// the placeholder stays
				}
			}
		});
	}
}
