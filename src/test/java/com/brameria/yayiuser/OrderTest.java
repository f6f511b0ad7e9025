/*
 * Drives the orders tab, order detail screens, payment, comments and the user centre's order
 * history against the backend's seeded orders for user 1. Most tests enter through ordersTab and
 * find an order's row with shown(), which maps each row's appTime back to an order id. They open
 * the detail with open(), confirm an action through a dialog, then check both the screen and the
 * changed server rows. Expected orders of ids are the sequence each page lists, so changing seeded
 * times or statuses changes these lists.
 */
package com.brameria.yayiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.brameria.yayiuser.main.activity.ClinicDetailsActivity;
import com.brameria.yayiuser.main.activity.CommentClinicActivity;
import com.brameria.yayiuser.main.activity.CommentDentistActivity;
import com.brameria.yayiuser.main.activity.DoctorDetailsActivity;
import com.brameria.yayiuser.main.activity.MainActivity;
import com.brameria.yayiuser.main.activity.MyorderActivity;
import com.brameria.yayiuser.main.activity.OrderDetailActivity;
import com.brameria.yayiuser.main.activity.OrderingDetailActivity;
import com.brameria.yayiuser.main.activity.PayActivity;
import com.brameria.yayiuser.main.activity.ScanPicActivity;
import com.brameria.yayiuser.receiver.CommonReceiver;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * Orders: the orders tab's three lists, an order's detail (cancel, delete, transfer, confirm, pay),
 * the finished order's detail with its comments, and the order history.
 * Seeded orders of user 1: 2 booked, 3 and 7 transfers waiting, 4 payable, 8 arrived, 1 and 6 finished, 5 cancelled.
 */
public class OrderTest extends AppTest {

	/** The billing stand-ins keep what they were last handed for the whole process. */
	@Before
	public void forgetPayments() {
		// Both fields are static. A value left by an earlier test would satisfy the != null waits
		// in the payment test at once.
		PayTask.lastOrderInfo = null;
		WXAPIFactory.lastReq = null;
	}

	/****************************** the orders tab ******************************/

	@Test
	public void ordersTabListsEachStatusOnItsOwnPage() {
		MainActivity main = ordersTab();
		assertEquals("我的预约", text(main, R.id.tv_title));
		// Each rb button switches the page, and list(main) is reread inside every wait, so the
		// waits hold until the new page's rows arrive.
		assertEquals(Arrays.asList("2", "7", "3"), shown(main));
		click(main, R.id.myOrder_rb2);
		waitFor("the booked ones", () -> shown(main).equals(Arrays.asList("4", "8")));
		click(main, R.id.myOrder_rb3);
		waitFor("the history", () -> shown(main).equals(Arrays.asList("6", "5", "1")));
		click(main, R.id.myOrder_rb1);
		// Back on the first page, its rows are asserted at once with no wait, so they must already
		// show when the click returns.
		assertEquals(Arrays.asList("2", "7", "3"), shown(main));
		assertTrue(checked(main, R.id.myOrder_rb1));
	}

	@Test
	public void ordersTabPagesAndPullingDownReloads() {
		MainActivity main = ordersTab();
		// ten more orders being booked, older than the seeded ones
		for (int i = 0; i < 10; i++) {
			// Each copy of order 2 gets id 90 to 99 and an appTime one day earlier than the
			// previous copy, i.e. 20 - i. That keeps all of them on the first page's status,
			// listed after the seeded three.
			server.rows("orders").add(JSONObject.parseObject(server.find("orders", "id", "2").toJSONString())
					.fluentPut("id", "9" + i).fluentPut("appTime", String.format("2020-01-%02d 10:00:00", 20 - i)));
		}
		ListView list = list(main);
		// Dragging the list down 600 pixels reloads from the first page. StubServer.PAGE is the
		// page size, 10 as the asserted ids show.
		drag(list, 0, 600);
		waitFor("the first page again", () -> rows(list(main)) == StubServer.PAGE);
		assertEquals(Arrays.asList("2", "7", "3", "90", "91", "92", "93", "94", "95", "96"), shown(main));

		// 3 seeded plus 10 added makes 13 rows. Page one holds 10, so loading more must bring the
		// remaining three, 97 to 99.
		loadMore(list(main));
		waitFor("the second page", () -> rows(list(main)) == 13);
		assertEquals(Arrays.asList("97", "98", "99"), shown(main).subList(10, 13));
	}

