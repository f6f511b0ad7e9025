package com.brameria.yayiuser;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;


import com.amap.api.location.AMapLocationClient;
import com.brameria.yayiuser.application.SoftApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as it joins itself under Robolectric, against a fresh stub server on the port of
 * url_server, with the device placed in a seeded city.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected SoftApplication app;
	protected StubServer server;

	@Before
	public void startApp() throws Exception {
		app = (SoftApplication) RuntimeEnvironment.getApplication();
		clearStatic(Class.forName("com.brameria.yayiuser.framework.spfs.SharedPrefHelper"), "sharedPrefHelper");
		// earlier tests' screens are never destroyed: drop their broadcast listeners (logout, orders)
		clearStatic(Class.forName("com.brameria.yayiuser.receiver.CommonReceiver"), "mReceiver");
		server = StubServer.start(port());
		placeDevice(116.4551, 39.9120, "北京市");
	}

	@After
	public void stopServer() {
		AMapLocationClient.geocoder = null;
		if (server != null) {
			server.stop();
		}
	}

	protected int port() {
		return Integer.parseInt(app.getString(R.string.url_server).replaceAll(".*:", ""));
	}

	/** Sets the device's last known position and the city its Geocoder names. */
	protected void placeDevice(double lng, double lat, String city) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLongitude(lng);
		location.setLatitude(lat);
		shadowOf((LocationManager) app.getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		Geocoder geocoder = new Geocoder(app);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		AMapLocationClient.geocoder = geocoder;
	}

	private static void clearStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper, with time for replies from other threads, until the condition holds. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Builds the activity that `from` started last, checking its class. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
			fail("expected " + cls.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Logs in through LoginActivity as a user would (mobile, password, 登录) and waits for the
	 * server's answer; returns the login screen, which has finished (or, for a first-visit user,
	 * started ChuzhenSplashActivity).
	 */
	protected com.brameria.yayiuser.login.activity.LoginActivity login(String mobile, String pwd) {
		com.brameria.yayiuser.login.activity.LoginActivity login = launch(com.brameria.yayiuser.login.activity.LoginActivity.class);
		((android.widget.EditText) login.findViewById(R.id.et_uname)).setText(mobile);
		((android.widget.EditText) login.findViewById(R.id.et_psw)).setText(pwd);
		click(login, R.id.bt_login);
		waitFor("login of " + mobile, () -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null);
		return login;
	}
}
