/*
 * Exercises the clinic list and a clinic's detail against the stub server. Tests open the list
 * from the home screen's clinic entry and wait for its loading bar to go. They compare what is
 * shown with expectations computed from the server's seeded clinics rows, sorted by distance from
 * a fixed device position and cut to one page. The map, picture pager, comments, dentists, items
 * and favourite screens are reached from that list or detail and checked through their views and
 * the intents they start. Helpers read columns of list rows, parse distance text, find the visible
 * pager page and query favourites through the server's API.
 */
package com.brameria.yayiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.yayiuser.login.activity.LoginActivity;
import com.brameria.yayiuser.main.activity.BigImgActivity;
import com.brameria.yayiuser.main.activity.ClinicDetailsActivity;
import com.brameria.yayiuser.main.activity.ClinicListActivity;
import com.brameria.yayiuser.main.activity.ClinicMapActivity;
import com.brameria.yayiuser.main.activity.CommentListActivity;
import com.brameria.yayiuser.main.activity.DoctorDetailsActivity;
import com.brameria.yayiuser.main.activity.DoctorInClinicActivity;
import com.brameria.yayiuser.main.activity.MyRecordActivity;
import com.brameria.yayiuser.main.activity.NormalProjectActivity;
import com.brameria.yayiuser.main.activity.OrderOKActivity;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.DoctorBean;
import com.brameria.yayiuser.main.bean.NormalBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

/** The clinic list (city, sort, search, pages, map) and a clinic's detail with the screens it opens. */
public class ClinicTest extends AppTest {

	/**
	 * Region codes are matched against each clinic's city field; seededNames takes null instead to
	 * mean all regions.
	 */
	private static final String BEIJING = "110100";
	private static final String SHANGHAI = "310100";

	/****************************** the list ******************************/

	@Test
	public void listShowsTheCitysClinicsNearestFirstAndARowOpensItsDetail() {
		ClinicListActivity list = openList();
		assertEquals("北京", text(list, R.id.clinic_cb1));
		List<String> shown = names(list);
		// The first page equals the Beijing clinics sorted nearest first, which pins both the
		// default city and the default order.
		assertEquals(firstPage(seededNames(BEIJING)), shown);
		assertAscending(distances(list));
		assertEquals("阳光口腔(国贸店)", shown.get(0));

		// Row 1 rather than 0 is tapped, to show that the detail follows the tapped row.
		clickRow(list.findViewById(R.id.sort_xlistview), 1);
		ClinicDetailsActivity detail = next(list, ClinicDetailsActivity.class);
		assertEquals(shown.get(1), text(detail, R.id.detail_cnilic_name));
	}

	@Test
	public void cityPopNarrowsToThePickedCityAndAllCitiesWidensAgain() {
		ClinicListActivity list = openList();
		click(list, R.id.clinic_cb1);
		// The city popup's first row widens the list to all cities.
		assertEquals("所有城市", popupRows().get(0));

		choose("上海");
		assertEquals("上海", text(list, R.id.clinic_cb1));
		assertEquals(firstPage(seededNames(SHANGHAI)), names(list));

		click(list, R.id.clinic_cb1);
		choose("所有城市");
		// Compared as sorted lists, so only which clinics fill the first page is checked, not
		// their order.
		assertEquals(sorted(firstPage(seededNames(null))), sorted(names(list)));
	}

