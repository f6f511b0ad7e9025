/*
 * Drives the user centre's list screens against the test server's seeded rows: messages (including
 * transfer messages that can be agreed or refused), favourites on two tabs, coupons split across
 * tabs, and case records with their pictures. Each test logs in first, reaches its screen through
 * userCentre or openMessage, waits for the rows to load, and then compares the columns shown with
 * the server's rows after each action. The helpers find a tab's list by searching the activity's
 * fragments: a favourites tab by its flag field, a coupon tab by its class. The "rules" tests
 * cover answers that the server refuses, and the last test reuses a row view to check that a
 * record with no pictures shows none.
 */
package com.brameria.yayiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.yayiuser.main.activity.CaseManagerActivity;
import com.brameria.yayiuser.main.activity.ClinicDetailsActivity;
import com.brameria.yayiuser.main.activity.DoctorDetailsActivity;
import com.brameria.yayiuser.main.activity.MainActivity;
import com.brameria.yayiuser.main.activity.MsgDetailActivity;
import com.brameria.yayiuser.main.activity.MycollectionActivity;
import com.brameria.yayiuser.main.activity.MycouponActivity;
import com.brameria.yayiuser.main.activity.MymsgActivity;
import com.brameria.yayiuser.main.activity.ScanPicActivity;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.DoctorBean;
import com.brameria.yayiuser.main.fragment.MycollectionFragment;
import com.brameria.yayiuser.main.fragment.MycouponFragment;
import com.brameria.yayiuser.main.fragment.MyfirstcouponFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The user centre's lists: messages (with the transfer message), favourites, coupons, case records. */
public class UserListsTest extends AppTest {

	/**
	 * The tests treat USER as server uid "1", who has seeded orders, messages, favourites, coupons
	 * and case records; FIRST has none of these apart from the first-visit coupon.
	 */
	private static final String USER = "13800000000", FIRST = "13900000000";

	/****************************** jobs ******************************/

	@Test
	public void messagesOfTheUsersOrdersAreListedAndALongPressDeletesOne() throws Exception {
		login(USER, "123456");
		// an order of theirs is cancelled: the server writes them a message
		assertEquals(0, post("/app/appointment/deleteAppointmentByid.do", "uid", "1", "id", "2").getIntValue("errCode"));
		MainActivity main = userCentre();
		click(main, R.id.u_myMsg);
		MymsgActivity msgs = next(main, MymsgActivity.class);
		ListView list = msgs.findViewById(R.id.xListView);
		// Six rows are the five seeded messages plus the one the cancel just created.
		waitFor("the messages", () -> rows(list) == 6);
		assertEquals("我的消息", text(msgs, R.id.tv_title));
		assertEquals(Arrays.asList("您的预约已取消", "您的预约已转诊给赵磊医生", "预约成功，请支付定金", "您的预约已转诊给陈静医生", "您的预约已取消", "欢迎使用"),
				column(list, R.id.tv_mymsg_content));
		assertEquals(Arrays.asList("预约消息", "转诊消息", "预约消息", "转诊消息", "预约消息", "系统消息"), column(list, R.id.tv_mymsg_title));
		// Only the newest message's date is checked, and it must begin with today's date because
		// that message was just created.
		assertTrue(column(list, R.id.tv_mymsg_date).get(0).startsWith(LocalDate.now().toString()));

		// long press the welcome, 确定 in the dialog
		deleteByLongPress(list, 5, "确定要删除该消息吗?");
		assertEquals(5, rows(list));
		// The row deleted at position 5 is the welcome message, and on the server it is message id
		// 3.
		assertNull(server.find("messages", "id", "3"));

		// it stays deleted when the list is pulled down again
		server.find("messages", "id", "2").put("title", "预约成功，请尽快支付定金");
		// Dragging the list down by 600 pixels pulls it to refresh.
		drag(list, 0, 600);
		waitFor("the reloaded messages", () -> column(list, R.id.tv_mymsg_content).contains("预约成功，请尽快支付定金"));
		assertEquals(5, rows(list));
		assertFalse(column(list, R.id.tv_mymsg_content).contains("欢迎使用"));
	}

