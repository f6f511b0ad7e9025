/*
 * Drives the dentist screens against a test server whose rows it reads and edits, and checks what
 * each screen shows. Each test reaches a screen from home(), by tab or by expertDetail, then waits
 * on the ListView or GridView it fills and asserts against rows from server. The helpers at the
 * bottom rebuild the expected names from those same rows, so tests don't hard-code seed contents.
 * Tests that edit rows, such as visits, arrangements or item levels, do so before login or before
 * opening the screen, so the first request already sees the change.
 */
package com.brameria.yayiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.login.activity.LoginActivity;
import com.brameria.yayiuser.main.activity.BigImgActivity;
import com.brameria.yayiuser.main.activity.ChuzhenSplashActivity;
import com.brameria.yayiuser.main.activity.ClinicDetailsActivity;
import com.brameria.yayiuser.main.activity.CommentListActivity;
import com.brameria.yayiuser.main.activity.DateForDoctorActivity;
import com.brameria.yayiuser.main.activity.DoctorDetailsActivity;
import com.brameria.yayiuser.main.activity.ExpertActivity;
import com.brameria.yayiuser.main.activity.OrderOKActivity;
import com.brameria.yayiuser.main.activity.VisitActivity;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.DateBean;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/** The expert list, visiting dentists, a dentist's detail, comments, collecting and schedule. */
public class DentistTest extends AppTest {

	/**
	 * City codes that match the "city" field of the seeded dentist and visit rows; both the
	 * filters and the expected-name helpers compare against them.
	 */
	private static final String BEIJING = "110100", SHANGHAI = "310100";

	/****************************** the expert list ******************************/

	@Test
	public void expertListShowsTheCityDentistsPagesAndOpensOne() {
		ExpertActivity expert = fromHome(home(), R.id.home_header_rb2, ExpertActivity.class);
		ListView list = expert.findViewById(R.id.sort_xlistview);
		// The list starts empty and fills after the response arrives, so every check on it waits
		// first.
		waitFor("the first page", () -> names(list).size() > 0);
		assertEquals("北京", text(expert, R.id.expert_cb1));
		List<String> beijing = dentistNames(BEIJING, null);
		// Without this precondition the load-more below would have no second page to fetch, and
		// the later equality would prove nothing.
		assertTrue("北京 has more than a page", beijing.size() > BaseActivity.PAGE_SIZE);
		assertEquals(BaseActivity.PAGE_SIZE, names(list).size());
		assertTrue(beijing.containsAll(names(list)));

		loadMore(list);
		waitFor("the second page", () -> names(list).size() > BaseActivity.PAGE_SIZE);
		// After two pages the list must hold every 北京 dentist, so the seed has to fit in two
		// pages; the set comparison ignores the server's ordering.
		assertEquals(beijing.size(), names(list).size());
		assertEquals(new HashSet<>(beijing), new HashSet<>(names(list)));

		// The row is picked by the name's position in the shown list, so the result does not
		// depend on sort order.
		clickRow(list, names(list).indexOf("李明"));
		DoctorDetailsActivity detail = next(expert, DoctorDetailsActivity.class);
		assertEquals("李明", text(detail, R.id.detail_doctor_name));
	}

	/** Sorting waits for an item; the item narrows the list, and a sort or a new item starts again from page 0. */
	@Test
	public void expertListNarrowsByItemAndReorders() {
		ExpertActivity expert = fromHome(home(), R.id.home_header_rb2, ExpertActivity.class);
		ListView list = expert.findViewById(R.id.sort_xlistview);
		waitFor("the first page", () -> names(list).size() > 0);
		PopupWindow before = shadowOf(app).getLatestPopupWindow();
		click(expert, R.id.expert_cb3);
		assertEquals("请选择项目种类", lastToast());
		// Comparing by reference shows no new popup opened, because sorting is refused until an
		// item is chosen.
		assertTrue(shadowOf(app).getLatestPopupWindow() == before);

		loadMore(list);
		waitFor("the second page", () -> names(list).size() > BaseActivity.PAGE_SIZE);
		click(expert, R.id.expert_cb2);
		// The item popup lists one row per row of the server's items table.
		assertEquals(server.rows("items").size(), popupRows().size());
		choose("种植牙");
		List<String> implants = dentistNames(BEIJING, "4");
		waitFor("the 种植牙 dentists", () -> names(list).size() == implants.size());
		assertEquals(new HashSet<>(implants), new HashSet<>(names(list)));
		assertEquals("种植牙", text(expert, R.id.expert_cb2));

		// This guards the sort test: if the filtered list already happened to be in cured_num
		// order, the wait below would pass without any reordering.
		assertFalse(names(list).equals(byCuredNum(implants)));
		click(expert, R.id.expert_cb3);
		choose("按诊疗人数排序");
		waitFor("the sorted list", () -> names(list).equals(byCuredNum(implants)));
		assertEquals("按诊疗人数排序", text(expert, R.id.expert_cb3));
	}