	/****************************** an order's detail ******************************/

	/** From its row: a booked order is cancelled; it then shows in the history, where it is deleted. */
	@Test
	public void anOrderIsCancelledThenDeleted() {
		MainActivity main = ordersTab();
		OrderingDetailActivity detail = open(main, "2");
		waitFor("the order", () -> "正在预约".equals(text(detail, R.id.ordering_details_status)));
		assertEquals("王芳", text(detail, R.id.ordering_doctor_name));
		// A booked order hides bt_ok and offers only the cancel button.
		assertEquals(View.GONE, detail.findViewById(R.id.bt_ok).getVisibility());
		assertEquals("取消预约", text(detail, R.id.bt_cancel));
		click(detail, R.id.bt_cancel);
		Dialog sure = dialog("the question");
		assertEquals("确定要取消预约吗", text(sure, R.id.message));
		ok(sure);
		waitFor("the cancel", detail::isFinishing);
		assertEquals("取消成功", lastToast());
		// The cancel must set these exact values on order 2 and reset permit to 0 on arrangement
		// 5; they are checked, not derived here.
		JSONObject o = server.find("orders", "id", "2");
		assertEquals(10, o.getIntValue("appStatus"));
		assertEquals(3, o.getIntValue("orderStatus"));
		assertEquals(0, server.find("arrangements", "id", "5").getIntValue("permit"));

		// A drag reloads the first page, so the list must reflect the cancel.
		drag(list(main), 0, 600);
		waitFor("the list without it", () -> shown(main).equals(Arrays.asList("7", "3")));
		click(main, R.id.myOrder_rb3);
		waitFor("the history with it", () -> shown(main).equals(Arrays.asList("2", "6", "5", "1")));
		OrderingDetailActivity closed = open(main, "2");
		waitFor("the order", () -> "用户已取消预约".equals(text(closed, R.id.ordering_details_status)));
		// For a cancelled order the same button now deletes. The detail then finishes with
		// RESULT_OK, and the server no longer has the row.
		assertEquals("删除预约", text(closed, R.id.bt_cancel));
		click(closed, R.id.bt_cancel);
		ok(dialog("the question"));
		waitFor("the delete", closed::isFinishing);
		assertEquals("删除成功", lastToast());
		assertEquals(Activity.RESULT_OK, shadowOf(closed).getResultCode());
		assertNull(server.find("orders", "id", "2"));
	}

	/** Order 3's transfer (李明 to 陈静) is agreed, order 7's (刘洋 to 赵磊) refused; each moves the tab to where the order now is. */
	@Test
	public void aTransferIsAgreedAndAnotherRefused() {
		MainActivity main = ordersTab();
		OrderingDetailActivity agree = open(main, "3");
		waitFor("the transfer", () -> agree.findViewById(R.id.transfer_layout).getVisibility() == View.VISIBLE);
		assertEquals("李明", text(agree, R.id.ordering_doctor_name));
		assertEquals("陈静", text(agree, R.id.ordering_transfer_name));
		assertEquals("同意转诊", text(agree, R.id.bt_ok));
		click(agree, R.id.bt_ok);
		Dialog sure = dialog("the question");
		assertEquals("确定同意转诊吗", text(sure, R.id.message));
		ok(sure);
		waitFor("the agreement", agree::isFinishing);
		JSONObject o = server.find("orders", "id", "3");
		assertEquals(8, o.getIntValue("appStatus"));
		// Agreeing sets appStatus 8 and changes the order's dentistId to 5. The tab must switch to
		// rb2 by itself, where 3 lists between 4 and 8.
		assertEquals("5", o.getString("dentistId"));
		assertTrue(checked(main, R.id.myOrder_rb2));
		waitFor("the booked ones with it", () -> shown(main).equals(Arrays.asList("4", "3", "8")));

		click(main, R.id.myOrder_rb1);
		waitFor("the list without it", () -> shown(main).equals(Arrays.asList("2", "7")));
		OrderingDetailActivity refuse = open(main, "7");
		waitFor("the transfer", () -> refuse.findViewById(R.id.transfer_layout).getVisibility() == View.VISIBLE);
		assertEquals("赵磊", text(refuse, R.id.ordering_transfer_name));
		// Refusing goes through bt_cancel. Order 7 keeps dentistId 4, arrangement 14's permit
		// drops to 0, and the tab moves itself to the history page.
		click(refuse, R.id.bt_cancel);
		ok(dialog("the question"));
		waitFor("the refusal", refuse::isFinishing);
		assertEquals(9, server.find("orders", "id", "7").getIntValue("appStatus"));
		assertEquals("4", server.find("orders", "id", "7").getString("dentistId"));
		assertEquals(0, server.find("arrangements", "id", "14").getIntValue("permit"));
		assertTrue(checked(main, R.id.myOrder_rb3));
		waitFor("the history with it", () -> shown(main).equals(Arrays.asList("7", "6", "5", "1")));
	}