	@Test
	public void aTransferMessageShowsBothDentistsAndIsAgreed() {
		login(USER, "123456");
		MsgDetailActivity detail = openMessage("您的预约已转诊给陈静医生");
		// The detail loads its order after opening, so the test waits for the new dentist's name
		// before reading the other fields.
		waitFor("the order", () -> "陈静".equals(text(detail, R.id.tv_change_orderdoctor)));
		assertEquals("转诊消息", text(detail, R.id.tv_title));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_mymsg_change).getVisibility());
		assertEquals("小雨", text(detail, R.id.tv_msg_name));
		assertEquals("李明", text(detail, R.id.tv_msg_orderdoctor));
		assertEquals(LocalDate.now().plusDays(2).toString(), text(detail, R.id.tv_msg_orderdate));
		assertEquals("09:00:00", text(detail, R.id.tv_change_ordertime));
		assertEquals("牙齿矫正", text(detail, R.id.tv_change_orderitem));
		assertEquals("阳光口腔(国贸店)", text(detail, R.id.tv_change_noticeplace));

		// the new dentist opens his page
		click(detail, R.id.ll_change_doctor);
		DoctorDetailsActivity dentist = next(detail, DoctorDetailsActivity.class);
		// The dentist page gets the new dentist as the serialized DoctorBean extra "dBean", with
		// id "5".
		DoctorBean d = (DoctorBean) dentist.getIntent().getSerializableExtra("dBean");
		assertEquals("5", d.id);
		assertEquals("陈静", d.realname);

		click(detail, R.id.tv_msg_agree);
		// Agreeing sets order 3 to status 8 and moves it to dentist "5", the dentist it was
		// transferred to.
		waitFor("the agree", () -> server.find("orders", "id", "3").getIntValue("appStatus") == 8);
		assertEquals("5", server.find("orders", "id", "3").getString("dentistId"));
	}

	@Test
	public void favouritesCollectedFromTheDetailsAreListedOnTheirTabsAndOneIsDeleted() {
		login(USER, "123456");
		MainActivity main = home();
		clickRow(main.findViewById(R.id.mClinicListView), 0);
		// The first clinic row on the home list is collected from its detail page; it is clinic
		// "1", as the server check at the end of the test shows.
		collect(next(main, ClinicDetailsActivity.class), R.id.detail_attention);
		clickRow(main.findViewById(R.id.mDoctorListView), 0);
		collect(next(main, DoctorDetailsActivity.class), R.id.detail_doctor_attention);

		// newest first, above the seeded ones
		click(main, R.id.rb3);
		click(main, R.id.u_myFavorite);
		MycollectionActivity favs = next(main, MycollectionActivity.class);
		ListView dentists = collectionList(favs, 0), clinics = collectionList(favs, 1);
		// Each tab holds two rows: the one seeded and the one just collected.
		waitFor("both tabs", () -> rows(dentists) == 2 && rows(clinics) == 2);
		assertEquals(Arrays.asList("李明", "张伟"), column(dentists, R.id.tv_name));
		assertEquals(Arrays.asList("主任医师", "主治医师"), column(dentists, R.id.tv_position));

		click(favs, R.id.rb_hospital);
		// Switching tabs hides the dentist fragment instead of removing it, so its list can still
		// be read afterwards.
		assertTrue(collectionFragment(favs, 0).isHidden());
		assertFalse(collectionFragment(favs, 1).isHidden());
		assertEquals(Arrays.asList("阳光口腔(国贸店)", "康贝口腔(望京店)"), column(clinics, R.id.tv_name));
		assertEquals("地址: 北京市朝阳区建国门外大街1号", column(clinics, R.id.tv_timu).get(0));
		// A distance under a kilometre is shown in metres, as in "576m"; the second clinic is
		// farther away and ends with "km".
		assertEquals("576m", column(clinics, R.id.tv_clinic_distance).get(0));
		assertTrue(column(clinics, R.id.tv_clinic_distance).get(1).endsWith("km"));
		clickRow(clinics, 1);
		ClinicDetailsActivity again = next(favs, ClinicDetailsActivity.class);
		// The second clinic row opens its detail with ClinicBean id "2", the seeded favourite.
		assertEquals("2", ((ClinicBean) again.getIntent().getSerializableExtra("bean")).id);

		// the new dentist: long press, 确定
		click(favs, R.id.rb_doctor);
		deleteByLongPress(dentists, 0, "确定要删除该收藏吗?");
		assertEquals(Arrays.asList("张伟"), column(dentists, R.id.tv_name));
		// Each list reads the server's rows in the order they were stored: dentist "3" is left
		// after the delete, and clinic "1", added just now, comes after the seeded "2", although
		// the screen shows it first.
		assertEquals(Arrays.asList("3"), collected("1", "0", "dentistId"));
		assertEquals(Arrays.asList("2", "1"), collected("1", "1", "clinicId"));
	}

	/** With more favourites than a page, a return from a detail starts again from the first page. */
	@Test
	public void favouritesReloadFromTheFirstPageAfterADetail() {
		login(USER, "123456");
		MainActivity main = userCentre();
		// With these ten rows uid 1 has eleven favourite dentists, so the first page holds ten and
		// loadMore brings the eleventh.
		collectTenMoreDentists();
		click(main, R.id.u_myFavorite);
		MycollectionActivity favs = next(main, MycollectionActivity.class);
		ListView dentists = collectionList(favs, 0);
		waitFor("the first page", () -> rows(dentists) == 10);
		loadMore(dentists);
		waitFor("the second page", () -> rows(dentists) == 11);

		clickRow(dentists, 0);
		// A cancelled return from the dentist's detail is delivered by hand, and the screen is
		// expected to reload.
		shadowOf(favs).receiveResult(shadowOf(favs).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		settle();
		assertEquals(10, rows(dentists));
		// Ten distinct names after the reload show that page one replaced the list instead of
		// being added to the eleven rows already there.
		assertEquals(10, new HashSet<>(column(dentists, R.id.tv_name)).size());
	}

	@Test
	public void couponTabsSplitTheSeededCouponsAsTheServerRules() {
		login(USER, "123456");
		MainActivity main = userCentre();
		click(main, R.id.u_myCoupon);
		MycouponActivity coupons = next(main, MycouponActivity.class);
		// The usable coupons have their own list, xListView_keyong, inside the first tab's view,
		// and they are counted through its adapter.
		ListView first = couponList(coupons, MyfirstcouponFragment.class), usable = first.findViewById(R.id.xListView_keyong),
				used = couponList(coupons, MycouponFragment.class);
		waitFor("the coupons", () -> usable.getAdapter().getCount() == 2 && rows(first) == 1 && rows(used) == 2);
		// usable now (newest first): the money coupon 2, the first-visit coupon 1; under them the overdue 6
		assertEquals(Arrays.asList("20", ""), column(usable, R.id.tv_price));
		assertEquals(View.VISIBLE, row(usable, 1).findViewById(R.id.ll_myfirstcoupon).getVisibility());
		// Only the second row, the first-visit coupon, is checked; it started ten days ago.
		assertEquals(Arrays.asList(day(-10)), column(usable, R.id.tv_start).subList(1, 2));
		assertEquals(Arrays.asList("15"), column(first, R.id.tv_price));
		// the second tab: used by its flag (3) and named by an order (5)
		click(coupons, R.id.rb_coupon);
		assertFalse(couponFragment(coupons, MycouponFragment.class).isHidden());
		assertEquals(Arrays.asList("10", "30"), column(used, R.id.tv_price));
		// The used tab lists the coupons that started 20 days ago and 60 days ago, in that order.
		assertEquals(Arrays.asList(day(-20), day(-60)), column(used, R.id.tv_start_date));
	}

	@Test
	public void caseRecordsShowTheirPicturesAndAPictureOpensTheViewer() {
		login(USER, "123456");
		MainActivity main = userCentre();
		click(main, R.id.u_caseHistory);
		CaseManagerActivity cases = next(main, CaseManagerActivity.class);
		ListView list = cases.findViewById(R.id.xListView);
		waitFor("the case records", () -> rows(list) == 2);
		assertEquals(Arrays.asList("牙齿矫正", "洗牙"), column(list, R.id.tv_item));
		assertEquals(Arrays.asList(day(-5), day(-30)), column(list, R.id.tv_time));
		assertEquals(Arrays.asList("下前牙拥挤", "牙龈偶尔出血"), column(list, R.id.tv_descrip));

		// The second record has two pictures and the first has one, as the two counts below show.
		GridView pictures = row(list, 1).findViewById(R.id.gv_descrip_photo);
		assertEquals(2, pictures.getAdapter().getCount());
		assertEquals(1, ((GridView) row(list, 0).findViewById(R.id.gv_descrip_photo)).getAdapter().getCount());
		// Clicking the picture at position 1 opens the viewer on it, shown 1-based as "2/2".
		pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
		ScanPicActivity pic = next(cases, ScanPicActivity.class);
		assertEquals("2/2", text(pic, R.id.tv_pageNum));
		// The viewer gets every picture of the record joined by commas, so it can page through
		// them.
		assertEquals("/img/case1_1.png,/img/case1_2.png", pic.getIntent().getStringExtra("img"));
	}

	@Test
	public void aUserWithNoneSeesEmptyListsNotErrors() {
		login(FIRST, "123456");
		MainActivity main = userCentre();
		// The server error text is taken from resources so the last assertion can check that no
		// load ended with it.
		String error = app.getString(R.string.server_error);

		click(main, R.id.u_myMsg);
		MymsgActivity msgs = next(main, MymsgActivity.class);
		settle();
		assertEquals(0, rows(msgs.findViewById(R.id.xListView)));
		assertEquals("暂无更多数据", lastToast());
		// Even when a list is empty, the progress dialog that was shown for the load must be
		// closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		click(main, R.id.u_myFavorite);
		MycollectionActivity favs = next(main, MycollectionActivity.class);
		settle();
		assertEquals(0, rows(collectionList(favs, 0)));
		assertEquals(0, rows(collectionList(favs, 1)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		click(main, R.id.u_caseHistory);
		CaseManagerActivity cases = next(main, CaseManagerActivity.class);
		settle();
		assertEquals(0, rows(cases.findViewById(R.id.xListView)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// coupons: only their first-visit coupon, usable; nothing overdue or used
		click(main, R.id.u_myCoupon);
		MycouponActivity coupons = next(main, MycouponActivity.class);
		settle();
		ListView first = couponList(coupons, MyfirstcouponFragment.class);
		// Even a user with nothing else has one usable first-visit coupon.
		assertEquals(1, ((ListView) first.findViewById(R.id.xListView_keyong)).getAdapter().getCount());
		assertEquals(0, rows(first));
		assertEquals(0, rows(couponList(coupons, MycouponFragment.class)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Only the last toast is compared with the server error.
		assertNotEquals(error, lastToast());
	}

	/****************************** rules ******************************/

	@Test
	public void refusingATransferFreesItsPeriodAndASecondAnswerIsRefused() {
		login(USER, "123456");
		MsgDetailActivity detail = openMessage("您的预约已转诊给赵磊医生");
		waitFor("the order", () -> "赵磊".equals(text(detail, R.id.tv_change_orderdoctor)));
		click(detail, R.id.tv_msg_refuse);
		// Refusing sets status 9, keeps dentist "4", and sets permit 0 on arrangement 14, so that
		// period can be booked again.
		waitFor("the refuse", () -> server.find("orders", "id", "7").getIntValue("appStatus") == 9);
		assertEquals("4", server.find("orders", "id", "7").getString("dentistId"));
		assertEquals(0, server.find("arrangements", "id", "14").getIntValue("permit"));

		// A second answer to the same transfer is refused with a toast, and the status stays 9.
		click(detail, R.id.tv_msg_agree);
		settle();
		assertEquals("该预约没有待确认的转诊", lastToast());
		assertEquals(9, server.find("orders", "id", "7").getIntValue("appStatus"));
	}

	@Test
	public void aMessageWhoseOrderIsGoneSaysSoAndClosesItsProgress() {
		login(USER, "123456");
		// Order 3 is removed on the server before its transfer message is opened.
		server.rows("orders").remove(server.find("orders", "id", "3"));
		openMessage("您的预约已转诊给陈静医生");
		settle();
		assertEquals("订单不存在", lastToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/****************************** helpers ******************************/

	/** The main screen on its user centre tab (a user is logged in). */
	private MainActivity userCentre() {
		MainActivity main = home();
		click(main, R.id.rb3);
		// If the login had not held, the logged-in rows would not be visible, so this fails before
		// the test goes further.
		assertEquals(View.VISIBLE, main.findViewById(R.id.u_myMsg).getVisibility());
		return main;
	}

	/** Opens my messages and taps the message that reads content. */
	private MsgDetailActivity openMessage(String content) {
		MainActivity main = userCentre();
		click(main, R.id.u_myMsg);
		MymsgActivity msgs = next(main, MymsgActivity.class);
		ListView list = msgs.findViewById(R.id.xListView);
		waitFor("the messages", () -> rows(list) > 0);
		// indexOf gives -1 when no row reads content, so content must match a row's text exactly.
		clickRow(list, column(list, R.id.tv_mymsg_content).indexOf(content));
		return next(msgs, MsgDetailActivity.class);
	}

	/** On a detail, once loaded and not yet collected, taps 收藏 and waits for it to turn into 取消收藏. */
	private void collect(Activity detail, int button) {
		// The detail must have finished loading and show "收藏" before the tap; tapping a detail
		// that is already collected would remove it instead.
		settle();
		assertEquals("收藏", text(detail, button));
		click(detail, button);
		waitFor("the collect", () -> "取消收藏".equals(text(detail, button)));
	}

	/** The list of a favourites tab: 0 dentists, 1 clinics. */
	private static ListView collectionList(FragmentActivity a, int flag) {
		return collectionFragment(a, flag).getView().findViewById(R.id.xListView);
	}

	private static Fragment collectionFragment(FragmentActivity a, int flag) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// The cast expects every fragment on the screen to be a MycollectionFragment; flag 0
			// is dentists and 1 is clinics.
			if (((MycollectionFragment) f).flag == flag) {
				return f;
			}
		}
		throw new AssertionError("no tab " + flag);
	}

	private static ListView couponList(FragmentActivity a, Class<? extends Fragment> tab) {
		return couponFragment(a, tab).getView().findViewById(R.id.xListView);
	}

	private static Fragment couponFragment(FragmentActivity a, Class<? extends Fragment> tab) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// isInstance also matches subclasses, so the first fragment of that class or a
			// subclass is returned.
			if (tab.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no tab " + tab.getSimpleName());
	}

	private static String day(int days) {
		// LocalDate.toString gives the ISO form yyyy-mm-dd, which is how the screens print dates;
		// day(-10) is ten days ago.
		return LocalDate.now().plusDays(days).toString();
	}

	/** Ten more favourite dentists of user 1 (4 to 13), older than the seeded one. */
	private void collectTenMoreDentists() {
		// i runs from 4 to 13, which gives ten rows c4 to c13 collected 14 to 23 days ago, all
		// before the seeded dentist.
		for (int i = 4; i <= 13; i++) {
			server.rows("collections").add(new JSONObject().fluentPut("id", "c" + i).fluentPut("uid", "1").fluentPut("collectType", "0")
					.fluentPut("dentistId", String.valueOf(i)).fluentPut("collectTime", day(-10 - i) + " 12:00:00"));
		}
	}

	/** The ids of a user's collections of a type, as the server holds them. */
	private List<String> collected(String uid, String type, String key) {
		// The ids are kept in the order the server stores its rows, not in the order the screen
		// shows them.
		List<String> l = new ArrayList<>();
		for (JSONObject c : server.rows("collections")) {
			if (uid.equals(c.getString("uid")) && type.equals(c.getString("collectType"))) {
				l.add(c.getString(key));
			}
		}
		return l;
	}

	/** A case record without pictures, in a row that showed another record's pictures, shows none. */
	@Test
	public void aCaseRecordWithoutPicturesShowsNoneInARecycledRow() {
		// Case 2 loses its pictures before the login, so the list loads without them.
		server.find("cases", "id", "2").put("sickImgs", "");
		login(USER, "123456");
		MainActivity main = userCentre();
		click(main, R.id.u_caseHistory);
		CaseManagerActivity cases = next(main, CaseManagerActivity.class);
		ListView list = cases.findViewById(R.id.xListView);
		waitFor("the case records", () -> rows(list) == 2);
		// Header views come before the records in the adapter, so record positions are offset by
		// h.
		int h = list.getHeaderViewsCount();
		// Row h+1 is case 1, whose two pictures fill the grid of the view built here.
		View recycled = list.getAdapter().getView(h + 1, null, list);
		// That same view is then reused for row h, case 2, so any grid adapter left from case 1
		// would still be in it.
		list.getAdapter().getView(h, recycled, list);
		assertEquals("牙齿矫正", text(recycled, R.id.tv_item));
		assertNull(((GridView) recycled.findViewById(R.id.gv_descrip_photo)).getAdapter());
	}
}