	/** The list kept for records (declared, opened by no screen): after a second page, a search and then a city each start again from page 0. */
	@Test
	public void recordListSearchAndCityStartFromTheFirstPage() {
		MyRecordActivity records = launch(MyRecordActivity.class);
		ListView list = records.findViewById(R.id.sort_xlistview);
		// A full first page of StubServer.PAGE rows must arrive before the footer can load more.
		waitFor("the clinics", () -> rows(list) == StubServer.PAGE);
		loadMore(list);
		waitFor("the second page", () -> rows(list) > StubServer.PAGE);
		search(records, "口腔");
		// A search after a second page leaves exactly one page, so the earlier pages were dropped.
		assertEquals(StubServer.PAGE, rows(list));
		// Only membership is checked here, not which matching clinics come first.
		assertTrue(seededNames(null, "口腔").containsAll(column(list, R.id.item_cnilic_name)));

		loadMore(list);
		waitFor("the second page", () -> rows(list) > StubServer.PAGE);
		click(records, R.id.clinic_cb1);
		choose("上海");
		assertEquals("上海", text(records, R.id.clinic_cb1));
		// The search term survives the city change: the rows are exactly the Shanghai clinics
		// whose names contain 口腔.
		assertEquals(sorted(seededNames(SHANGHAI, "口腔")), sorted(column(list, R.id.item_cnilic_name)));
	}

	@Test
	public void sortPopReordersBestRatedFirst() {
		ClinicListActivity list = openList();
		click(list, R.id.clinic_cb2);
		// Only the popup's first two rows are checked.
		assertEquals(List.of("按距离排序", "智能排序"), popupRows().subList(0, 2));

		choose("智能排序");
		assertEquals("智能排序", text(list, R.id.clinic_cb2));
		List<Integer> levels = new ArrayList<>();
		for (String name : names(list)) {
			levels.add(level(name));
		}
		// clinic_level must never increase down the list, and equal levels may appear in any
		// order.
		for (int i = 1; i < levels.size(); i++) {
			assertTrue("best rated first: " + levels, levels.get(i - 1) >= levels.get(i));
		}
	}

	@Test
	public void searchFindsByPartOfTheNameAndNoMatchShowsAnEmptyList() {
		ClinicListActivity list = openList();
		search(list, "口腔");
		List<String> found = names(list);
		assertFalse(found.isEmpty());
		for (String name : found) {
			assertTrue(name, name.contains("口腔"));
		}
		// The search stays within the current city, Beijing, and keeps the nearest-first order.
		assertEquals(firstPage(seededNames(BEIJING, "口腔")), found);

		search(list, "没有这家");
		// With no match the list stays visible but empty, and no toast is raised.
		assertTrue(names(list).isEmpty());
		assertEquals(View.VISIBLE, list.findViewById(R.id.sort_xlistview).getVisibility());
		assertNull(lastToast());
	}

	@Test
	public void theFooterLoadsTheNextPageUntilThereIsNoMore() {
		ClinicListActivity list = openList();
		List<String> first = names(list);
		assertEquals(StubServer.PAGE, first.size());
		// The first page is full, so the footer offers more.
		assertTrue(footerShown(list));

		loadMore(list.findViewById(R.id.sort_xlistview));
		waitFor("the second page", () -> names(list).size() > first.size());
		List<String> all = names(list);
		assertEquals(first, all.subList(0, first.size()));
		// The distinct count equals the seeded Beijing count, so two pages show every Beijing
		// clinic, and the next line rules out repeats.
		assertEquals(seededNames(BEIJING).size(), new HashSet<>(all).size());
		assertEquals(all.size(), new HashSet<>(all).size());
		// Once the server has no more rows, the footer hides and the 暂无更多数据 toast appears.
		assertFalse(footerShown(list));
		assertEquals("暂无更多数据", lastToast());
	}

	@Test
	public void pullingDownReloadsTheFirstPage() {
		ClinicListActivity list = openList();
		// Clinic 1 is copied with a new id and name and a longitude next to the device's 116.4551,
		// so after a reload it is expected at the head of the list.
		JSONObject added = StubServer.copy(server.find("clinics", "id", "1"));
		added.put("id", "99");
		added.put("name", "新开口腔(建国门)");
		added.put("lon", "116.4552");
		server.rows("clinics").add(added);

		ListView lv = list.findViewById(R.id.sort_xlistview);
		// The row is added after the list loaded, so only the downward drag that reloads the list
		// can show it.
		drag(lv, 0, 600);
		waitFor("the new clinic", () -> names(list).contains("新开口腔(建国门)"));
		assertEquals("新开口腔(建国门)", names(list).get(0));
	}