	/** A name narrows the list; another city replaces it; 所有城市 lifts the city. */
	@Test
	public void expertListFindsByNameAndChangesCity() {
		ExpertActivity expert = fromHome(home(), R.id.home_header_rb2, ExpertActivity.class);
		ListView list = expert.findViewById(R.id.sort_xlistview);
		waitFor("the first page", () -> names(list).size() > 0);
		search(expert, "李");
		// Searching "李" must leave exactly one row, so the seed has only one 北京 dentist whose name
		// contains it.
		waitFor("the search", () -> names(list).equals(Arrays.asList("李明")));

		search(expert, "");
		click(expert, R.id.expert_cb1);
		choose("上海");
		List<String> shanghai = dentistNames(SHANGHAI, null);
		// Compared as sets, because only membership is fixed, not row order.
		waitFor("上海's dentists", () -> new HashSet<>(names(list)).equals(new HashSet<>(shanghai)));
		assertEquals("上海", text(expert, R.id.expert_cb1));

		click(expert, R.id.expert_cb1);
		choose("所有城市");
		// With the city lifted, the first page is full again; the set check below then needs every
		// dentist across all cities after one more page.
		waitFor("every city's first page", () -> names(list).size() == BaseActivity.PAGE_SIZE);
		loadMore(list);
		List<String> everyone = new ArrayList<>();
		server.rows("dentists").forEach(d -> everyone.add(d.getString("realname")));
		waitFor("every city", () -> new HashSet<>(names(list)).equals(new HashSet<>(everyone)));
	}

	/****************************** visiting dentists ******************************/

	@Test
	public void visitListShowsDentistsVisitingTheUserCityAndOpensTheVisit() {
		VisitActivity visit = fromHome(home(), R.id.home_header_rb3, VisitActivity.class);
		ListView list = visit.findViewById(R.id.sort_xlistview);
		// Expected names come from the visit rows' city, which in the seed all point at running
		// visits.
		List<String> expected = visitorNames(BEIJING);
		waitFor("the visits", () -> new HashSet<>(names(list)).equals(new HashSet<>(expected)));
		int sun = names(list).indexOf("孙丽");
		// The specialty label joins a fixed prefix and spaces with the visit's speciality, the
		// same on the row and on the detail.
		assertEquals("专长:    种植牙会诊", text(row(list, sun), R.id.doctor_item_specialty));

		clickRow(list, sun);
		DoctorDetailsActivity detail = next(visit, DoctorDetailsActivity.class);
		// Finds 孙丽's id by name, then her visit by dentistId, then that visit's clinic, so the
		// detail's clinic fields can be checked against the server rows.
		JSONObject v = server.find("visits", "dentistId", server.find("dentists", "realname", "孙丽").getString("id"));
		JSONObject clinic = server.find("clinics", "id", v.getString("clinicId"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_doctor_rl_clinic).getVisibility());
		assertEquals(clinic.getString("name"), text(detail, R.id.detail_doctor_tv_clinic));
		// The visit period shows as startDate and endDate joined by a single hyphen.
		assertEquals(v.getString("startDate") + "-" + v.getString("endDate"), text(detail, R.id.detail_doctor_tv_visit_time));
		assertEquals(clinic.getString("address"), text(detail, R.id.detail_doctor_tv_visit_address));
		assertEquals(clinic.getString("phone"), text(detail, R.id.detail_doctor_tv_visit_phone));
		assertEquals("专长:    种植牙会诊", text(detail, R.id.detail_doctor_specialty));
		click(detail, R.id.detail_doctor_rl_clinic);
		ClinicDetailsActivity clinicDetail = next(detail, ClinicDetailsActivity.class);
		// Tapping the clinic row passes a ClinicBean under the extra "bean"; only its id is
		// checked.
		assertEquals(clinic.getString("id"), ((ClinicBean) clinicDetail.getIntent().getSerializableExtra("bean")).id);
	}

