/*
 * Base for the app's Robolectric tests. Before each test it resets two static singletons by
 * reflection, starts a StubServer on the port named in url_server, and gives the device a known
 * position and city; after each test it clears the geocoder and stops the server. Tests then drive
 * screens through the helpers: waitFor and settle run the main looper while NetworkRunner's
 * background requests are answered, and the view helpers click, type and read lists, pop-ups,
 * dialogs and the calendar. post() calls the stub server directly, bypassing the app.
 */
package com.brameria.yayiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.network.NetworkRunner;
import com.brameria.yayiuser.login.activity.LoginActivity;
import com.brameria.yayiuser.main.activity.DateForDoctorActivity;
import com.brameria.yayiuser.main.activity.DoctorDetailsActivity;
import com.brameria.yayiuser.main.activity.ExpertActivity;
import com.brameria.yayiuser.main.activity.MainActivity;
import com.brameria.yayiuser.main.activity.OrderOKActivity;
import com.brameria.yayiuser.main.bean.NormalBean;
import com.brameria.yayiuser.main.view.CalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as it joins itself under Robolectric, against a fresh stub server on the port of
 * url_server, with the device placed in a seeded city.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * The Robolectric application, typed as the app's own class.
	 */
	protected SoftApplication app;
	/**
	 * A new server for each test, so data changed by one test never reaches the next.
	 */
	protected StubServer server;

	@Before
	public void startApp() throws Exception {
		app = (SoftApplication) RuntimeEnvironment.getApplication();
		// Statics outlive a test in the same run. Clearing the SharedPrefHelper instance makes the
		// next getInstance build a new one, and the field names must match those classes.
		clearStatic(Class.forName("com.brameria.yayiuser.framework.spfs.SharedPrefHelper"), "sharedPrefHelper");
		// earlier tests' screens are never destroyed: drop their broadcast listeners (logout, orders)
		clearStatic(Class.forName("com.brameria.yayiuser.receiver.CommonReceiver"), "mReceiver");
		server = StubServer.start(port());
		// Every test starts with the device in the same city, so city-dependent requests get known
		// answers.
		placeDevice(116.4551, 39.9120, "北京市");
	}

	@After
	public void stopServer() {
		// Clears the geocoder handed to AMapLocationClient so it cannot leak into a later test.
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
		// Sets the location Robolectric's LocationManager returns as the network provider's last
		// known fix.
		shadowOf((LocationManager) app.getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		Geocoder geocoder = new Geocoder(app);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		// The geocoder answers every lookup with this one address, whose locality is the city.
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		// Passed to AMapLocationClient through its static field.
		AMapLocationClient.geocoder = geocoder;
	}

	private static void clearStatic(Class<?> c, String name) throws Exception {
		// Works only on static fields, since the field is set on a null instance.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper, with time for replies from other threads, until the condition holds. */
	protected void waitFor(String what, BooleanSupplier condition) {
		// Gives up after 15 seconds of real time with a failure that names what was awaited.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The pause lets other threads finish replies and post them to the main looper
				// before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Builds the activity that `from` started last, checking its class. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the recorded intent, so each started activity can be
		// taken once. A missing intent or a different class fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
			fail("expected " + cls.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		// Runs the work the click posted, so its effects are visible on return.
		idle();
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs what the main looper has due now. */
	protected static void idle() {
		// Runs only tasks already due; delayed ones, such as a countdown tick, stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until no request is in flight and the main looper has nothing left to run. */
	protected void settle() {
		ThreadPoolExecutor ex;
		try {
			// NetworkRunner's static executor is read by reflection to see whether requests are
			// still queued or running.
			Field f = NetworkRunner.class.getDeclaredField("executor");
			f.setAccessible(true);
			ex = (ThreadPoolExecutor) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		int[] quiet = { 0 };
		waitFor("the replies", () -> {
			// Equal task and completed counts mean no request is queued or running.
			boolean done = ex.getTaskCount() == ex.getCompletedTaskCount() && shadowOf(Looper.getMainLooper()).isIdle();
			// Requires three quiet polls in a row, because a reply can start another request. If
			// the second poll sees a new task, the count returns to 0.
			quiet[0] = done ? quiet[0] + 1 : 0;
			return quiet[0] >= 3;
		});
	}

	/** The main screen once its start's requests (location, the city's id and lists, a saved user's re-login) are answered. */
	protected MainActivity home() {
		MainActivity main = launch(MainActivity.class);
		settle();
		return main;
	}

	/** Taps an entry of the home screen (the city known) and builds the screen it opens. */
	protected <T extends Activity> T fromHome(MainActivity main, int entry, Class<T> cls) {
		// Home entries need the city id from the start's requests, so the tap waits for it.
		waitFor("the city", () -> app.getCityId() != null);
		click(main, entry);
		return next(main, cls);
	}

	/**
	 * Logs in through LoginActivity as a user would (mobile, password, 登录) and waits for the
	 * server's answer; returns the login screen, which has finished (or, for a first-visit user,
	 * started ChuzhenSplashActivity).
	 */
	protected LoginActivity login(String mobile, String pwd) {
		return login(launch(LoginActivity.class), mobile, pwd);
	}

	/** The same on a login screen the app opened. */
	protected LoginActivity login(LoginActivity login, String mobile, String pwd) {
		type(login, R.id.et_uname, mobile);
		type(login, R.id.et_psw, pwd);
		click(login, R.id.bt_login);
		// peekNextStartedActivity leaves the intent in place, so a test can still take it with
		// next(), as the first-visit guide does.
		waitFor("login of " + mobile, () -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null);
		return login;
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Whether the radio button or check box is checked. */
	protected static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Types into the screen's search box and sends it, once earlier requests are answered; waits for the answer. */
	protected void search(Activity a, String text) {
		// Settling first stops a late reply to the screen's first load from overwriting the search
		// results. The send action goes through the box's editor listener, and the second settle
		// waits for the search's reply.
		settle();
		EditText box = a.findViewById(R.id.search_edit);
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		settle();
	}

	/** A list's own adapter (without its headers and footers). */
	private static ListAdapter wrapped(ListView lv) {
		// ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are added,
		// and this unwraps it.
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The data rows of a list (no header or footer). */
	protected static int rows(ListView lv) {
		// A missing list or adapter counts as zero rows.
		return lv == null || lv.getAdapter() == null ? 0 : wrapped(lv).getCount();
	}

	protected static View row(ListView lv, int i) {
		// Builds a fresh row view with no view to reuse, so rows that are not laid out can be read
		// too.
		return wrapped(lv).getView(i, null, lv);
	}

	/** The texts of one view of every data row. */
	protected static List<String> column(ListView lv, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < rows(lv); i++) {
			l.add(text(row(lv, i), id));
		}
		return l;
	}

	/** Taps data row i (the list's headers come before it). */
	protected static void clickRow(ListView lv, int i) {
		// The message shows the index asked for and the row count.
		assertTrue("row " + i + " of " + rows(lv), i >= 0 && i < rows(lv));
		// Positions on the full adapter count headers first: with one header, data row 0 is
		// position 1.
		int position = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
		idle();
	}

	/** Taps the footer of a list that can load more. */
	protected static void loadMore(ListView lv) {
		// The last position of the full adapter is the footer, and a tappable one offers more
		// rows.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		assertTrue("the list offers more", footer.hasOnClickListeners());
		footer.performClick();
	}

	/** Long-presses data row i: the list hands the press to its long-click listener. */
	protected static void longPress(ListView lv, int i) {
		int position = i + lv.getHeaderViewsCount();
		// Calls the listener directly instead of simulating a press, passing the position as the
		// id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(position, null, lv), position, position);
		idle();
	}

	/** Long-presses data row i, confirms the dialog's question and waits for the delete. */
	protected void deleteByLongPress(ListView lv, int i, String question) {
		longPress(lv, i);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The app's confirm dialog shows its question in tv_btn_title.
		assertEquals(question, text(dialog, R.id.tv_btn_title));
		ok(dialog);
		settle();
		assertEquals("删除成功", lastToast());
	}

	/** Drags a finger over the view from y to y + dy. */
	protected static void drag(View v, float y, float dy) {
		// Sends a down event, ten moves at 10 ms steps and an up event at 120 ms, all at x = 10.
		// With y = 100 and dy = 300, the moves land at 130, 160 and so on up to 400.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, y + dy, 0));
		idle();
	}

	/** The rows of the pop-up (city, item or sort choices) shown last, once loaded. */
	protected List<String> popupRows() {
		// The last pop-up the app showed; every choice pop-up uses the same list and row ids.
		ListView l = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.city_list);
		// Rows may load from the server after the pop-up opens, so the read waits until there is
		// at least one.
		waitFor("the pop-up's rows", () -> l.getAdapter().getCount() > 0);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			rows.add(text(l.getAdapter().getView(i, null, l), R.id.city_name));
		}
		return rows;
	}

	/** Taps the row of the pop-up shown last that reads label, and waits for the requests it makes. */
	protected void choose(String label) {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// The label must be present, and the tap must dismiss the pop-up before its requests are
		// awaited.
		assertTrue(popup.isShowing());
		int i = popupRows().indexOf(label);
		assertTrue(label, i >= 0);
		ListView l = popup.getContentView().findViewById(R.id.city_list);
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		assertFalse(popup.isShowing());
		settle();
	}

	/** Waits for the app's own dialog (MyAlertDialog's, with a confirm button) to show. */
	protected Dialog dialog(String what) {
		// Requires the confirm button as well as a showing dialog, so a system dialog does not
		// count as the app's.
		waitFor(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.bt_confrim) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the dialog's confirm button. */
	protected static void ok(Dialog dialog) {
		dialog.findViewById(R.id.bt_confrim).performClick();
		idle();
	}

	/** Opens a dentist of the city from the home screen's expert list, searched by name. */
	protected DoctorDetailsActivity expertDetail(MainActivity main, String name) {
		ExpertActivity expert = fromHome(main, R.id.home_header_rb2, ExpertActivity.class);
		ListView list = expert.findViewById(R.id.sort_xlistview);
		search(expert, name);
		// Waits until the list shows exactly the searched name and nothing else, so row 0 is that
		// dentist.
		waitFor(name, () -> column(list, R.id.doctor_item_name).equals(Arrays.asList(name)));
		clickRow(list, 0);
		return next(expert, DoctorDetailsActivity.class);
	}

	/** Ticks an item of a dentist's detail and books it; the booking screen gets that item alone. */
	protected OrderOKActivity book(DoctorDetailsActivity detail, String item) {
		ListView items = detail.findViewById(R.id.mProjectListView);
		// Only laid-out children are searched, so the item must be among the rows the list has
		// drawn.
		waitFor("the items", () -> items.getChildCount() > 0);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (item.equals(text(items.getChildAt(i), R.id.normal_item_name))) {
				// Every drawn row whose name matches is tapped.
				items.getChildAt(i).performClick();
			}
		}
		idle();
		click(detail, R.id.bt_order);
		OrderOKActivity order = next(detail, OrderOKActivity.class);
		// The booking screen receives the chosen items in the "selectedItemList" extra, which must
		// hold only the ticked item.
		@SuppressWarnings("unchecked")
		List<NormalBean> chosen = (List<NormalBean>) order.getIntent().getSerializableExtra("selectedItemList");
		assertEquals(1, chosen.size());
		assertEquals(item, chosen.get(0).item);
		return order;
	}

	/** Taps a day of the schedule's calendar (earlier requests answered), moving to its month first. */
	protected void tapDay(DateForDoctorActivity date, LocalDate day) {
		settle();
		CalendarView calendar = date.findViewById(R.id.calendar);
		TextView month = date.findViewById(R.id.calendarCenter);
		// Moves forward a month at a time until the header reads the target, for example
		// "2024年3月".
		while (!month.getText().toString().equals(day.getYear() + "年" + day.getMonthValue() + "月")) {
			date.findViewById(R.id.calendarRight).performClick();
		}
		// getValue() runs from 1 for Monday to 7 for Sunday, and % 7 makes Sunday 0, so the grid
		// starts on Sunday. For a month starting on Wednesday (3), day 10 has index 3 + 9 = 12:
		// week 1, column 5.
		int index = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
		// Aims at the centre of the day's cell in a grid seven rows high, whose first seventh lies
		// above the first week. For a 700×700 view and index 12, x = 5.5 × 100 = 550 and y = 2.5 ×
		// 100 = 250.
		float x = (index % 7 + 0.5f) * calendar.getWidth() / 7, y = (index / 7 + 1.5f) * calendar.getHeight() / 7;
		long t = SystemClock.uptimeMillis();
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up 50 ms apart at the same point, read as a tap.
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Posts form parameters to the stub server, as the app does, and parses the reply. */
	protected JSONObject post(String path, String... kv) throws Exception {
		// kv alternates keys and values. Values are URL-encoded as UTF-8 and keys are written as
		// given, so post("/p", "a", "1 2") sends "a=1+2".
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
		}
		// Always connects to the local stub server by its port, not to url_server's host.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection throws here on an error status, so a refused request fails the test
		// instead of returning JSON.
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return JSON.parseObject(b.toString(StandardCharsets.UTF_8));
		}
	}
}