	/****************************** the map ******************************/

	@Test
	public void mapShowsAMarkerPerListedClinicAndATapFillsThePanel() {
		ClinicListActivity list = openList();
		List<String> listed = names(list);
		// rl_right opens the map of the clinics now listed.
		list.findViewById(R.id.rl_right).performClick();
		ClinicMapActivity map = next(list, ClinicMapActivity.class);
		ViewGroup markers = map.findViewById(R.id.clinic_map);
		// There is one text marker per listed clinic, in list order.
		assertEquals(listed, markerNames(markers));
		View panel = map.findViewById(R.id.map_layout_clinic);
		assertEquals(View.GONE, panel.getVisibility());

		markers.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(listed.get(1), text(map, R.id.map_clinic_name));
		ClinicBean bean = server.find("clinics", "name", listed.get(1)).toJavaObject(ClinicBean.class);
		assertEquals("诊所地址: " + bean.address, text(map, R.id.map_clinic_adress));
		// Distance text is whole metres such as 850m, or kilometres with one decimal such as
		// 1.2km.
		assertTrue(text(map, R.id.map_clinic_distance).matches("\\d+m|\\d+\\.\\dkm"));

		panel.performClick();
		ClinicDetailsActivity detail = next(map, ClinicDetailsActivity.class);
		assertEquals(listed.get(1), text(detail, R.id.detail_cnilic_name));
	}

	@Test
	public void theDetailsAddressShowsOneMarkerThatDoesNothing() {
		ClinicDetailsActivity detail = openDetail("阳光口腔(国贸店)");
		click(detail, R.id.details_rl_address);
		ClinicMapActivity map = next(detail, ClinicMapActivity.class);
		ViewGroup markers = map.findViewById(R.id.clinic_map);
		assertEquals(List.of("阳光口腔(国贸店)"), markerNames(markers));
		markers.getChildAt(0).performClick();
		// A marker on the detail's single-clinic map opens no panel.
		assertEquals(View.GONE, map.findViewById(R.id.map_layout_clinic).getVisibility());
	}

	/****************************** the detail ******************************/

	@Test
	public void detailShowsPicturesAndABigOneOpensAtTheTappedPicture() {
		ClinicDetailsActivity detail = openDetail("阳光口腔(国贸店)");
		android.support.v4.view.ViewPager pager = detail.findViewById(R.id.detail_myViewPager).findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// The pager holds three pictures, and its page label counts from 1.
		assertEquals("1/3", text(detail.findViewById(R.id.detail_myViewPager), R.id.tv_pageNum));

		// The page is set without animation, then idle lets the page label update to 2/3.
		pager.setCurrentItem(1, false);
		idle();
		assertEquals("2/3", text(detail.findViewById(R.id.detail_myViewPager), R.id.tv_pageNum));
		// The pager keeps neighbouring pages as children too, so currentPage picks the one
		// actually shown.
		currentPage(pager).performClick();
		BigImgActivity big = next(detail, BigImgActivity.class);
		android.support.v4.view.ViewPager bigPager = big.findViewById(R.id.viewPager).findViewById(R.id.viewpager);
		assertEquals(3, bigPager.getAdapter().getCount());
		// The big viewer opens on the tapped index 1, shown as 2/3, and tapping its picture closes
		// it.
		assertEquals(1, bigPager.getCurrentItem());
		assertEquals("2/3", text(big.findViewById(R.id.viewPager), R.id.tv_pageNum));
		currentPage(bigPager).performClick();
		assertTrue(big.isFinishing());
	}