	/** Finished visits drop out; the dentist's city, a name and an item narrow the rest, each from page 0 again after a load-more. */
	@Test
	public void visitListKeepsRunningVisitsAndNarrows() {
		// The added visit ended yesterday, so it must drop out of the list even though its city is
		// 北京.
		server.rows("visits").add(new JSONObject().fluentPut("id", "99").fluentPut("dentistId", "8").fluentPut("clinicId", "2")
				.fluentPut("city", BEIJING).fluentPut("startDate", LocalDate.now().minusDays(9).toString())
				.fluentPut("endDate", LocalDate.now().minusDays(1).toString()).fluentPut("speciality", "正畸"));
		// nine 北京 dentists (none doing 根管治疗) visit too: more than a page
		for (String id : new String[] { "1", "3", "4", "5", "6", "14", "15", "16", "18" }) {
			// Visit ids are "1" followed by the dentist id, for example "14" gives "114", and each
			// visit uses the clinic with the same id as its dentist.
			server.rows("visits").add(new JSONObject().fluentPut("id", "1" + id).fluentPut("dentistId", id).fluentPut("clinicId", id).fluentPut("city", BEIJING)
					.fluentPut("startDate", LocalDate.now().toString()).fluentPut("endDate", LocalDate.now().plusDays(3).toString()).fluentPut("speciality", "会诊"));
		}
		VisitActivity visit = fromHome(home(), R.id.home_header_rb3, VisitActivity.class);
		ListView list = visit.findViewById(R.id.sort_xlistview);
		waitFor("the first page", () -> names(list).size() == BaseActivity.PAGE_SIZE);
		loadMore(list);
		// Eleven running visits fill two pages; the finished one added above is not among them.
		waitFor("the second page", () -> names(list).size() == 11);
		assertFalse(names(list).contains("周强"));

		click(visit, R.id.expert_cb1);
		choose("上海");
		waitFor("visitors from 上海", () -> names(list).equals(Arrays.asList("孙丽")));
		click(visit, R.id.expert_cb1);
		choose("所有城市");
		waitFor("all visitors' first page", () -> names(list).size() == BaseActivity.PAGE_SIZE);

		// Changing the city went back to page 0, so another load-more is needed before the count
		// is 11 again.
		loadMore(list);
		waitFor("the second page", () -> names(list).size() == 11);
		search(visit, "钱");
		waitFor("visitors named 钱", () -> names(list).equals(Arrays.asList("钱军")));
		search(visit, "");
		// Clearing the search also starts again from page 0, which is why the list is paged once
		// more before the item filter.
		loadMore(list);
		waitFor("the second page", () -> names(list).size() == 11);
		click(visit, R.id.expert_cb2);
		choose("根管治疗");
		// None of the nine added visits does 根管治疗, so only 孙丽 is left.
		waitFor("visitors doing 根管治疗", () -> names(list).equals(Arrays.asList("孙丽")));
	}

	/****************************** a dentist's detail ******************************/