	/** A transfer whose new dentist the reply leaves out shows, keeping the first dentist's fee. */
	@Test
	public void aTransferWithoutItsNewDentistStillShows() {
		// fluentPut returns the row, so both fields are set on order 7 before the tab loads it.
		server.find("orders", "id", "7").fluentPut("appStatus", 5).put("transferedDentistId", "99");
		MainActivity main = ordersTab();
		OrderingDetailActivity transfer = open(main, "7");
		waitFor("the order", () -> "转诊中".equals(text(transfer, R.id.ordering_details_status)));
		assertEquals(View.GONE, transfer.findViewById(R.id.transfer_layout).getVisibility());
		// With no transfer dentist in the reply, the transfer block stays hidden and the price
		// still shows ¥250.
		assertEquals("¥250", text(transfer, R.id.ordering_details_price));
	}

	/** Two details open: the one opened first closing leaves the other following its order. */
	@Test
	public void aClosedDetailLeavesTheOtherFollowingItsOrder() {
		MainActivity main = ordersTab();
		waitFor("2 listed", () -> shown(main).contains("2"));
		row(list(main), shown(main).indexOf("2")).performClick();
		// The first detail is kept as a controller so its lifecycle can later be driven to
		// destroy; open() would only return the activity.
		ActivityController<OrderingDetailActivity> first = Robolectric.buildActivity(OrderingDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		OrderingDetailActivity second = open(main, "7");
		settle();
		// Destroying the first detail must leave the second one still reacting to broadcasts.
		first.pause().stop().destroy();
		server.find("orders", "id", "7").put("appItem", "洗牙");
		// The new appItem only shows if this broadcast, sent through CommonReceiver's single
		// instance, makes the second detail reload.
		CommonReceiver.getInstance().sendBroadCast(second, 10001);
		waitFor("the reload", () -> "洗牙".equals(text(second, R.id.ordering_details_orderItem)));
	}

	/** Order 8, arrived at the clinic, is confirmed; its finished detail takes a comment on the dentist and one on the clinic, which their pages then show. */
	@Test
	public void anArrivedOrderIsConfirmedAndCommented() {
		MainActivity main = ordersTab();
		click(main, R.id.myOrder_rb2);
		OrderingDetailActivity detail = open(main, "8");
		waitFor("the order", () -> "已到店确认".equals(text(detail, R.id.ordering_details_status)));
		assertEquals(View.GONE, detail.findViewById(R.id.bt_cancel).getVisibility());
		assertEquals("完成订单", text(detail, R.id.bt_ok));
		click(detail, R.id.bt_ok);
		ok(dialog("the question"));
		// The wait is on the confirmation toast, since the flow goes on into the finished order's
		// screen started from the detail.
		waitFor("the confirmation", () -> "确认完成".equals(lastToast()));
		assertEquals(6, server.find("orders", "id", "8").getIntValue("orderStatus"));

		OrderDetailActivity done = next(detail, OrderDetailActivity.class);
		waitFor("the finished order", () -> done.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
		assertEquals("专家项目", text(done, R.id.tv_orderinfo));
		assertEquals("YY20240008", text(done, R.id.tv_ordernumber));
		assertEquals("赵磊", text(done, R.id.tv_orderdoctor));
		assertEquals("09:00:00", text(done, R.id.tv_ordertime));
		assertEquals("订单已完成", text(done, R.id.tv_depositposition));

		// Both comment screens are started from the same finished-order screen, which stays open
		// between them.
		click(done, R.id.tv_comment_dentist);
		CommentDentistActivity onDentist = next(done, CommentDentistActivity.class);
		assertEquals("赵磊", text(onDentist, R.id.tv_dentist));
		((EditText) onDentist.findViewById(R.id.et_comment_dentist)).setText("拔牙很快，不疼。");
		click(onDentist, R.id.bt_commit);
		waitFor("the dentist's comment", onDentist::isFinishing);
		assertEquals("提交成功", lastToast());

		click(done, R.id.tv_comment_clinic);
		CommentClinicActivity onClinic = next(done, CommentClinicActivity.class);
		assertEquals("东直门牙科", text(onClinic, R.id.tv_clinic));
		((EditText) onClinic.findViewById(R.id.et_comment)).setText("前台很热情。");
		click(onClinic, R.id.bt_commit);
		waitFor("the clinic's comment", onClinic::isFinishing);

		click(done, R.id.ll_doctor);
		DoctorDetailsActivity dentist = next(done, DoctorDetailsActivity.class);
		ListView dentistComments = dentist.findViewById(R.id.mCommentListView);
		// The dentist's and clinic's pages load comments from the server, so the texts just posted
		// are awaited there.
		waitFor("the dentist's comments", () -> column(dentistComments, R.id.comment_tv_content).contains("拔牙很快，不疼。"));
		click(done, R.id.ll_clinic);
		ClinicDetailsActivity clinic = next(done, ClinicDetailsActivity.class);
		ListView clinicComments = clinic.findViewById(R.id.mCommentListView);
		waitFor("the clinic's comments", () -> column(clinicComments, R.id.comment_tv_content).contains("前台很热情。"));
	}

	/** The deposit of order 4 is paid by Alipay, then by WeChat: the server's pay data reaches the stand-in, which answers unpaid. */
	@Test
	public void payingEitherWayReachesTheStandInAndLeavesTheOrderUnpaid() {
		MainActivity main = ordersTab();
		click(main, R.id.myOrder_rb2);
		OrderingDetailActivity detail = open(main, "4");
		waitFor("the order", () -> "预约成功".equals(text(detail, R.id.ordering_details_status)));
		assertEquals("需支付定金150元", text(detail, R.id.ordering_tv_fee));
		assertEquals("确认预约", text(detail, R.id.bt_ok));
		click(detail, R.id.bt_ok);
		ok(dialog("the deposit's warning"));
		PayActivity pay = next(detail, PayActivity.class);
		// The price text is only checked to contain 150.
		assertTrue(text(pay, R.id.tv_price).contains("150"));

		// rl_zhifubao selects Alipay before bt_pay. The order info PayTask received must carry the
		// order number and total_fee "50".
		click(pay, R.id.rl_zhifubao);
		click(pay, R.id.bt_pay);
		waitFor("Alipay's answer", () -> PayTask.lastOrderInfo != null && "支付已取消".equals(lastToast()));
		assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=\"YY20240004\""));
		assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"50\""));
		assertFalse(pay.isFinishing());
		// A cancelled payment leaves PayActivity open and orderStatus at 0.
		assertEquals(0, server.find("orders", "id", "4").getIntValue("orderStatus"));

		// Clearing the toasts makes the next wait need a new 支付已取消, not the one Alipay left.
		ShadowToast.reset();
		click(pay, R.id.rl_wecat);
		click(pay, R.id.bt_pay);
		waitFor("WeChat's answer", () -> WXAPIFactory.lastReq != null && "支付已取消".equals(lastToast()));
		// The WeChat request's prepayId must end with the order number.
		assertTrue(WXAPIFactory.lastReq.prepayId.endsWith("YY20240004"));
		assertFalse(pay.isFinishing());
		assertEquals(0, server.find("orders", "id", "4").getIntValue("orderStatus"));
	}

	/** A finished first visit's detail shows its case record, whose pictures open large and page. */
	@Test
	public void anOrdersCaseRecordShowsItsPictures() {
		MainActivity main = ordersTab();
		click(main, R.id.myOrder_rb3);
		OrderingDetailActivity detail = open(main, "1");
		waitFor("the order", () -> "订单已完成".equals(text(detail, R.id.ordering_details_status)));
		assertEquals("初诊", text(detail, R.id.ordering_details_type));
		assertEquals("删除预约", text(detail, R.id.bt_cancel));
		// Order 1 is a finished first visit, so its case section is visible with a description and
		// two pictures.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.caseUI).getVisibility());
		assertEquals("牙龈偶尔出血", text(detail, R.id.tv_descrip));
		GridView pictures = detail.findViewById(R.id.gv_descrip_photo);
		assertEquals(2, pictures.getAdapter().getCount());

		// The picture at position 1 opens the viewer on it, showing 2/2. Moving the pager to item
		// 0 must update the counter to 1/2 at once, with no wait.
		pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
		ScanPicActivity pic = next(detail, ScanPicActivity.class);
		assertEquals("2/2", text(pic, R.id.tv_pageNum));
		((ViewPager) pic.findViewById(R.id.viewpager)).setCurrentItem(0);
		assertEquals("1/2", text(pic, R.id.tv_pageNum));
	}

	/****************************** the order history ******************************/

	/** The user centre's 我的订单: every order; a first visit's detail; a long press deletes a closed order. */
	@Test
	public void historyListsEveryOrderOpensOneAndDeletesOne() {
		MainActivity main = ordersTab();
		// rb3 opens the user centre tab, whose u_myOrder entry starts the history of all eight
		// orders, each row showing its order number.
		click(main, R.id.rb3);
		click(main, R.id.u_myOrder);
		MyorderActivity history = next(main, MyorderActivity.class);
		ListView lv = history.findViewById(R.id.xListView);
		waitFor("the orders", () -> rows(lv) == 8);
		assertEquals(Arrays.asList("YY20240002", "YY20240004", "YY20240007", "YY20240003", "YY20240008", "YY20240006", "YY20240005", "YY20240001"),
				column(lv, R.id.tv_order_num));
		// Row 7 is order 1, the finished first visit.
		assertEquals("初诊", text(row(lv, 7), R.id.tv_order_type));
		assertEquals("订单已完成", text(row(lv, 7), R.id.tv_order_status));

		clickRow(lv, 7);
		OrderDetailActivity first = next(history, OrderDetailActivity.class);
		waitFor("the order", () -> first.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
		assertEquals("初诊", text(first, R.id.tv_orderinfo));
		assertEquals("阳光口腔(国贸店)", text(first, R.id.tv_orderplace));
		assertEquals("10:00:00", text(first, R.id.tv_ordertime));
		// For a first visit the dentist row and its comment link are hidden, while the clinic
		// comment stays available.
		assertEquals(View.GONE, first.findViewById(R.id.ll_doctor).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.tv_comment_dentist).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_comment_clinic).getVisibility());

		// Row 6 is YY20240005, the cancelled order 5. The text passed is the warning expected in
		// the dialog, trailing space included.
		deleteByLongPress(lv, 6, "若是删除订单，对应的预约也会删除 ");
		assertNull(server.find("orders", "id", "5"));
		// The count drops to seven right away, with no reload awaited.
		assertEquals(7, rows(lv));
		assertFalse(column(lv, R.id.tv_order_num).contains("YY20240005"));
	}

	/****************************** helpers ******************************/

	/** Logs user 1 in and opens the main screen's orders tab, its first page loaded. */
	private MainActivity ordersTab() {
		// Logging in before home is built means home and the orders tab load as user 1.
		login("13800000000", "123456");
		MainActivity main = home();
		click(main, R.id.rb2);
		// Waiting for any row guards every caller against acting on an empty first page.
		waitFor("the orders being booked", () -> rows(list(main)) > 0);
		return main;
	}

	/** Taps the row of an order on the shown page, once listed, and builds its detail. */
	private OrderingDetailActivity open(MainActivity main, String id) {
		waitFor(id + " listed", () -> shown(main).contains(id));
		// indexOf comes from a fresh shown() taken after the wait, so the tapped row matches the
		// id's current position.
		row(list(main), shown(main).indexOf(id)).performClick();
		return next(main, OrderingDetailActivity.class);
	}

	/** The list of the orders tab's page now shown. */
	private static ListView list(Activity main) {
		// Callers fetch it again after each page switch rather than keeping one reference.
		return main.findViewById(R.id.mListView);
	}

	/** The ids of the orders the shown page lists (a row shows its order's appTime). */
	private List<String> shown(Activity main) {
		List<String> l = new ArrayList<>();
		for (String time : column(list(main), R.id.ordering_time)) {
			// Each appTime must belong to one order only. A shared time could map two rows to the
			// same id, and a time with no order makes find return null, so getString throws.
			l.add(server.find("orders", "appTime", time).getString("id"));
		}
		return l;
	}
}
