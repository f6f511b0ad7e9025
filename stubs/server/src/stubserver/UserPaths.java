/*
 * Registers the user-facing handlers for orders, payment, coupons, messages, collections, case
 * records, feedback and version checks on the StubServer passed in. Every handler reads and
 * changes that server's row lists, so one call's effects show in the next: a booking marks its
 * period and coupon as taken, and a cancel frees the period again. tab sorts an order into the
 * three order tabs from appStatus and orderStatus, and payable, cancel, delete and finish all
 * build on it. register must run once per server before requests arrive.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.StubServer.copy;
import static stubserver.StubServer.dbl;
import static stubserver.StubServer.empty;
import static stubserver.StubServer.err;
import static stubserver.StubServer.now;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The user's own paths of the stub server (orders and their payment, coupons, messages, collections,
 * case records, feedback, version), registered on the dispatcher with s.on(path, handler).
 * An order's appStatus and orderStatus mean what OrderingDetailActivity's labels say: appStatus 0/1
 * booked, 3 booked successfully, 5 being transferred, 6 transfer waiting for the user, 8 transfer
 * agreed, 9 refused, 10 cancelled (2, 4, 7, 11 failed); orderStatus 0 unpaid, 1 deposit paid,
 * 2 arrived at the clinic, 3 cancelled, 6 finished.
 */
class UserPaths {

	static final String ORDERING = "正在预约", SUCCESS = "成功预约", HISTORY = "预约历史";

	/** The orders tab that lists an order (OrderingDetailActivity.appStatus's groups); a closed order is history. */
	static String tab(JSONObject o) {
		int a = o.getIntValue("appStatus");
		if (List.of(3, 5, 6, 7).contains(o.getIntValue("orderStatus"))) {
			return HISTORY;
		}
		return List.of(0, 1, 5, 6).contains(a) ? ORDERING : List.of(3, 8).contains(a) ? SUCCESS : HISTORY;
	}

	/** A coupon's kind: "1" used (flagged, or named by an order), "2" overdue, "0" usable now. */
	static String kind(StubServer s, JSONObject k) {
		if ("1".equals(k.getString("used")) || s.find("orders", "couponId", k.getString("id")) != null) {
			return "1";
		}
		return k.getString("overdueDate").compareTo(LocalDate.now().toString()) < 0 ? "2" : "0";
	}