	@Test
	public void dentistDetailShowsProfileItemsCommentsAndPictures() {
		login("13800000000", "123456");
		DoctorDetailsActivity detail = expertDetail(home(), "李明");
		JSONObject d = server.find("dentists", "realname", "李明");
		ListView items = detail.findViewById(R.id.mProjectListView);
		waitFor("the detail", () -> items.getAdapter().getCount() > 0);
		assertEquals(d.getString("technicalTitle"), text(detail, R.id.detail_doctor_positional));
		// The cured count shows after a fixed label and four spaces, taken unchanged from
		// cured_num.
		assertEquals("完成诊疗人数:    " + d.getString("cured_num"), text(detail, R.id.detail_doctor_complete));
		assertEquals(d.getString("descp"), text(detail, R.id.details_doctor_instruction));
		assertEquals(d.getJSONArray("items").size(), items.getAdapter().getCount());
		// The header counts both comments, but the detail's own list shows only one of them.
		assertEquals("网友评论(2)", text(detail, R.id.detail_doctor_commentNum));
		ListView latest = detail.findViewById(R.id.mCommentListView);
		assertEquals(Arrays.asList("讲解很细致。"), column(latest, R.id.comment_tv_content));
		assertEquals("收藏", text(detail, R.id.detail_doctor_attention));

		click(detail, R.id.more);
		CommentListActivity comments = next(detail, CommentListActivity.class);
		ListView all = comments.findViewById(R.id.commentlist);
		waitFor("the comments", () -> rows(all) == 2);
		// The full list has the detail's comment first, so the detail shows the first entry of
		// this order.
		assertEquals(Arrays.asList("讲解很细致。", "李医生技术很好，种植牙一点都不疼。"), column(all, R.id.comment_tv_content));

		click(detail, R.id.detail_doctor_introduction_iv2);
		BigImgActivity big = next(detail, BigImgActivity.class);
		// The images extra is descImgs split on commas, and tapping the second picture opens at
		// position 1, counting from zero.
		assertEquals(Arrays.asList(d.getString("descImgs").split(",")), big.getIntent().getSerializableExtra("images"));
		assertEquals(1, big.getIntent().getIntExtra("position", -1));
	}

	@Test
	public void collectingADentistShowsOnTheServer() {
		login("13800000000", "123456");
		DoctorDetailsActivity detail = expertDetail(home(), "张伟");
		String id = server.find("dentists", "realname", "张伟").getString("id");
		// 张伟 starts as collected in the seed, so the button first reads 取消收藏.
		waitFor("the seeded collection", () -> "取消收藏".equals(text(detail, R.id.detail_doctor_attention)));
		click(detail, R.id.detail_doctor_attention);
		waitFor("the uncollect", () -> "收藏".equals(text(detail, R.id.detail_doctor_attention)));
		// No collection row is left for uid "1" and this dentist, which shows the uncollect
		// reached the server rather than only changing the label.
		assertNull(collection("1", id));
		// The detail sets RESULT_OK once the collection has changed.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		click(detail, R.id.detail_doctor_attention);
		waitFor("the collect", () -> "取消收藏".equals(text(detail, R.id.detail_doctor_attention)));
		assertEquals("收藏成功", lastToast());
		assertNotNull(collection("1", id));
	}

	/** A guest sees the profile only and is sent to log in to collect or book. */
	@Test
	public void dentistDetailSendsAGuestToLogIn() {
		DoctorDetailsActivity detail = expertDetail(home(), "李明");
		assertEquals("主任医师", text(detail, R.id.detail_doctor_positional));
		// For a guest the item list stays empty while the profile text still shows.
		assertEquals(0, ((ListView) detail.findViewById(R.id.mProjectListView)).getAdapter().getCount());
		// Both collect and book send a guest to LoginActivity; next fails if that activity is not
		// the one started.
		for (int id : new int[] { R.id.detail_doctor_attention, R.id.bt_order }) {
			click(detail, id);
			next(detail, LoginActivity.class);
		}
	}

	/** Booking wants an item, and a user who has not had a first visit is sent to it. */
	@Test
	public void bookingFromTheDetailWantsAFirstVisitAndAnItem() {
		// This account has had no first visit, so logging in lands on ChuzhenSplashActivity.
		next(login("13900000000", "123456"), ChuzhenSplashActivity.class);
		DoctorDetailsActivity first = expertDetail(home(), "李明");
		ListView firstItems = first.findViewById(R.id.mProjectListView);
		waitFor("the items", () -> firstItems.getAdapter().getCount() > 0);
		click(first, R.id.bt_order);
		assertEquals("请到首页点击初诊", lastToast());
		// The refusal toast comes with no activity started.
		assertNull(shadowOf(first).getNextStartedActivity());

		login("13800000000", "123456");
		DoctorDetailsActivity detail = expertDetail(home(), "李明");
		ListView items = detail.findViewById(R.id.mProjectListView);
		waitFor("the items", () -> items.getAdapter().getCount() > 0);
		click(detail, R.id.bt_order);
		assertEquals("请选择预约项目", lastToast());
		// With no item chosen, booking is refused with a toast before any activity starts.
		assertNull(shadowOf(detail).getNextStartedActivity());
		OrderOKActivity order = book(detail, "洗牙");
		assertEquals("洗牙", text(order, R.id.order_tv_project));
	}

	/****************************** the schedule ******************************/

