/*
 * Drives the booking screens end to end under Robolectric against the in-process stub server. Each
 * test logs in and walks from the home screen through a clinic or dentist detail to a booking
 * screen. It fills in the date, coupon, clinic or item by taking the intent the booking screen
 * started for a result, launching that picker itself and handing the picker's result intent back.
 * It then submits and checks both the row written to the server's orders table and the new row on
 * the main screen's orders tab. The helpers at the end repeat that round trip for the schedule and
 * the items list.
 */
package com.brameria.yayiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.yayiuser.main.activity.ChuzhenSplashActivity;
import com.brameria.yayiuser.main.activity.ClinicDetailsActivity;
import com.brameria.yayiuser.main.activity.ClinicListActivity;
import com.brameria.yayiuser.main.activity.DateForDoctorActivity;
import com.brameria.yayiuser.main.activity.MainActivity;
import com.brameria.yayiuser.main.activity.NormalProjectActivity;
import com.brameria.yayiuser.main.activity.OrderOKActivity;
import com.brameria.yayiuser.main.activity.OrderOKFirstActivity;
import com.brameria.yayiuser.main.activity.OrderingDetailActivity;
import com.brameria.yayiuser.main.activity.ProtocolActivity;
import com.brameria.yayiuser.main.activity.ScanPicActivity;
import com.brameria.yayiuser.main.activity.SelectDollarActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Booking: a first visit from a clinic, a follow-up with a dentist, and the orders tab they open. */
public class BookingTest extends AppTest {

	/****************************** a first visit ******************************/

	@Test
	public void firstVisitIsBookedAtAClinicAndListedInTheOrdersTab() {
		// This account is expected to land on the first-visit splash after login, and next asserts
		// that screen was started before the test goes home.
		next(login("13900000000", "123456"), ChuzhenSplashActivity.class);
		MainActivity main = home();
		OrderOKFirstActivity first = firstBooking(main);
		// Kept so it can be compared later with the clinic name on the orders tab row.
		String clinic = text(first, R.id.order_clinic_name);

		LocalDate tomorrow = LocalDate.now().plusDays(1);
		// Period 0 is tomorrow's first slot, and only the date prefix before the space is checked
		// here.
		pickDate(first, tomorrow, 0);
		assertTrue(text(first, R.id.order_tv_time).startsWith(tomorrow + " "));

		click(first, R.id.order_rl_selectFirstDollar);
		// The coupon screen was started for a result, so its intent is popped here and reused when
		// the result is delivered by hand.
		Intent asked = asked(first);
		SelectDollarActivity dollars = launch(SelectDollarActivity.class, asked);
		ListView coupons = dollars.findViewById(R.id.xListView_keyong);
		// The seeded data gives this account exactly one usable coupon, and tapping it finishes
		// the picker with that choice.
		waitFor("the usable coupons", () -> rows(coupons) == 1);
		clickRow(coupons, 0);
		assertTrue(dollars.isFinishing());
		// The picker's result is not routed back on its own; without this call the coupon label
		// would not change.
		shadowOf(first).receiveResult(asked, Activity.RESULT_OK, shadowOf(dollars).getResultIntent());
		assertEquals("已选择初诊券", text(first, R.id.tv_coupon));

		click(first, R.id.tv_protocol);
		ProtocolActivity protocol = next(first, ProtocolActivity.class);
		assertFalse(text(protocol, R.id.protocol_tv_content).isEmpty());

		((CheckBox) first.findViewById(R.id.orderok_checkbox)).setChecked(true);
		// Submitting posts the order, and the server-side checks come after the notice dialog
		// appears.
		click(first, R.id.bt_order);
		Dialog notice = dialog("the booking's notice");
		assertTrue(((TextView) notice.findViewById(R.id.message)).getText().toString().contains("未收到诊所或医生的回复,订单自动取消"));
		// Orders are appended, so the last row is the one this booking just wrote.
		JSONObject order = server.rows("orders").get(server.rows("orders").size() - 1);
		assertEquals("2", order.getString("uid"));
		// isFirstAppt is 0 for this first visit and 1 for the follow-up booking below; couponId 4
		// is the coupon picked above.
		assertEquals("0", order.getString("isFirstAppt"));
		assertEquals("4", order.getString("couponId"));
		// Booking a first visit also sets the user's medicalRecord to 1 on the server.
		assertEquals(1, server.find("users", "uid", "2").getIntValue("medicalRecord"));

		// Confirming the notice finishes the booking screen and leaves the main screen on its
		// second tab, the orders list.
		ok(notice);
		assertTrue(first.isFinishing());
		assertTrue(checked(main, R.id.rb2));
		ListView list = main.findViewById(R.id.mListView);
		waitFor("the new order listed", () -> rows(list) == 1);
		View row = row(list, 0);
		assertEquals("初诊", text(row, R.id.ordering_type));
		assertEquals(clinic, text(row, R.id.ordering_cnilic_name));

		row.performClick();
		OrderingDetailActivity detail = next(main, OrderingDetailActivity.class);
		// The detail loads its order asynchronously; a pending 正在预约 order offers cancel and hides
		// the confirm button.
		waitFor("the order", () -> "正在预约".equals(text(detail, R.id.ordering_details_status)));
		assertEquals("初诊", text(detail, R.id.ordering_details_type));
		assertEquals(order.getString("treatment_time"), text(detail, R.id.ordering_details_gotime));
		assertEquals("取消预约", text(detail, R.id.bt_cancel));
		assertEquals(View.GONE, detail.findViewById(R.id.bt_ok).getVisibility());
	}