	/** The rows of a list whose owner key is uid, newest (by the time key, then id) first. */
	static List<JSONObject> mine(StubServer s, String list, String owner, String uid, String time) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject j : s.rows(list)) {
			if (String.valueOf(uid).equals(j.getString(owner))) {
				l.add(j);
			}
		}
		l.sort(Comparator.comparing((JSONObject j) -> j.getString(time)).thenComparingInt(j -> num(j.getString("id"), 0)).reversed());
		return l;
	}

	/** An order as MyorderBean: with its clinic and dentist (objects and names) and its case record's text and pictures. */
	static JSONObject order(StubServer s, JSONObject o) {
		JSONObject v = copy(o), c = s.find("clinics", "id", o.getString("clinicId")), d = s.find("dentists", "id", o.getString("dentistId")),
				m = s.find("cases", "id", o.getString("medical_record_id"));
		if (c != null) {
			v.fluentPut("clinic", s.clinic(c, Map.of())).put("clinicName", c.getString("name"));
		}
		if (d != null) {
			v.fluentPut("dentist", s.dentist(d, Map.of())).put("dentistName", d.getString("realname"));
		}
		if (m != null) {
			v.fluentPut("sickDescp", m.getString("sickDescp")).put("sickImgs", m.getString("sickImgs"));
		}
		return v;
	}

	/** The user's orders that keep passes, as MyorderBean, newest first. */
	static List<JSONObject> orders(StubServer s, String uid, Predicate<JSONObject> keep) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : mine(s, "orders", "uid", uid, "appTime")) {
			if (keep.test(o)) {
				l.add(order(s, o));
			}
		}
		return l;
	}

	/** The order of the request's id, or null; when the request names a uid, only that user's. */
	static JSONObject own(StubServer s, Map<String, String> p) {
		JSONObject o = s.find("orders", "id", p.get("id"));
		return o != null && (empty(p.get("uid")) || p.get("uid").equals(o.getString("uid"))) ? o : null;
	}

	/** Ends an appointment with that appStatus: its period becomes free again. */
	static void end(StubServer s, JSONObject o, int appStatus) {
		JSONObject a = s.find("arrangements", "id", o.getString("arrId"));
		if (a != null) {
			a.put("permit", 0);
		}
		o.put("appStatus", appStatus);
	}

	/** Writes an appointment message (type 1) about the order to its user. */
	static void message(StubServer s, JSONObject o, String title) {
		s.rows("messages").add(new JSONObject(true).fluentPut("id", s.nextId("messages", "id")).fluentPut("toUser", o.getString("uid"))
				.fluentPut("receiverType", "0").fluentPut("type", "1").fluentPut("title", title)
				.fluentPut("content", new JSONObject().fluentPut("appId", o.getString("id")).toJSONString()).fluentPut("sendTime", now()));
	}

	/** The deposit can be paid: booked successfully or transfer agreed, unpaid, neither a first visit nor a visit (as the detail's pay button). */
	static boolean payable(JSONObject o) {
		return o.getIntValue("orderStatus") == 0 && SUCCESS.equals(tab(o)) && !"0".equals(o.getString("isFirstAppt")) && !"3".equals(o.getString("appType"));
	}

	static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
	}

	static void register(StubServer s) {
		orderPaths(s);
		payPaths(s);
		// coupons of a kind (used: 0 usable, 1 used, 2 overdue); isFirstAppt 0 (a first visit) keeps the first-visit ones (couponId 1)
		s.on("/app/userCoupon/selectCouponByUidAndUsed.do", p -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject k : mine(s, "coupons", "uid", p.get("uid"), "getTime")) {
				String kd = kind(s, k);
				if (kd.equals(p.get("used")) && (!"0".equals(p.get("isFirstAppt")) || "1".equals(k.getString("couponId")))) {
					l.add(copy(k).fluentPut("used", kd));
				}
			}
			JSONObject r = ok("成功").fluentPut("couponlist", l);
			return "2".equals(p.get("used")) ? r.fluentPut("overdueCouponList", l) : r;
		});
		// messages, pages from 1
		s.on("/app/msg/selectMsgs.do", p -> ok("成功").fluentPut("msgs",
				page(mine(s, "messages", "toUser", p.get("uid"), "sendTime"), String.valueOf(num(p.get("page"), 1) - 1))));
		s.on("/app/msg/deleteMsg.do", p -> s.rows("messages").remove(s.find("messages", "id", p.get("id"))) ? ok("删除成功") : err("消息不存在"));
		// collected dentists (collectType 0) or clinics (1, with distances from lon/lat)
		s.on("/app/collection/selectCollectByType.do", p -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : mine(s, "collections", "uid", p.get("uid"), "collectTime")) {
				if (c.getString("collectType").equals(p.get("collectType"))) {
					JSONObject d = s.find("dentists", "id", c.getString("dentistId")), k = s.find("clinics", "id", c.getString("clinicId"));
					l.add(copy(c).fluentPut("dentist", d == null ? null : s.dentist(d, p)).fluentPut("clinic", k == null ? null : s.clinic(k, p)));
				}
			}
			return ok("成功").fluentPut("collectionList", page(l, p.get("page")));
		});
		s.on("/app/medicalRecord/selectMedicalRecordByUid.do",
				p -> ok("成功").fluentPut("MedicalRecordList", page(mine(s, "cases", "uid", p.get("uid"), "addTime"), p.get("page"))));
		s.on("/app/comments/insertComment.do", p -> {
			if (empty(p.get("content"))) {
				return err("请输入反馈内容");
			}
			s.rows("feedbacks").add(new JSONObject(true).fluentPut("id", s.nextId("feedbacks", "id")).fluentPut("phone", p.get("phone"))
					.fluentPut("content", p.get("content")).fluentPut("time", now()));
			return ok("感谢您的反馈");
		});
		// the newest version of the platform type, its package address on this server
		s.on("/app/version/selectVersion.do", p -> {
			JSONObject v = null;
			for (JSONObject j : s.rows("versions")) {
				if (j.getString("type").equals(p.get("type")) && (v == null || j.getString("uploadtime").compareTo(v.getString("uploadtime")) > 0)) {
					v = j;
				}
			}
			return v == null ? ok("暂无版本") : ok("成功").fluentPut("version", copy(v).fluentPut("url", p.get("_base") + v.getString("url")));
		});
	}

	private static void orderPaths(StubServer s) {
		// a booking: takes its period and coupon; a first visit (isFirstAppt 0) sets the user's first-visit flag
		s.on("/app/appointment/insertAppointment.do", p -> {
			JSONObject u = s.find("users", "uid", p.get("uid")), d = s.find("dentists", "id", p.get("dentistId")),
					c = s.find("clinics", "id", empty(p.get("clinicId")) && d != null ? d.getString("clinicId") : p.get("clinicId")),
					a = s.find("arrangements", "id", p.get("arrId")), k = s.find("coupons", "id", p.get("couponId"));
			boolean first = "0".equals(p.get("isFirstAppt"));
			String time = String.valueOf(p.get("treatment_time")).trim();
			if (u == null) {
				return err("请先登录");
			}
			if (c == null || !empty(p.get("dentistId")) && d == null) {
				return err(c == null ? "请选择诊所" : "医生不存在");
			}
			if (empty(p.get("treatment_time"))) {
				return err("请选择预约时间");
			}
			if (!empty(p.get("arrId")) && (a == null || a.getIntValue("permit") == 1 || !a.getString("dentistId").equals(p.get("dentistId")))) {
				return err("该时间段不能预约");
			}
			if (!empty(p.get("couponId")) && (k == null || !k.getString("uid").equals(u.getString("uid")) || !"0".equals(kind(s, k))
					|| first && !"1".equals(k.getString("couponId")))) {
				return err("优惠券不可用");
			}
			String id = s.nextId("orders", "id");
			JSONObject o = new JSONObject(true).fluentPut("id", id).fluentPut("uid", u.getString("uid"))
					.fluentPut("orderNum", "YY" + now().replaceAll("\\D", "").substring(0, 8) + String.format("%04d", num(id, 0))).fluentPut("clinicId", c.getString("id"));
			for (String key : new String[] { "dentistId", "isFirstAppt", "appType", "appItem", "app_item_id", "couponId", "arrId", "medical_record_id", "down_pay" }) {
				if (!empty(p.get(key))) {
					o.put(key, p.get(key));
				}
			}
			// price below 0 is none; a day alone (a visit's first day) gets a time, as the screens split date and time
			if (dbl(p.get("price")) >= 0) {
				o.put("price", new BigDecimal(p.get("price").trim()).stripTrailingZeros().toPlainString());
			}
			o.fluentPut("treatment_time", time.contains(" ") ? time : time + " 00:00:00").fluentPut("endTreatmentTime", p.get("end_time")).fluentPut("istransfered", "0")
					.fluentPut("appStatus", 0).fluentPut("orderStatus", 0).fluentPut("appTime", now()).fluentPut("orderTime", now());
			o.putIfAbsent("appType", "0");
			if (first) {
				o.putIfAbsent("appItem", "初诊");
				u.put("medicalRecord", 1);
			}
			if (a != null) {
				a.put("permit", 1);
			}
			if (k != null) {
				k.put("used", "1");
			}
			s.rows("orders").add(o);
			message(s, o, "预约已提交，请等待诊所或医生回复");
			return ok("预约成功").fluentPut("appointment", order(s, o));
		});
		// the orders tab's lists: status is the tab's name; pages from 0
		s.on("/app/appointment/selectAppointmentByUidAndStatus.do", p -> ok("成功").fluentPut("appointmentList",
				page(orders(s, p.get("uid"), o -> empty(p.get("status")) || tab(o).equals(p.get("status"))), p.get("page"))));
		s.on("/app/appointment/selectOrder.do", p -> ok("成功").fluentPut("orderList", page(orders(s, p.get("uid"), o -> true), p.get("page"))));
		s.on("/app/appointment/selectOrderById.do", p -> {
			JSONObject o = own(s, p);
			return o == null ? err("订单不存在") : ok("成功").fluentPut("order", order(s, o));
		});
		// an order's detail: its dentist as oldDentist, the dentist asked for (else the transfer's) as newDentist
		s.on("/app/appointment/selectChangeById.do", p -> {
			JSONObject o = own(s, p);
			if (o == null) {
				return err("订单不存在");
			}
			JSONObject v = order(s, o), n = s.find("dentists", "id", empty(p.get("transferedDentistId")) ? o.getString("transferedDentistId") : p.get("transferedDentistId"));
			return ok("成功").fluentPut("clinic", v.remove("clinic")).fluentPut("oldDentist", v.remove("dentist"))
					.fluentPut("newDentist", n == null ? null : s.dentist(n, p)).fluentPut("appointment", v);
		});
		// cancel: not once over, nor once arrived (that one is finished instead)
		s.on("/app/appointment/deleteAppointmentByid.do", p -> {
			JSONObject o = own(s, p);
			if (o == null || HISTORY.equals(tab(o)) || o.getIntValue("orderStatus") == 2) {
				return err(o == null ? "订单不存在" : "该预约不能取消");
			}
			end(s, o, 10);
			o.put("orderStatus", 3);
			message(s, o, "您的预约已取消");
			return ok("取消成功");
		});
		// delete: only an order that is over (cancelled, failed, refused or finished)
		s.on("/app/appointment/deleteById.do", p -> {
			JSONObject o = own(s, p);
			if (o == null || !HISTORY.equals(tab(o))) {
				return err(o == null ? "订单不存在" : "请先取消预约");
			}
			s.rows("orders").remove(o);
			return ok("删除成功");
		});
		// a transfer waiting for the user (appStatus 6): agreed (8, the new dentist takes it) or refused (9)
		s.on("/app/appointment/updateAppointmentStatus.do", p -> {
			JSONObject o = own(s, p);
			String st = p.get("app_status"), to = p.get("transferedDentistId");
			if (o == null || o.getIntValue("appStatus") != 6 || !List.of("8", "9").contains(st) || !empty(to) && !to.equals(o.getString("transferedDentistId"))) {
				return err(o == null ? "订单不存在" : "该预约没有待确认的转诊");
			}
			if ("8".equals(st)) {
				o.fluentPut("appStatus", 8).put("dentistId", o.getString("transferedDentistId"));
			} else {
				end(s, o, 9);
			}
			return ok("8".equals(st) ? "已同意转诊" : "已拒绝转诊");
		});
		// confirm: an order arrived at the clinic (orderStatus 2) becomes finished (6)
		s.on("/app/appointment/finishOrder.do", p -> {
			JSONObject o = own(s, p);
			if (o == null || o.getIntValue("orderStatus") != 2 || o.getIntValue("appStatus") == 6 || HISTORY.equals(tab(o))) {
				return err(o == null ? "订单不存在" : "到店确认后才能完成订单");
			}
			o.put("orderStatus", 6);
			return ok("订单已完成");
		});
		// a comment on the dentist (type 0) or the clinic (1) of the user's finished order, once each
		s.on("/app/userComment/comment.do", p -> {
			JSONObject o = s.find("orders", "id", p.get("app_id")), u = s.find("users", "uid", p.get("uid"));
			String type = p.get("type"), key = "0".equals(type) ? "dentistId" : "1".equals(type) ? "clinicId" : null;
			if (o == null || u == null || key == null || !o.getString("uid").equals(u.getString("uid")) || !String.valueOf(p.get(key)).equals(o.getString(key))) {
				return err("评价的订单不存在");
			}
			if (!List.of(6, 7).contains(o.getIntValue("orderStatus")) || empty(p.get("content"))) {
				return err(empty(p.get("content")) ? "写下您的评价吧" : "订单完成后才能评价");
			}
			for (JSONObject c : s.rows("comments")) {
				if (o.getString("id").equals(c.getString("app_id")) && type.equals(c.getString("type"))) {
					return err("您已评价过");
				}
			}
			s.rows("comments").add(new JSONObject(true).fluentPut("id", s.nextId("comments", "id")).fluentPut("type", type).fluentPut("clinicId", o.getString("clinicId"))
					.fluentPut(key, o.getString(key)).fluentPut("uid", u.getString("uid")).fluentPut("userName", u.getString("nickname"))
					.fluentPut("content", p.get("content").trim()).fluentPut("item", o.getString("appItem")).fluentPut("price", o.getString("price"))
					.fluentPut("app_id", o.getString("id")).fluentPut("commentTime", now()));
			return ok("评价成功");
		});
	}

	/** The pay data of an order whose deposit can be paid; the amount is its deposit. */
	private static void payPaths(StubServer s) {
		s.on("/app/Alipay/getSignData.do", p -> {
			JSONObject o = s.find("orders", "id", p.get("id"));
			if (o == null || !payable(o)) {
				return err(o == null ? "订单不存在" : "该订单当前不能支付");
			}
			// The MD5 sign below covers this string alone, with no merchant key. Alipay's MD5
			// signing appends the merchant key before hashing, so this sign is not one Alipay
			// would accept.
			String data = "partner=\"2088000000000000\"&seller_id=\"pay@yayi.stub\"&out_trade_no=\"" + o.getString("orderNum") + "\"&subject=\"预约定金\"&body=\""
					+ o.getString("appItem") + "\"&total_fee=\"" + o.getString("down_pay") + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			return ok("成功").fluentPut("payLink", data + "&sign=\"" + md5(data) + "\"&sign_type=\"MD5\"");
		});
		s.on("/app/WXpay/weixinpay.do", p -> {
			JSONObject o = s.find("orders", "orderNum", p.get("orderNum"));
			if (o == null || !payable(o)) {
				return err(o == null ? "订单不存在" : "该订单当前不能支付");
			}
			String t = String.valueOf(System.currentTimeMillis() / 1000);
			// The prepayid is built locally from the current second and the order number. In
			// WeChat Pay it is returned by the unified order call instead, so WeChat would not
			// recognise this one.
			JSONObject j = new JSONObject(true).fluentPut("appid", "wx00000000stub0001").fluentPut("noncestr", md5(t + o.getString("orderNum")).substring(0, 16))
					.fluentPut("package", "Sign=WXPay").fluentPut("partnerid", "1900000001").fluentPut("prepayid", "wx" + t + o.getString("orderNum")).fluentPut("timestamp", t);
			StringBuilder sb = new StringBuilder(); // the keys in order, then the merchant key
			j.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
			return ok("成功").fluentPut("jsParam", j.fluentPut("sign", md5(sb + "key=yayistub").toUpperCase()).toJSONString());
		});
	}
}