	/** From the booking page: today has no periods, tomorrow lists them, a taken one is refused, a free one returns. */
	@Test
	public void scheduleListsADaysPeriodsAndReturnsTheChosenOne() {
		login("13800000000", "123456");
		OrderOKActivity order = book(expertDetail(home(), "李明"), "洗牙");
		click(order, R.id.order_rl_time);
		// The booking page starts the schedule for a result. The test launches that intent itself
		// and later hands the result back at the receiveResult call.
		Intent asked = shadowOf(order).getNextStartedActivityForResult().intent;
		DateForDoctorActivity date = launch(DateForDoctorActivity.class, asked);
		waitFor("today's periods", () -> date.findViewById(R.id.tv_date_mind).getVisibility() == View.VISIBLE);
		// Today has no periods, so the hint shows and the grid is hidden.
		assertEquals(View.GONE, date.findViewById(R.id.gridView).getVisibility());

		LocalDate tomorrow = LocalDate.now().plusDays(1);
		tapDay(date, tomorrow);
		GridView grid = date.findViewById(R.id.gridView);
		waitFor("tomorrow's periods", () -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 0);
		assertEquals(Arrays.asList("09:00-10:00", "10:00-11:00", "14:00-15:00"), periods(grid));

		((CheckBox) grid.getChildAt(1).findViewById(R.id.ct_gv_it_seat)).performClick();
		// The middle period is taken: the toast shows and the screen stays open.
		assertEquals("该时间段不能预约", lastToast());
		assertFalse(date.isFinishing());
		((CheckBox) grid.getChildAt(2).findViewById(R.id.ct_gv_it_seat)).performClick();
		// Ticking a free period finishes the screen at once, returning the day and that period's
		// DateBean.
		assertTrue(date.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(date).getResultCode());
		Intent result = shadowOf(date).getResultIntent();
		assertEquals(tomorrow.toString(), result.getStringExtra("date"));
		assertEquals("3", ((DateBean) result.getSerializableExtra("dateBean")).id);

		shadowOf(order).receiveResult(asked, Activity.RESULT_OK, result);
		// The booking page shows the returned date, a space, then the chosen period's label.
		assertEquals(tomorrow + " 14:00-15:00", text(order, R.id.order_tv_time));
	}

	/** From the detail the schedule only shows: a dentist's own periods of the day, none to pick. */
	@Test
	public void scheduleFromTheDetailShowsOnlyThatDentistsPeriods() {
		login("13800000000", "123456");
		DoctorDetailsActivity detail = expertDetail(home(), "王芳");
		click(detail, R.id.detail_doctor_rl_date);
		DateForDoctorActivity date = next(detail, DateForDoctorActivity.class);
		GridView grid = date.findViewById(R.id.gridView);
		waitFor("today's periods", () -> date.findViewById(R.id.tv_date_mind).getVisibility() == View.VISIBLE);
		tapDay(date, LocalDate.now().plusDays(1));
		waitFor("tomorrow's periods", () -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 0);
		assertEquals(Arrays.asList("13:00-14:00"), periods(grid));
		// Opened from the detail, the period boxes are disabled, so nothing can be picked.
		assertFalse(grid.getChildAt(0).findViewById(R.id.ct_gv_it_seat).isEnabled());

		tapDay(date, LocalDate.now().plusDays(2));
		// A day with no periods hides the grid and shows the hint again.
		waitFor("no periods", () -> grid.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, date.findViewById(R.id.tv_date_mind).getVisibility());
	}

	/****************************** helpers ******************************/