	@Test
	public void loggedInDetailShowsItemsTheLatestCommentAndAllComments() {
		login("13800000000", "123456");
		ClinicDetailsActivity detail = openDetail("阳光口腔(国贸店)");
		ListView items = detail.findViewById(R.id.mNormalPriceListView);
		waitFor("the items", () -> items.getAdapter().getCount() > 0);
		assertEquals(List.of("洗牙", "补牙", "种植牙"), column(items, R.id.normal_item_name));
		// The 洗牙 price cell starts with 120元; the rest of its text is not checked.
		assertTrue(column(items, R.id.normal_item_price).get(0).startsWith("120元"));
		click(detail, R.id.details_normal_price);
		// Tapping the items header collapses the item list.
		assertEquals(View.GONE, items.getVisibility());

		// The count says three, but the detail shows only the newest comment; all three appear
		// newest first on the comments screen.
		assertEquals("网友评论(3)", text(detail, R.id.detail_clinic_commentNum));
		assertEquals(List.of("第二次来了，依旧满意。"), column(detail.findViewById(R.id.mCommentListView), R.id.comment_tv_content));

		click(detail, R.id.more);
		CommentListActivity comments = next(detail, CommentListActivity.class);
		ListView all = comments.findViewById(R.id.commentlist);
		waitFor("the comments", () -> rows(all) > 0);
		assertEquals(List.of("第二次来了，依旧满意。", "预约方便，不用排队。", "环境很好，医生很耐心。"), column(all, R.id.comment_tv_content));
	}

