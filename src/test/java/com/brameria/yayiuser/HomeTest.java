/*
 * Drives MainActivity's home tab and CityListActivity under Robolectric against the backend held
 * in `server`, deriving each expected list from the server's own seeded rows rather than from
 * fixed names. Each test starts home through the base class and checks it with the small view
 * readers at the bottom. Tests then change server rows and pull to refresh, so the screen must
 * request them again. The pull and result helpers drive by hand two things Robolectric does not
 * run by itself: the end of the refresh spinner's animation and handing an activity result back.
 */
package com.brameria.yayiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.yayiuser.login.activity.LoginActivity;
import com.brameria.yayiuser.main.activity.CityListActivity;
import com.brameria.yayiuser.main.activity.ClinicDetailsActivity;
import com.brameria.yayiuser.main.activity.ClinicListActivity;
import com.brameria.yayiuser.main.activity.DoctorDetailsActivity;
import com.brameria.yayiuser.main.activity.MainActivity;
import com.brameria.yayiuser.main.activity.SpinerDetailActivity;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.DoctorBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer;

/** Home loads the located city's banners, dentists and clinics; choosing a city; the request runner. */
public class HomeTest extends AppTest {

	@Test
	public void homeShowsTheLocatedCityNearestFirstAndRefreshes() {
		MainActivity main = home();
		shows(main, "北京");
		// Expected names come from nearest(), so editing seed rows keeps this valid as long as the
		// screen ranks by the same distance. Equality with the whole column means home must show
		// exactly the 3 nearest.
		assertEquals(nearest("clinics", "110100", 3), clinics(main));
		// Only the nearest clinic's distance label is pinned, as the literal text its row shows;
		// it is not recomputed here.
		assertEquals("576m", column(main.findViewById(R.id.mClinicListView), R.id.item_cnilic_distance).get(0));
		assertEquals(nearest("dentists", "110100", 3), dentists(main));
		assertEquals(4, banners(main).getAdapter().getCount());

		// a clinic renamed on the server shows after a pull
		server.find("clinics", "id", "1").put("name", "阳光口腔(新国贸店)");
		// The row was edited in place, so only a fresh request can show the new name. The wait
		// needs both the spinner stopped and the first row changed.
		pull(main);
		waitFor("the refreshed lists", () -> !refreshing(main)
				&& clinics(main).get(0).equals("阳光口腔(新国贸店)"));
	}

	@Test
	public void bannerAndRowsOpenTheirPages() {
		MainActivity main = home();
		shows(main, "北京");

		ViewPager pager = banners(main);
		assertEquals(0, pager.getCurrentItem());
		// Child 0 belongs to current item 0, so its click must open the first banner's page, whose
		// URL points at the backend's port.
		pager.getChildAt(0).performClick();
		SpinerDetailActivity page = next(main, SpinerDetailActivity.class);
		WebView web = page.findViewById(R.id.webView);
		assertEquals("http://127.0.0.1:" + port() + "/page/1", shadowOf(web).getLastLoadedUrl());

		// Row 1 is the second-nearest clinic. The detail receives the whole ClinicBean under the
		// extra "bean", so its name is compared with nearest()'s second entry.
		clickRow(main.findViewById(R.id.mClinicListView), 1);
		ClinicDetailsActivity clinic = next(main, ClinicDetailsActivity.class);
		assertEquals(nearest("clinics", "110100", 3).get(1), ((ClinicBean) clinic.getIntent().getSerializableExtra("bean")).name);

		// Row 2 is the third-nearest dentist. Its DoctorBean travels under "dBean" and is matched
		// by realname.
		clickRow(main.findViewById(R.id.mDoctorListView), 2);
		DoctorDetailsActivity dentist = next(main, DoctorDetailsActivity.class);
		assertEquals(nearest("dentists", "110100", 3).get(2), ((DoctorBean) dentist.getIntent().getSerializableExtra("dBean")).realname);
	}

