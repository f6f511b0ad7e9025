/*
 * Checks what the user meets from launch to quitting: the welcome pager on first start, the direct
 * jump to the main screen on later starts, the tabs that need a login, and the confirm before
 * quitting. It also feeds the app's network listener two connectivity broadcasts, going offline
 * and then back online, through Robolectric's ConnectivityManager shadow.
 */
package com.brameria.yayiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brameria.yayiuser.login.activity.LoginActivity;
import com.brameria.yayiuser.main.activity.MainActivity;
import com.brameria.yayiuser.network.INetChangedListener;
import com.brameria.yayiuser.network.NetChangeManager;
import com.brameria.yayiuser.welcome.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The launcher, the welcome pages, the main screen's tabs and Back. */
public class StartTest extends AppTest {

	@Test
	public void firstLaunchShowsFourPagesAndTheLastOpensHome() {
		SplashActivity splash = launch(SplashActivity.class);
		ViewPager pager = splash.findViewById(R.id.viewpager);
		// The welcome pager holds four pages, and the splash screen waits on them instead of
		// closing by itself.
		assertEquals(4, pager.getAdapter().getCount());
		assertFalse(splash.isFinishing());
		pager.setCurrentItem(3);
		// After jumping to the last page, the looper is idled so that page is created as a child
		// of the pager before it is searched.
		idle();
		clickLastPage(pager);
		MainActivity main = next(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
		assertTrue(checked(main, R.id.rb1));
	}

	/** Only the last page's picture takes a tap. */
	private void clickLastPage(ViewPager pager) {
		View last = null;
		// A ViewPager keeps only pages near the current one as children, so the children are
		// scanned for the picture that has a click listener; if none has one, last stays null and
		// performClick throws.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i).findViewById(R.id.iv_imageView);
			if (page.hasOnClickListeners()) {
				last = page;
			}
		}
		last.performClick();
	}

	@Test
	public void laterLaunchGoesStraightToMain() {
		launch(SplashActivity.class);
		// After the first launch, a second launch is expected to skip the pager and go straight to
		// the main screen.
		SplashActivity again = launch(SplashActivity.class);
		next(again, MainActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void gatedTabsAskForLoginAndKeepHome() {
		MainActivity main = launch(MainActivity.class);
		for (int id : new int[] { R.id.rb2, R.id.rb3, R.id.rb4 }) {
			click(main, id);
			next(main, LoginActivity.class);
			// After the login screen is started, the home tab rb1 must still be checked, so a
			// refused tab leaves the tabs as they were.
			assertTrue(checked(main, R.id.rb1));
			assertFalse(checked(main, id));
		}
	}

	@Test
	public void backAsksBeforeQuitting() {
		MainActivity main = launch(MainActivity.class);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出程序吗?", text(dialog, R.id.message));
		ok(dialog);
		assertTrue(main.isFinishing());
	}

	/** The open screens hear of the network going away altogether and coming back. */
	@Test
	public void goingOfflineAndBackIsReportedToTheOpenScreens() {
		launch(MainActivity.class);
		List<String> changes = new ArrayList<>();
		// Each change is recorded as "was>now", so the order and both values can be checked at
		// once.
		INetChangedListener screen = (was, now) -> changes.add(was + ">" + now);
		NetChangeManager.newInstance(app).addNetChangedListener(screen);
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// The current network is kept so it can be put back after the offline step.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the device counts as offline, and the broadcast below makes the
		// app read that state.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		shadowOf(cm).setActiveNetworkInfo(online);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// The listener is removed before the assertion, so nothing later can add to changes.
		NetChangeManager.newInstance(app).removeNetChangedListener(screen);
		// Exactly two changes are expected, in order: first losing the network, then getting it
		// back.
		assertEquals(Arrays.asList("true>false", "false>true"), changes);
	}
}