	@Test
	public void theDentistsButtonListsTheClinicsDentists() {
		ClinicDetailsActivity detail = openDetail("康贝口腔(望京店)");
		click(detail, R.id.doctor);
		DoctorInClinicActivity dentists = next(detail, DoctorInClinicActivity.class);
		ListView lv = dentists.findViewById(R.id.visitdoctor_mListView);
		waitFor("the dentists", () -> rows(lv) > 0);
		// The expected names are the server's dentists with clinicId 2 in table order, which ties
		// 康贝口腔(望京店) to clinic 2.
		List<String> expected = new ArrayList<>();
		for (JSONObject d : server.rows("dentists")) {
			if ("2".equals(d.getString("clinicId"))) {
				expected.add(d.getString("realname"));
			}
		}
		assertEquals(expected, column(lv, R.id.doctor_item_name));

		clickRow(lv, 0);
		// The dentist detail is only inspected through its intent, which carries the DoctorBean
		// under dBean.
		Intent open = shadowOf(dentists).getNextStartedActivity();
		assertEquals(DoctorDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(expected.get(0), ((DoctorBean) open.getSerializableExtra("dBean")).realname);
	}

	@Test
	public void allCommentsLoadMorePagesFromTheFooter() {
		// older comments joining the seeded three: a full page and two more
		for (int i = 1; i < StubServer.PAGE; i++) {
			server.rows("comments").add(new JSONObject(true).fluentPut("id", "c" + i).fluentPut("type", "1").fluentPut("clinicId", "1")
					.fluentPut("uid", "1").fluentPut("userName", "小雨").fluentPut("content", "评论" + i)
					.fluentPut("commentTime", String.format("2020-01-%02d 10:00:00", i)));
		}
		ClinicDetailsActivity detail = openDetail("阳光口腔(国贸店)");
		click(detail, R.id.more);
		CommentListActivity comments = next(detail, CommentListActivity.class);
		ListView all = comments.findViewById(R.id.commentlist);
		// Waits for all loading to finish before the rows are read.
		settle();
		List<String> first = column(all, R.id.comment_tv_content);
		assertEquals(StubServer.PAGE, first.size());
		assertEquals("第二次来了，依旧满意。", first.get(0));

		loadMore(all);
		settle();
		// The second page holds the two oldest comments, 评论2 then 评论1, because comments come
		// newest first.
		assertEquals(List.of("评论2", "评论1"), column(all, R.id.comment_tv_content).subList(StubServer.PAGE, StubServer.PAGE + 2));
		assertEquals("暂无更多数据", lastToast());
	}

	@Test
	public void theItemsScreenBooksOnlyACheckedItem() {
		login("13800000000", "123456");
		ClinicDetailsActivity detail = openDetail("阳光口腔(国贸店)");
		waitFor("the items", () -> ((ListView) detail.findViewById(R.id.mNormalPriceListView)).getAdapter().getCount() > 0);
		click(detail, R.id.bt_order_normal);
		NormalProjectActivity items = next(detail, NormalProjectActivity.class);
		ListView lv = items.findViewById(R.id.mNormalPriceListView);
		assertEquals(List.of("洗牙", "补牙", "种植牙"), column(lv, R.id.normal_item_name));

		// With nothing ticked, the button refuses with a toast and starts nothing.
		click(items, R.id.bt_order);
		assertEquals("请选择预约项目", lastToast());
		lv.getAdapter().getView(1, null, lv).performClick();
		click(items, R.id.bt_order);
		// Row 1, 补牙, was ticked, and the booking intent carries the ticked items as a serialized
		// list under selectedItemList.
		Intent order = shadowOf(items).getNextStartedActivity();
		assertEquals(OrderOKActivity.class.getName(), order.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<NormalBean> picked = (List<NormalBean>) order.getSerializableExtra("selectedItemList");
		assertEquals(1, picked.size());
		assertEquals("补牙", picked.get(0).name);
	}

	@Test
	public void collectingNeedsALoginThenAddsAndRemovesTheFavourite() throws Exception {
		ClinicListActivity list = openList();
		clickRow(list.findViewById(R.id.sort_xlistview), 0);
		// Built by hand with a controller, unlike next, so the test can pause and resume the
		// detail after logging in.
		ActivityController<ClinicDetailsActivity> c = Robolectric.buildActivity(ClinicDetailsActivity.class,
				shadowOf(list).getNextStartedActivity()).setup();
		ClinicDetailsActivity detail = c.get();
		// The clinic id comes from the bean that the list passed under bean.
		String clinicId = ((ClinicBean) detail.getIntent().getSerializableExtra("bean")).id;
		TextView collect = detail.findViewById(R.id.detail_attention);
		// While logged out, the favourite button is hidden, and a special booking leads to the
		// login screen.
		assertEquals(View.GONE, collect.getVisibility());

		click(detail, R.id.bt_order_special);
		LoginActivity login = next(detail, LoginActivity.class);
		login(login, "13800000000", "123456");
		// The collect button appears only after the detail is paused and resumed following the
		// login.
		c.pause().resume();
		waitFor("the collect button", () -> collect.getVisibility() == View.VISIBLE);
		assertEquals("收藏", collect.getText().toString());

		collect.performClick();
		waitFor("collected", () -> "取消收藏".equals(collect.getText().toString()));
		assertEquals("收藏成功", lastToast());
		// favourites asks the server directly, so this check does not rely on the button text.
		assertTrue(favourites("1").contains(clinicId));

		collect.performClick();
		waitFor("uncollected", () -> "收藏".equals(collect.getText().toString()));
		assertEquals("取消收藏成功", lastToast());
		assertFalse(favourites("1").contains(clinicId));
		// After a favourite change, the detail leaves RESULT_OK for its caller.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	/****************************** helpers ******************************/

	/** The clinic list as the home screen's clinic entry opens it, once the city is known. */
	private ClinicListActivity openList() {
		ClinicListActivity list = fromHome(home(), R.id.home_header_rb1, ClinicListActivity.class);
		waitForList(list);
		return list;
	}

	/** A clinic's detail opened from its row of the list. */
	private ClinicDetailsActivity openDetail(String name) {
		ClinicListActivity list = openList();
		// Only clinics on the first page can be opened this way.
		assertTrue(name + " on the first page", names(list).contains(name));
		clickRow(list.findViewById(R.id.sort_xlistview), names(list).indexOf(name));
		return next(list, ClinicDetailsActivity.class);
	}

	private void waitForList(ClinicListActivity list) {
		// The list counts as loaded once its progress bar sort_rl_pb is gone.
		waitFor("the clinic list", () -> list.findViewById(R.id.sort_rl_pb).getVisibility() == View.GONE);
	}

	private static List<String> names(ClinicListActivity list) {
		return column(list.findViewById(R.id.sort_xlistview), R.id.item_cnilic_name);
	}

	private static List<Double> distances(ClinicListActivity list) {
		List<Double> l = new ArrayList<>();
		for (String d : column(list.findViewById(R.id.sort_xlistview), R.id.item_cnilic_distance)) {
			// Text ending in km is scaled by 1000 and other text has its m stripped, so 1.5km
			// gives 1500.0 and 800m gives 800.0 and both units compare.
			l.add(d.endsWith("km") ? Double.parseDouble(d.replace("km", "")) * 1000 : Double.parseDouble(d.replace("m", "")));
		}
		return l;
	}

	private static void assertAscending(List<Double> l) {
		for (int i = 1; i < l.size(); i++) {
			assertTrue("nearest first: " + l, l.get(i - 1) <= l.get(i));
		}
	}

	private static View footer(ClinicListActivity list) {
		ListView lv = list.findViewById(R.id.sort_xlistview);
		// The adapter's last position is read as the load-more footer, whose content view is
		// visible only while more can load.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	private static boolean footerShown(ClinicListActivity list) {
		return footer(list).findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	private static List<String> markerNames(ViewGroup map) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < map.getChildCount(); i++) {
			l.add(((TextView) map.getChildAt(i)).getText().toString());
		}
		return l;
	}

	private static View currentPage(android.support.v4.view.ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The shown page has been laid out and its left edge equals the pager's scroll offset;
			// neighbouring pages sit a page width away.
			if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
				return page;
			}
		}
		throw new AssertionError("no current page");
	}