	private static List<String> periods(GridView grid) {
		// Reads each laid-out child's box label in grid order; periods not yet laid out as
		// children are not counted.
		List<String> l = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			l.add(text(grid.getChildAt(i), R.id.ct_gv_it_seat));
		}
		return l;
	}

	/** The seeded dentists of a city, offering an item (its id) when given. */
	private List<String> dentistNames(String city, String itemId) {
		List<String> l = new ArrayList<>();
		for (JSONObject d : server.rows("dentists")) {
			// Matches the item as text inside the serialized items array. The closing quote is
			// part of the needle, so "4" matches "itemsId":"4" but not "14"; a null itemId keeps
			// every dentist of the city.
			if (city.equals(d.getString("city")) && (itemId == null || d.getJSONArray("items").toJSONString().contains("\"itemsId\":\"" + itemId + "\""))) {
				l.add(d.getString("realname"));
			}
		}
		return l;
	}

	private List<String> byCuredNum(List<String> names) {
		List<String> l = new ArrayList<>(names);
		// Largest cured_num first: with counts 300 and 120 the 300 dentist comes first. Each name
		// is looked up again with server.find, so names must be unique in the seed.
		l.sort(Comparator.comparingInt((String n) -> server.find("dentists", "realname", n).getIntValue("cured_num")).reversed());
		return l;
	}

	/** The seeded dentists visiting a city now or later. */
	private List<String> visitorNames(String city) {
		List<String> l = new ArrayList<>();
		for (JSONObject v : server.rows("visits")) {
			// Filters on the visit's own city and never looks at its dates, so the result is right
			// only while every visit row is still running.
			if (city.equals(v.getString("city"))) {
				l.add(server.find("dentists", "id", v.getString("dentistId")).getString("realname"));
			}
		}
		return l;
	}

	private JSONObject collection(String uid, String dentistId) {
		for (JSONObject c : server.rows("collections")) {
			// Returns the first row for this user, dentist and collectType "0", or null when none
			// is left, which the collect test uses to see an uncollect on the server.
			if (uid.equals(c.getString("uid")) && "0".equals(c.getString("collectType")) && dentistId.equals(c.getString("dentistId"))) {
				return c;
			}
		}
		return null;
	}

	/** The dentist names the list's rows show. */
	private static List<String> names(ListView list) {
		// Rows without a doctor_item_name view would break this, so it suits only the expert and
		// visit lists.
		return column(list, R.id.doctor_item_name);
	}

	/** A free period reads in its selector's colours; a refused tick does not pass to the next day's period in its box. */
	@Test
	public void scheduleColoursFreePeriodsAndARefusedTickStaysOnItsDay() {
		server.find("arrangements", "id", "1").put("permit", 1); // tomorrow's first period is taken too
		login("13800000000", "123456");
		OrderOKActivity order = book(expertDetail(home(), "李明"), "洗牙");
		click(order, R.id.order_rl_time);
		DateForDoctorActivity date = launch(DateForDoctorActivity.class, shadowOf(order).getNextStartedActivityForResult().intent);
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		tapDay(date, tomorrow);
		GridView grid = date.findViewById(R.id.gridView);
		waitFor("tomorrow's periods", () -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 3);
		ColorStateList free = ((CheckBox) grid.getChildAt(2).findViewById(R.id.ct_gv_it_seat)).getTextColors();
		// The free period's text uses the colours from cancle_tv_selector, and the next assertion
		// shows its checked colour differs from its default.
		assertEquals(app.getColorStateList(R.drawable.cancle_tv_selector).getDefaultColor(), free.getDefaultColor());
		assertNotEquals(free.getDefaultColor(), free.getColorForState(new int[] { android.R.attr.state_checked }, 0));

		((CheckBox) grid.getChildAt(0).findViewById(R.id.ct_gv_it_seat)).performClick();
		assertEquals("该时间段不能预约", lastToast());
		// The grid reuses its row views for the next day, so the refused tick must not carry over
		// to that day's only period at index 0.
		tapDay(date, tomorrow.plusDays(1));
		waitFor("the next day's period", () -> periods(grid).equals(Arrays.asList("09:00-10:00")));
		assertFalse(((CheckBox) grid.getChildAt(0).findViewById(R.id.ct_gv_it_seat)).isChecked());
	}

	/** An item not yet rated (an empty level) shows no stars. */
	@Test
	public void anUnratedItemShowsNoStars() {
		// Clears the first item's level before login so the detail loads the changed row.
		server.find("dentists", "realname", "李明").getJSONArray("items").getJSONObject(0).put("itemLevel", "");
		login("13800000000", "123456");
		DoctorDetailsActivity detail = expertDetail(home(), "李明");
		ListView items = detail.findViewById(R.id.mProjectListView);
		waitFor("the items", () -> rows(items) == 3);
		int i = column(items, R.id.normal_item_name).indexOf("种植牙");
		// The rating is compared with zero tolerance: an empty level must give exactly no stars.
		assertEquals(0f, ((RatingBar) row(items, i).findViewById(R.id.item_start)).getRating(), 0f);
	}
}