	@Test
	public void pickingAnotherCityReloadsHomeForIt() {
		MainActivity main = home();
		shows(main, "北京");

		click(main, R.id.rl_left);
		// The picker must be started for a result, because the chosen city only comes back through
		// returnResult.
		ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(1110, request.requestCode);
		CityListActivity cities = next(main, CityListActivity.class);
		ListView list = cities.findViewById(R.id.country_lvcountry);
		// Five adapter rows are required. The loop then compares positions 1 to 4, each as catalog
		// letter plus city name, and leaves position 0 out.
		waitFor("the city list", () -> list.getAdapter().getCount() == 5);
		assertEquals("北京市", text(cities, R.id.bt_location_city));
		List<String> rows = new ArrayList<>();
		for (int i = 1; i < 5; i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.catalog) + " " + text(row, R.id.title));
		}
		assertEquals(Arrays.asList("B 北京", "G 广州", "H 杭州", "S 上海"), rows);

		// Position 4 is the last checked row, 上海. The click alone must finish the picker; its
		// result reaches home only through returnResult.
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
		assertTrue(cities.isFinishing());
		returnResult(main, cities);
		waitFor("上海's lists", () -> "上海".equals(title(main)) && !refreshing(main));
		assertEquals(nearest("clinics", "310100", 3), clinics(main));
		assertEquals(nearest("dentists", "310100", 3), dentists(main));
		// The app must also store the new id, not just show the lists for it.
		assertEquals("310100", app.getCityId());

		// the located city's button sends its name alone ("北京市"); home finds its id by name
		click(main, R.id.rl_left);
		CityListActivity again = next(main, CityListActivity.class);
		ListView list2 = again.findViewById(R.id.country_lvcountry);
		waitFor("the city list", () -> list2.getAdapter().getCount() == 5);
		// Once the picker's list is filled, its loading dialog, the latest one Robolectric
		// recorded, must already be dismissed.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertFalse(loading.isShowing());
		click(again, R.id.bt_location_city);
		returnResult(main, again);
		// The third condition matters because the title could read 北京 before the lists for 110100
		// have come back.
		waitFor("北京's lists", () -> "北京".equals(title(main)) && !refreshing(main)
				&& clinics(main).equals(nearest("clinics", "110100", 3)));
		assertEquals("110100", app.getCityId());
	}

	@Test
	public void firstVisitEntryFollowsTheUsersRecord() {
		MainActivity main = home();
		shows(main, "北京");
		View entry = main.findViewById(R.id.rl_firstNeed);
		assertEquals(View.VISIBLE, entry.getVisibility());
		click(main, R.id.rl_firstNeed);
		// While logged out, the first tap must lead to LoginActivity rather than the clinic list.
		login(next(main, LoginActivity.class), "13900000000", "123456");

		// a first-visit user (medicalRecord 0) is offered it: it opens the clinics for a first visit
		click(main, R.id.rl_firstNeed);
		Intent first = shadowOf(main).getNextStartedActivity();
		assertEquals(ClinicListActivity.class.getName(), first.getComponent().getClassName());
		// -1 as the default makes a missing isFirst extra fail; the value must be exactly 1000.
		assertEquals(1000, first.getIntExtra("isFirst", -1));

		// once the server holds the user's record, a pull logs in again and hides it
		server.find("users", "uid", "2").put("medicalRecord", 1);
		pull(main);
		// Visibility is awaited rather than asserted, since the silent login and reload answer
		// asynchronously.
		waitFor("the entry to hide", () -> entry.getVisibility() == View.GONE);
	}

	@Test
	public void refusedRequestShowsTheServersMsg() {
		MainActivity main = home();
		shows(main, "北京");
		click(main, R.id.rl_firstNeed);
		login(next(main, LoginActivity.class), "13800000000", "123456");

		// the password changed elsewhere: the pull's silent login is refused with the server's msg
		server.find("users", "uid", "1").put("pwd", "0");
		pull(main);
		// The toast must carry the server's msg text word for word, not a generic error.
		waitFor("the refusal", () -> "密码错误".equals(lastToast()));
		// A refused login keeps the stored user with uid 1, and home stays open.
		assertEquals("1", app.getUserInfo().uid);
		assertFalse(main.isFinishing());
	}

	@Test
	public void backendStoppedShowsServerErrorAndHomeStaysUp() {
		server.stop();
		server = null;
		MainActivity main = launch(MainActivity.class);
		// Requires both the end of refreshing and some toast; the next line pins the toast to
		// server_error.
		waitFor("the failed load", () -> !refreshing(main) && lastToast() != null);
		assertEquals(app.getString(R.string.server_error), lastToast());
		assertFalse(main.isFinishing());
		// The title keeps its initial text and the clinic adapter stays empty when no request
		// succeeds.
		assertEquals("正在定位", title(main));
		assertEquals(0, ((ListView) main.findViewById(R.id.mClinicListView)).getAdapter().getCount());
	}

	/***************************** helpers *****************************/

	/** Names of the seeded clinics or dentists of a city nearest the device (a dentist is where its clinic is). */
	private List<String> nearest(String list, String cityId, int n) {
		List<JSONObject> l = new ArrayList<>();
		// Rows of other cities are dropped, so an unknown city or an empty table yields an empty
		// list.
		for (JSONObject j : server.rows(list)) {
			if (cityId.equals(j.getString("city"))) {
				l.add(j);
			}
		}
		// A dentist row has clinicId and is ranked by its clinic's coordinates; a clinic row is
		// ranked by its own. 116.4551, 39.9120 is the same longitude and latitude LaunchApp gives
		// the device.
		l.sort(Comparator.comparingDouble(j -> {
			JSONObject c = j.containsKey("clinicId") ? server.find("clinics", "id", j.getString("clinicId")) : j;
			return StubServer.distance(116.4551, 39.9120, c.getDoubleValue("lon"), c.getDoubleValue("lat"));
		}));
		List<String> names = new ArrayList<>();
		// min keeps subList in range. For example, a city with 2 rows and n = 3 returns both.
		for (JSONObject j : l.subList(0, Math.min(n, l.size()))) {
			// Dentists are named by realname and clinics by name, matching the columns the two
			// lists show.
			names.add(j.getString(j.containsKey("realname") ? "realname" : "name"));
		}
		return names;
	}

	private static String title(Activity main) {
		return text(main, R.id.tv_left);
	}

	/** Home (its requests answered) shows the city and has stopped refreshing. */
	private static void shows(Activity main, String city) {
		assertEquals(city, title(main));
		assertFalse(refreshing(main));
	}

	private static boolean refreshing(Activity main) {
		return ((SwipeRefreshLayout) main.findViewById(R.id.mSwipeLayout)).isRefreshing();
	}

	private static ViewPager banners(Activity main) {
		// The banner pager is nested inside the mViewPager view under the id subViewPager.
		return main.findViewById(R.id.mViewPager).findViewById(R.id.subViewPager);
	}

	private static List<String> clinics(Activity main) {
		return column(main.findViewById(R.id.mClinicListView), R.id.item_cnilic_name);
	}

	private static List<String> dentists(Activity main) {
		return column(main.findViewById(R.id.mDoctorListView), R.id.doctor_item_name);
	}

	/**
	 * Pulls the home list down with a finger. Robolectric draws nothing, so the spinner's animation,
	 * whose end tells the refresh listener, is ended here.
	 */
	private static void pull(Activity main) {
		SwipeRefreshLayout swipe = main.findViewById(R.id.mSwipeLayout);
		long t = SystemClock.uptimeMillis();
		// The gesture goes down at y 100, moves from 160 to 880 in steps of 60 (13 moves) and
		// lifts at 900. The assertion below fails if this drag did not start refreshing.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		for (int y = 160; y <= 900; y += 60) {
			// Event times rise with y, so the whole gesture falls within one second of its down
			// time.
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 200, 900, 0));
		assertTrue("the pull starts the spinner", swipe.isRefreshing());
		try {
			// View.onAnimationEnd is protected, so it is called by reflection, and only on
			// children with an animation set.
			Method end = View.class.getDeclaredMethod("onAnimationEnd");
			end.setAccessible(true);
			for (int i = 0; i < swipe.getChildCount(); i++) {
				if (swipe.getChildAt(i).getAnimation() != null) {
					end.invoke(swipe.getChildAt(i));
				}
			}
		} catch (ReflectiveOperationException e) {
			// The checked reflection exception is rethrown unchecked, failing the test.
			throw new RuntimeException(e);
		}
	}

	/** Hands the result that `finished` set to the activity that started it. */
	private static void returnResult(Activity to, Activity finished) {
		ShadowActivity s = shadowOf(finished);
		// finished.getIntent() is the intent home started, which lets the shadow match it to the
		// startActivityForResult call. idle() then lets the main looper run the work the result
		// triggers.
		shadowOf(to).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
		idle();
	}
}