	/** Seeded clinic names of a region (null: all) containing a part, nearest to the device first. */
	private List<String> seededNames(String city, String... part) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : server.rows("clinics")) {
			// Only the first part is used, and an empty part array matches any name.
			if ((city == null || city.equals(c.getString("city"))) && (part.length == 0 || c.getString("name").contains(part[0]))) {
				l.add(c);
			}
		}
		// Sorted by distance from the device at longitude 116.4551, latitude 39.9120, the same
		// order the list is expected to use.
		l.sort((a, b) -> Double.compare(meters(a), meters(b)));
		List<String> names = new ArrayList<>();
		for (JSONObject c : l) {
			names.add(c.getString("name"));
		}
		return names;
	}

	private static double meters(JSONObject c) {
		return StubServer.distance(116.4551, 39.9120, c.getDoubleValue("lon"), c.getDoubleValue("lat"));
	}

	private static List<String> firstPage(List<String> l) {
		// Math.min keeps short lists whole; the copy lets callers change the result without
		// touching the source list.
		return new ArrayList<>(l.subList(0, Math.min(l.size(), StubServer.PAGE)));
	}

	private static List<String> sorted(List<String> l) {
		List<String> s = new ArrayList<>(l);
		// A null comparator sorts the names by natural String order.
		s.sort(null);
		return s;
	}

	private int level(String name) {
		// getIntValue yields 0 when clinic_level is absent.
		return server.find("clinics", "name", name).getIntValue("clinic_level");
	}

	/** Ids of the clinics in a user's favourites, as the server's favourites list gives them. */
	private List<String> favourites(String uid) throws Exception {
		List<String> l = new ArrayList<>();
		// Asks the favourites endpoint for collectType 1, page 0 only, and gathers each entry's
		// clinicId.
		for (Object o : post("/app/collection/selectCollectByType.do", "uid", uid, "collectType", "1", "page", "0").getJSONArray("collectionList")) {
			l.add(((JSONObject) o).getString("clinicId"));
		}
		return l;
	}
}