	/****************************** a follow-up ******************************/

	@Test
	public void followUpIsBookedWithADentistAnItemADateAndACoupon() {
		login("13800000000", "123456");
		MainActivity main = home();
		// Books 洗牙 from dentist 李明's detail; the clinic row stays visible because this booking
		// still needs a clinic, as the refusal test shows.
		OrderOKActivity order = book(expertDetail(main, "李明"), "洗牙");
		assertEquals("洗牙", text(order, R.id.order_tv_project));
		assertEquals(View.VISIBLE, order.findViewById(R.id.order_rl_clinic).getVisibility());

		// the newest case record goes with the order; its picture opens large
		waitFor("the case record", () -> order.findViewById(R.id.caseUI).getVisibility() == View.VISIBLE);
		assertEquals("牙齿矫正", text(order, R.id.tv_item));
		GridView pictures = order.findViewById(R.id.gv_descrip_photo);
		assertEquals(1, pictures.getAdapter().getCount());
		// The item view is built from the adapter so the click works without the grid having laid
		// out its children.
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		ScanPicActivity pic = next(order, ScanPicActivity.class);
		assertEquals("1/1", text(pic, R.id.tv_pageNum));

		// the clinic: picked from the clinic list through its detail
		click(order, R.id.order_rl_clinic);
		Intent askedClinic = asked(order);
		ClinicListActivity list = launch(ClinicListActivity.class, askedClinic);
		ListView clinics = list.findViewById(R.id.sort_xlistview);
		waitFor("the clinics", () -> rows(clinics) > 0);
		// Picked by name rather than position because the list order follows distance.
		clickRow(clinics, column(clinics, R.id.item_cnilic_name).indexOf("阳光口腔(国贸店)"));
		Intent askedDetail = asked(list);
		ClinicDetailsActivity detail = launch(ClinicDetailsActivity.class, askedDetail);
		click(detail, R.id.bt_first_choose);
		assertTrue(detail.isFinishing());
		// The results are unwound innermost first, so the list has its result intent set before
		// that intent is passed on to the order.
		shadowOf(list).receiveResult(askedDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertTrue(list.isFinishing());
		shadowOf(order).receiveResult(askedClinic, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("阳光口腔(国贸店)", text(order, R.id.order_tv_clinic));

		LocalDate tomorrow = LocalDate.now().plusDays(1);
		// Period 2 is the third slot of the dentist's day, shown as 14:00-15:00 and stored below
		// as 14:00:00 with arrangement 3.
		pickDate(order, tomorrow, 2);
		assertEquals(tomorrow + " 14:00-15:00", text(order, R.id.order_tv_time));

		click(order, R.id.order_rl_selectDollar);
		Intent askedCoupon = asked(order);
		SelectDollarActivity dollars = launch(SelectDollarActivity.class, askedCoupon);
		ListView coupons = dollars.findViewById(R.id.xListView_keyong);
		waitFor("the usable coupons", () -> rows(coupons) == 2);
		// Of the two usable coupons, the one whose price cell reads 20 is chosen.
		clickRow(coupons, column(coupons, R.id.tv_price).indexOf("20"));
		shadowOf(order).receiveResult(askedCoupon, Activity.RESULT_OK, shadowOf(dollars).getResultIntent());
		assertEquals("已选择优惠劵,价值:20", text(order, R.id.tv_coupon));
		// The deposit shown is down_pay less the coupon, 300 - 20 = 280.0, while the server row
		// keeps the full 300.
		assertEquals("支付定金￥280.0", text(order, R.id.tv_fee));

		((CheckBox) order.findViewById(R.id.orderok_checkbox)).setChecked(true);
		click(order, R.id.bt_order);
		Dialog notice = dialog("the booking's notice");
		JSONObject o = server.rows("orders").get(server.rows("orders").size() - 1);
		assertEquals("1", o.getString("uid"));
		assertEquals("1", o.getString("dentistId"));
		assertEquals("1", o.getString("clinicId"));
		assertEquals("1", o.getString("isFirstAppt"));
		assertEquals("2", o.getString("appType"));
		assertEquals("洗牙", o.getString("appItem"));
		// arrId 3 is the arrangement for the picked period, and the booking sets its permit to 1.
		assertEquals("3", o.getString("arrId"));
		assertEquals("2", o.getString("medical_record_id"));
		assertEquals("2", o.getString("couponId"));
		assertEquals("300", o.getString("down_pay"));
		assertEquals(tomorrow + " 14:00:00", o.getString("treatment_time"));
		assertEquals(1, server.find("arrangements", "id", "3").getIntValue("permit"));

		ok(notice);
		assertTrue(checked(main, R.id.rb2));
		ListView listed = main.findViewById(R.id.mListView);
		// The tab may already hold older orders, so the new row is found by its appTime instead of
		// being assumed first.
		waitFor("the new order listed", () -> column(listed, R.id.ordering_time).contains(o.getString("appTime")));
		View row = row(listed, column(listed, R.id.ordering_time).indexOf(o.getString("appTime")));
		assertEquals("专家项目", text(row, R.id.ordering_type));

		// the coupon is no longer offered
		SelectDollarActivity again = launch(SelectDollarActivity.class, askedCoupon);
		ListView left = again.findViewById(R.id.xListView_keyong);
		// One usable coupon remains, and its row shows the first-visit coupon layout.
		waitFor("the usable coupons", () -> rows(left) == 1);
		assertEquals(View.VISIBLE, row(left, 0).findViewById(R.id.ll_myfirstcoupon).getVisibility());
	}

	/** A clinic's regular item: picked on the items screen (again from the booking), a time in the clinic's hours, no period. */
	@Test
	public void regularItemIsBookedAtAClinicInItsHours() {
		login("13800000000", "123456");
		MainActivity main = home();
		// Here the clinic list is reached from the home header's clinic entry, not from the
		// first-visit entry.
		ClinicListActivity list = fromHome(main, R.id.home_header_rb1, ClinicListActivity.class);
		ListView clinics = list.findViewById(R.id.sort_xlistview);
		waitFor("the clinics", () -> column(clinics, R.id.item_cnilic_name).contains("阳光口腔(国贸店)"));
		clickRow(clinics, column(clinics, R.id.item_cnilic_name).indexOf("阳光口腔(国贸店)"));
		ClinicDetailsActivity detail = next(list, ClinicDetailsActivity.class);
		// The test waits for the clinic's items to load before opening the items screen.
		waitFor("the items", () -> ((ListView) detail.findViewById(R.id.mNormalPriceListView)).getAdapter().getCount() > 0);
		click(detail, R.id.bt_order_normal);
		NormalProjectActivity items = next(detail, NormalProjectActivity.class);
		tick((ListView) items.findViewById(R.id.mNormalPriceListView), "补牙");
		click(items, R.id.bt_order);
		OrderOKActivity order = next(items, OrderOKActivity.class);
		assertEquals("补牙", text(order, R.id.order_tv_project));
		// A regular item booking has no case record, so that section is gone.
		assertEquals(View.GONE, order.findViewById(R.id.order_ll_case).getVisibility());

		// Tapping the item row reopens the items screen for a result, which changes the pick from
		// 补牙 to 洗牙.
		click(order, R.id.order_rl_project);
		Intent asked = asked(order);
		NormalProjectActivity again = launch(NormalProjectActivity.class, asked);
		tick((ListView) again.findViewById(R.id.mNormalPriceListView), "洗牙");
		click(again, R.id.bt_order);
		assertTrue(again.isFinishing());
		shadowOf(order).receiveResult(asked, Activity.RESULT_OK, shadowOf(again).getResultIntent());
		assertEquals("洗牙", text(order, R.id.order_tv_project));

		LocalDate tomorrow = LocalDate.now().plusDays(1);
		pickDate(order, tomorrow, 0);
		// A slot in clinic hours shows a single start time, 09:00:00 for period 0, not the range a
		// dentist's period shows.
		assertEquals(tomorrow + " 09:00:00", text(order, R.id.order_tv_time));
		// Deposit 50.0 matches down_pay 50 because no coupon is applied.
		assertEquals("支付定金￥50.0", text(order, R.id.tv_fee));
		((CheckBox) order.findViewById(R.id.orderok_checkbox)).setChecked(true);
		click(order, R.id.bt_order);
		ok(dialog("the booking's notice"));
		JSONObject o = server.rows("orders").get(server.rows("orders").size() - 1);
		// appType 0 marks a regular item, against 2 for the dentist booking, and the dentist,
		// arrangement and case fields stay unset.
		assertEquals("0", o.getString("appType"));
		assertEquals("洗牙", o.getString("appItem"));
		assertEquals("50", o.getString("down_pay"));
		assertEquals(tomorrow + " 09:00:00", o.getString("treatment_time"));
		assertNull(o.getString("dentistId"));
		assertNull(o.getString("arrId"));
		assertNull(o.getString("medical_record_id"));
		assertTrue(checked(main, R.id.rb2));
		ListView listed = main.findViewById(R.id.mListView);
		waitFor("the new order listed", () -> column(listed, R.id.ordering_time).contains(o.getString("appTime")));
		assertEquals("常规项目", text(row(listed, column(listed, R.id.ordering_time).indexOf(o.getString("appTime"))), R.id.ordering_type));
	}

	/****************************** what the screens refuse ******************************/

	@Test
	public void bookingScreensRefuseWhatIsMissingWithTheirOwnMessages() {
		// The order count is taken first so the end of the test can prove that none of the refused
		// submits wrote a row.
		int orders = server.rows("orders").size();
		next(login("13900000000", "123456"), ChuzhenSplashActivity.class);
		OrderOKFirstActivity first = firstBooking(home());
		((CheckBox) first.findViewById(R.id.orderok_checkbox)).setChecked(true);
		// The first-visit screen checks the time before the agreement box, so with the box ticked
		// the time message comes first.
		click(first, R.id.bt_order);
		assertEquals("请选择时间", lastToast());
		pickDate(first, LocalDate.now().plusDays(1), 0);
		((CheckBox) first.findViewById(R.id.orderok_checkbox)).setChecked(false);
		click(first, R.id.bt_order);
		assertEquals("请勾选同意协议", lastToast());

		login("13800000000", "123456");
		OrderOKActivity order = book(expertDetail(home(), "李明"), "洗牙");
		click(order, R.id.bt_order);
		// The follow-up screen checks in another order and with other wording: agreement first,
		// then time, then clinic.
		assertEquals("请阅读协议并同意后在提交", lastToast());
		((CheckBox) order.findViewById(R.id.orderok_checkbox)).setChecked(true);
		click(order, R.id.bt_order);
		assertEquals("请选择预约时间", lastToast());
		pickDate(order, LocalDate.now().plusDays(1), 0);
		click(order, R.id.bt_order);
		assertEquals("请选择诊所", lastToast());

		// Letting pending work run ensures that any late request or dialog would show up before
		// the final checks.
		idle();
		assertEquals(orders, server.rows("orders").size());
		assertNull(ShadowDialog.getLatestDialog());
	}

	/****************************** helpers ******************************/

	/** The screen that `from` started for a result last (taken off both of Robolectric's lists of started screens). */
	private static Intent asked(Activity from) {
		// Robolectric records a result start in both lists, and the equality check confirms the
		// two lists were in step.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(intent, shadowOf(from).getNextStartedActivity());
		return intent;
	}

	/** Taps the row of an items list that names the item. */
	private static void tick(ListView lv, String item) {
		// indexOf gives -1 when no row names the item, and the assert then reports the item's
		// name.
		int i = column(lv, R.id.normal_item_name).indexOf(item);
		assertTrue(item, i >= 0);
		lv.getAdapter().getView(i, null, lv).performClick();
	}

	/** The home screen's first-visit entry, its first clinic, and that clinic's 预约初诊. */
	private OrderOKFirstActivity firstBooking(MainActivity main) {
		// Any clinic offers a first visit, so row 0 is taken once the list has loaded.
		ClinicListActivity list = fromHome(main, R.id.rl_firstNeed, ClinicListActivity.class);
		ListView clinics = list.findViewById(R.id.sort_xlistview);
		waitFor("the clinics", () -> rows(clinics) > 0);
		clickRow(clinics, 0);
		ClinicDetailsActivity detail = next(list, ClinicDetailsActivity.class);
		click(detail, R.id.bt_first_choose);
		return next(detail, OrderOKFirstActivity.class);
	}

	/** Opens the schedule from a booking screen, picks the day's nth period and hands the choice back. */
	private void pickDate(Activity order, LocalDate day, int period) {
		click(order, R.id.order_rl_time);
		Intent asked = asked(order);
		DateForDoctorActivity date = launch(DateForDoctorActivity.class, asked);
		tapDay(date, day); // after today's periods, as a user sees them before tapping a day
		GridView grid = date.findViewById(R.id.gridView);
		// The grid must show more than period cells so that getChildAt(period) exists; for
		// example, period 2 needs at least three cells.
		waitFor("the day's periods", () -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() > period);
		((CheckBox) grid.getChildAt(period).findViewById(R.id.ct_gv_it_seat)).performClick();
		// Ticking a seat finishes the schedule screen with its choice, which is then delivered to
		// the booking screen.
		assertTrue(date.isFinishing());
		shadowOf(order).receiveResult(asked, Activity.RESULT_OK, shadowOf(date).getResultIntent());
	}
}
