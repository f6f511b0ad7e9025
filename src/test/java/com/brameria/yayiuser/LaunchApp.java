/*
 * Runs the app's start path once as a JUnit test and prints what it reaches instead of asserting
 * anything. It first prepares a backend, a last known device location and a fixed geocoder answer.
 * It then builds SplashActivity, jumps to its last welcome page and taps through, and builds
 * MainActivity from the intent the splash started. Home is polled until its clinic list fills or
 * 15 seconds pass, and then every dentist and clinic name shown is printed.
 */
package com.brameria.yayiuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.brameria.yayiuser.main.activity.MainActivity;
import com.brameria.yayiuser.welcome.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.util.Collections;
import java.util.Locale;

import stubserver.StubServer;

/**
 * The app's start (README): launches SplashActivity under Robolectric with the device in 北京, against
 * the stub backend (started here unless one already runs on url_server's port), taps through the
 * welcome pages and prints each screen reached and what home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		StubServer server = null;
		try {
			server = StubServer.start(StubServer.configuredPort());
		} catch (BindException e) {
			System.out.println("Using the stub backend already running.");
		}
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLongitude(116.4551);
		location.setLatitude(39.9120);
		// Registers the point as the LocationManager's last known network fix.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		Geocoder geocoder = new Geocoder(RuntimeEnvironment.getApplication());
		Address address = new Address(Locale.CHINA);
		address.setLocality("北京市");
		// Every reverse lookup on this Geocoder answers one address whose locality is 北京市. It is
		// then put in AMapLocationClient's static geocoder field.
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		AMapLocationClient.geocoder = geocoder;

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewPager pager = splash.findViewById(R.id.viewpager);
		report(splash, "welcome pages: " + pager.getAdapter().getCount());
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// Idling after jumping to the last page lets the pager lay out its pages before their
		// children are searched.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i).findViewById(R.id.iv_imageView);
			// Only the page images that have a click listener are tapped. The next started intent
			// is read right after.
			if (page.hasOnClickListeners()) {
				page.performClick();
			}
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView clinics = main.findViewById(R.id.mClinicListView);
		long end = System.currentTimeMillis() + 15000;
		// The adapter fills asynchronously, so the main looper is idled every 50 ms. After 15 s
		// the loop gives up, and the report prints whatever is shown, which may be no rows.
		while (clinics.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		TextView city = main.findViewById(R.id.tv_left);
		// A missing tv_left prints "?" instead of throwing.
		report(main, "home, city " + (city == null ? "?" : city.getText()));
		ListView dentists = main.findViewById(R.id.mDoctorListView);
		for (int i = 0; i < dentists.getAdapter().getCount(); i++) {
			System.out.println("  dentist: " + ((TextView) dentists.getAdapter().getView(i, null, dentists).findViewById(R.id.doctor_item_name)).getText());
		}
		for (int i = 0; i < clinics.getAdapter().getCount(); i++) {
			System.out.println("  clinic: " + ((TextView) clinics.getAdapter().getView(i, null, clinics).findViewById(R.id.item_cnilic_name)).getText());
		}
		if (server != null) {
			server.stop();
		}
	}

	private static void report(Activity activity, String what) {
		System.out.println("Screen reached: " + activity.getClass().getSimpleName() + " (" + what + ")");
	}
}
