/*
 * Answers the app's HTTP calls from one in-memory JSON tree: start() binds a loopback HttpServer
 * whose single context sends every request through the synchronized serve, so handlers never run
 * at once and may change the lists that rows() returns without further locking. The constructor
 * rewrites each "@N" seed string to the date N days from today before parsing with ordered fields,
 * then registers the region, account, clinic and dentist paths and last UserPaths, whose on()
 * calls would replace any path registered earlier. serve gathers parameters from the query and
 * then the body (form or multipart, where an uploaded file goes into files and its /img path
 * becomes the value), adds _base, and tries /img/, /page/ and /apk/ before the handler map. An
 * unknown path gets a 404 JSON error and any exception a 500 carrying its text. Captchas stay in
 * codes from sms() until a successful register, setNewPwd or SecurityCenter removes them.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend: a small working server on the JDK's HttpServer. It keeps its
 * state in memory, starting from /seed.json (stubs/server/data); every path answers JSON with
 * errCode (0 = ok) and msg plus the fields the app's beans read. GET /img/name serves a picture
 * (an uploaded one, else a solid-colour PNG made from the name), GET /page/id a banner's page,
 * GET /apk/name a seeded version's package (a small stand-in file).
 * Paths register on the dispatcher with on(path, handler); UserPaths adds the user's own ones.
 */
public class StubServer {

	/** Rows of one list page (pages count from 0): the app turns load-more on at 10 rows held. */
	public static final int PAGE = 10;

	/** One path: gets the request's parameters (plus _base, the server's address), returns the reply. */
	public interface Handler {
		Object handle(Map<String, String> p) throws Exception;
	}

	/** The live state: the seed's lists, changed by the requests. */
	private final JSONObject db;
	private final Map<String, Handler> paths = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>(); // mobile -> captcha
	private final Map<String, byte[]> files = new HashMap<>(); // uploaded pictures by path
	private final Random random = new Random();
	private HttpServer http;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
		start(port);
		System.out.println("stub server on http://127.0.0.1:" + port);
	}

	/** The port of the app's url_server (src/main/res/values under the working directory). */
	public static int configuredPort() throws IOException {
		for (File f : new File("src/main/res/values").listFiles()) {
			Matcher m = Pattern.compile("name=\"url_server\">[^<]*:(\\d+)").matcher(Files.readString(f.toPath()));
			if (m.find()) {
				return Integer.parseInt(m.group(1));
			}
		}
		throw new IOException("url_server not found");
	}

	/** Starts a server with fresh seed state on 127.0.0.1:port (0 = any free port). */
	public static StubServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::serve);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private StubServer() throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
			// "@N..." strings become the date N days from today
			Matcher m = Pattern.compile("\"@([+-]?\\d+)").matcher(new String(in.readAllBytes(), UTF_8));
			StringBuilder sb = new StringBuilder();
			while (m.find()) {
				m.appendReplacement(sb, "\"" + LocalDate.now().plusDays(Long.parseLong(m.group(1))));
			}
			db = JSON.parseObject(m.appendTail(sb).toString(), Feature.OrderedField);
		}
		regionPaths();
		accountPaths();
		clinicPaths();
		dentistPaths();
		UserPaths.register(this);
	}

	/** Registers (or replaces) the handler of a path. */
	public void on(String path, Handler h) {
		paths.put(path, h);
	}

	private synchronized void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json;charset=UTF-8";
		int status = 200;
		byte[] body;
		try {
			Map<String, String> p = params(ex);
			JSONObject b = path.startsWith("/page/") ? find("banners", "id", path.substring(6)) : null,
					v = path.startsWith("/apk/") ? find("versions", "url", path) : null;
			if (path.startsWith("/img/")) {
				body = files.get(path);
				type = body == null ? "image/png" : URLConnection.guessContentTypeFromName(path);
				body = body == null ? picture(path) : body;
			} else if (b != null) {
				body = ("<html><head><meta charset=\"utf-8\"><title>" + b.getString("title") + "</title></head><body><h2>"
						+ b.getString("title") + "</h2><p>" + b.getString("text") + "</p></body></html>").getBytes(UTF_8);
				type = "text/html;charset=UTF-8";
			} else if (v != null) {
				body = ("stand-in package of version " + v.getString("version")).getBytes(UTF_8);
				type = "application/vnd.android.package-archive";
			} else {
				System.out.println(ex.getRequestMethod() + " " + path + " " + p);
				Handler h = paths.get(path);
				status = h == null ? 404 : 200;
				body = JSON.toJSONString(h == null ? err("no such path") : h.handle(p), SerializerFeature.DisableCircularReferenceDetect)
						.getBytes(UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = JSON.toJSONString(err(String.valueOf(e))).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** Query, form-encoded or multipart parameters; a file part is kept as a picture and its value is its path. */
	private Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] b = ex.getRequestBody().readAllBytes();
		if (ex.getRequestURI().getRawQuery() != null) {
			form(ex.getRequestURI().getRawQuery(), p);
		}
		if (ct.startsWith("multipart/")) {
			String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
			for (String part : new String(b, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
				int i = part.indexOf("\r\n\r\n");
				Matcher n = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(part), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
				if (i < 0 || !n.find()) {
					continue;
				}
				byte[] v = part.substring(i + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
				if (f.find() && f.start() < i) {
					String path = "/img/up" + (files.size() + 1) + "_" + f.group(1).replaceAll("[^\\w.]", "");
					files.put(path, v);
					p.put(n.group(1), path);
				} else {
					p.put(n.group(1), new String(v, UTF_8));
				}
			}
		} else {
			form(new String(b, UTF_8), p);
		}
		p.put("_base", "http://" + ex.getRequestHeaders().getFirst("Host"));
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		}
	}

	private static byte[] picture(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/****************************** helpers (for UserPaths too) ******************************/

	public static JSONObject ok(String msg) {
		return new JSONObject(true).fluentPut("errCode", 0).fluentPut("msg", msg);
	}

	public static JSONObject err(String msg) {
		return new JSONObject(true).fluentPut("errCode", 1).fluentPut("msg", msg);
	}

	/** The rows of a seed list (the live list: adding or removing changes the state). */
	@SuppressWarnings("unchecked")
	public List<JSONObject> rows(String list) {
		return (List<JSONObject>) (List<?>) db.getJSONArray(list);
	}

	/** The first row whose key equals value, or null. */
	public JSONObject find(String list, String key, Object value) {
		for (JSONObject j : rows(list)) {
			if (value != null && String.valueOf(value).equals(j.getString(key))) {
				return j;
			}
		}
		return null;
	}

	/** One more than the largest numeric key of the list. */
	public String nextId(String list, String key) {
		int max = 0;
		for (JSONObject j : rows(list)) {
			max = Math.max(max, num(j.getString(key), 0));
		}
		return String.valueOf(max + 1);
	}

	public static JSONObject copy(JSONObject j) {
		return new JSONObject(new LinkedHashMap<>(j));
	}

	/** Page number page (from 0) of PAGE rows. */
	public static <T> List<T> page(List<T> l, String page) {
		int from = Math.min(l.size(), Math.max(0, num(page, 0)) * PAGE);
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE)));
	}

	public static <T> List<T> first(List<T> l, String size) {
		return new ArrayList<>(l.subList(0, Math.min(l.size(), Math.max(0, num(size, l.size())))));
	}

	public static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	public static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** Great-circle distance in metres. */
	public static double distance(double lon1, double lat1, double lon2, double lat2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** A clinic as ClinicBean, with its distance (metres) from the request's lon/lat when both are given. */
	public JSONObject clinic(JSONObject c, Map<String, String> p) {
		JSONObject v = copy(c);
		v.remove("items");
		double d = distance(dbl(p.get("lon")), dbl(p.get("lat")), dbl(c.getString("lon")), dbl(c.getString("lat")));
		if (!Double.isNaN(d)) {
			v.put("distance", String.valueOf(Math.round(d)));
		}
		return v;
	}

	/** A dentist as DoctorBean, with the distance of its clinic. */
	public JSONObject dentist(JSONObject d, Map<String, String> p) {
		JSONObject v = copy(d), c = find("clinics", "id", d.getString("clinicId"));
		v.remove("items");
		String dist = c == null ? null : clinic(c, p).getString("distance");
		if (dist != null) {
			v.put("distance", dist);
		}
		return v;
	}

	/** A user as UserInfo, without the password. */
	public JSONObject user(JSONObject u) {
		JSONObject v = copy(u);
		v.remove("pwd");
		return v;
	}

	/** The priced items of a clinic or dentist (NormalBean), names from the item list. */
	public JSONArray items(JSONObject owner, boolean dentist) {
		JSONArray l = new JSONArray();
		for (Object o : owner.getJSONArray("items")) {
			JSONObject i = (JSONObject) o, item = find("items", "id", i.getString("itemsId")), n = new JSONObject(true);
			n.put("id", (dentist ? "d" : "c") + owner.getString("id") + "_" + i.getString("itemsId"));
			n.put(dentist ? "dentistId" : "clinicId", owner.getString("id"));
			n.put("itemsId", i.getString("itemsId"));
			n.put(dentist ? "item" : "name", item.getString("name"));
			n.put(dentist ? "item_unit" : "unit", item.getString("unit"));
			n.put("price", i.getString("price"));
			n.put("itemLevel", i.getString("itemLevel"));
			l.add(n);
		}
		return l;
	}

	/** Makes a captcha for the mobile and sends it through the log (the SMS gateway). */
	public void sms(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("[SMS] to " + mobile + ": 验证码 " + code);
	}

	/** The captcha last sent to a mobile (for tests). */
	public synchronized String codeOf(String mobile) {
		return codes.get(mobile);
	}

	private boolean codeOk(String mobile, String code) {
		return code != null && code.equals(codes.get(mobile));
	}

	private static boolean inRegion(JSONObject j, String id) {
		return empty(id) || id.equals(j.getString("city")) || id.equals(j.getString("district")) || id.equals(j.getString("province"));
	}

	private static boolean has(String text, String part) {
		return empty(part) || text != null && text.toLowerCase().contains(part.trim().toLowerCase());
	}

	private static Comparator<JSONObject> by(String key) {
		return Comparator.comparingDouble(j -> {
			double d = dbl(j.getString(key));
			return Double.isNaN(d) ? Double.MAX_VALUE : d;
		});
	}

	/****************************** 地区 ******************************/

	private static JSONObject region(JSONObject r, String parent, String grade) {
		return new JSONObject(true).fluentPut("fRegionid", r.getString("id")).fluentPut("fLocalname", r.getString("name"))
				.fluentPut("fPregionid", parent).fluentPut("fRegiongrade", grade);
	}

	private void regionPaths() {
		// the city by name; "北京市" finds 北京
		on("/app/region/selectCityByName.do", p -> {
			String name = String.valueOf(p.get("cityName")).replaceAll("市$", "");
			for (JSONObject c : rows("cities")) {
				if (c.getString("name").replaceAll("市$", "").equals(name)) {
					return ok("成功").fluentPut("region", region(c, c.getString("province"), "2"));
				}
			}
			return ok("未开通该城市");
		});
		// all cities under their pinyin initial
		on("/app/region/selectCityWithPy.do", p -> {
			JSONObject r = ok("成功");
			List<JSONObject> cities = new ArrayList<>(rows("cities"));
			cities.sort(Comparator.comparing(c -> c.getString("py")));
			for (JSONObject c : cities) {
				String key = c.getString("py").substring(0, 1).toUpperCase();
				if (!r.containsKey(key)) {
					r.put(key, new JSONArray());
				}
				r.getJSONArray(key).add(new JSONObject(true).fluentPut("city", c.getString("name")).fluentPut("py", c.getString("py"))
						.fluentPut("f_regionid", c.getString("id")));
			}
			return r;
		});
	}

	/****************************** 账户 ******************************/

	/** Why a mobile cannot register (not a mobile, or registered already), or null. */
	private JSONObject unregistrable(String mobile) {
		if (!String.valueOf(mobile).matches("1\\d{10}")) {
			return err("请输入正确的手机号");
		}
		return find("users", "mobile", mobile) != null ? err("该手机号已注册") : null;
	}

	private void accountPaths() {
		on("/app/user/login.do", p -> {
			JSONObject u = find("users", "mobile", p.get("mobile"));
			if (empty(p.get("mobile"))) {
				return err("请输入手机号");
			}
			if (u == null) {
				return err("该手机号未注册");
			}
			return u.getString("pwd").equals(p.get("pwd")) ? ok("登录成功").fluentPut("user", user(u)) : err("密码错误");
		});
		on("/app/user/getCapacha.do", p -> {
			JSONObject no = unregistrable(p.get("mobile"));
			if (no != null) {
				return no;
			}
			sms(p.get("mobile"));
			return ok("验证码已发送");
		});
		// find password and safe centre
		on("/app/user/getBackPwdCapacha.do", p -> {
			if (find("users", "mobile", p.get("mobile")) == null) {
				return err(empty(p.get("mobile")) ? "请输入手机号" : "该手机号未注册");
			}
			sms(p.get("mobile"));
			return ok("验证码已发送");
		});
		on("/app/user/register.do", p -> {
			String mobile = p.get("mobile");
			JSONObject no = unregistrable(mobile);
			if (no != null) {
				return no;
			}
			if (!codeOk(mobile, p.get("capacha"))) {
				return err("验证码错误");
			}
			if (empty(p.get("pwd"))) {
				return err("请输入密码");
			}
			codes.remove(mobile);
			JSONObject u = new JSONObject(true).fluentPut("uid", nextId("users", "uid")).fluentPut("mobile", mobile).fluentPut("pwd", p.get("pwd"))
					.fluentPut("nickname", "用户" + mobile.substring(7)).fluentPut("sex", "0").fluentPut("avatar", "").fluentPut("cardType", "0")
					.fluentPut("cardNum", "").fluentPut("age", "").fluentPut("inittime", now()).fluentPut("medicalRecord", 0);
			rows("users").add(u);
			return ok("注册成功").fluentPut("user", user(u));
		});
		on("/app/user/getBackPwd.do", p -> {
			if (find("users", "mobile", p.get("mobile")) == null) {
				return err("该手机号未注册");
			}
			return codeOk(p.get("mobile"), p.get("capacha")) ? ok("验证成功") : err("验证码错误");
		});
		on("/app/user/setNewPwd.do", p -> {
			JSONObject u = find("users", "mobile", p.get("mobile"));
			if (u == null || !codeOk(p.get("mobile"), p.get("capacha"))) {
				return err(u == null ? "该手机号未注册" : "验证码错误");
			}
			if (empty(p.get("pwd"))) {
				return err("请输入密码");
			}
			codes.remove(p.get("mobile"));
			u.put("pwd", p.get("pwd"));
			return ok("密码设置成功");
		});
		on("/app/user/SecurityCenter.do", p -> {
			JSONObject u = find("users", "uid", p.get("uid"));
			if (u == null) {
				return err("用户不存在");
			}
			if (!codeOk(u.getString("mobile"), p.get("capacha"))) {
				return err("验证码错误");
			}
			if (!u.getString("pwd").equals(p.get("oldPwd"))) {
				return err("旧密码错误");
			}
			if (empty(p.get("newPwd")) || !p.get("newPwd").equals(p.get("secondPwd"))) {
				return err("两次输入的密码不一致");
			}
			codes.remove(u.getString("mobile"));
			u.put("pwd", p.get("newPwd"));
			return ok("修改成功");
		});
		// personal info, multipart with the avatar as part "file"
		on("/app/user/upload.do", p -> {
			JSONObject u = find("users", "uid", p.get("uid"));
			if (u == null) {
				return err("用户不存在");
			}
			for (String k : new String[] { "nickname", "sex", "cardType", "cardNum" }) {
				if (p.get(k) != null) {
					u.put(k, p.get(k));
				}
			}
			if (p.get("file") != null) {
				u.put("avatar", p.get("file"));
			}
			return ok("保存成功").fluentPut("user", user(u));
		});
	}

	/****************************** 诊所 ******************************/

	/** The key that names a comment's or collection's object: type 0 a dentist, 1 a clinic. */
	private static String key(String type) {
		return "0".equals(type) ? "dentistId" : "clinicId";
	}

	/** A clinic's (type 1) or dentist's (0) detail: its latest comment with the count, as userComment, and whether the user collected it. */
	private JSONObject detail(String type, String id, String uid) {
		List<JSONObject> l = comments(type, id);
		return ok("成功").fluentPut("userComment", (l.isEmpty() ? new JSONObject(true) : copy(l.get(0))).fluentPut("countComment", String.valueOf(l.size())))
				.fluentPut("isCon", collection(uid, type, id) != null ? "已收藏" : "未收藏");
	}

	/** The comments on a clinic (type 1) or dentist (0), newest first. */
	private List<JSONObject> comments(String type, String id) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : rows("comments")) {
			if (type.equals(c.getString("type")) && String.valueOf(id).equals(c.getString(key(type)))) {
				l.add(c);
			}
		}
		l.sort(Comparator.comparing((JSONObject c) -> c.getString("commentTime")).reversed());
		return l;
	}

	/** The user's collection of that clinic (type 1) or dentist (type 0), or null. */
	private JSONObject collection(String uid, String type, String id) {
		for (JSONObject c : rows("collections")) {
			if (String.valueOf(uid).equals(c.getString("uid")) && type.equals(c.getString("collectType")) && String.valueOf(id).equals(c.getString(key(type)))) {
				return c;
			}
		}
		return null;
	}

	/** Clinics of the request's region (cityId) with part of the name; sort 0 (or none) nearest first, 1 best rated first. */
	private List<JSONObject> clinics(Map<String, String> p) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : rows("clinics")) {
			if (inRegion(c, p.get("cityId")) && has(c.getString("name"), p.get("name"))) {
				l.add(clinic(c, p));
			}
		}
		l.sort("1".equals(p.get("sort")) ? by("clinic_level").reversed().thenComparing(by("distance")) : by("distance"));
		return l;
	}

	private void clinicPaths() {
		// home: banners, recommended dentists and clinics of a city (any city without one), nearest first
		on("/app/user/homePage.do", p -> {
			List<JSONObject> ads = new ArrayList<>();
			for (JSONObject b : first(rows("banners"), p.get("imgSize"))) {
				ads.add(copy(b).fluentPut("url", p.get("_base") + b.getString("url")));
			}
			return ok("成功").fluentPut("adsList", ads).fluentPut("dentistList", first(dentists(p), p.get("dentistSize")))
					.fluentPut("clinicItem", first(clinics(p), p.get("clinicSize")));
		});
		on("/app/clinic/selectClinic.do", p -> ok("成功").fluentPut("clinicList", page(clinics(p), p.get("page"))));
		on("/app/clinic/selectClinicItemAndCommentById.do", p -> {
			JSONObject c = find("clinics", "id", p.get("clinicId"));
			if (c == null) {
				return err("诊所不存在");
			}
			return detail("1", c.getString("id"), p.get("uid")).fluentPut("clinicItem", items(c, false));
		});
		on("/app/clinic/selectClinicCommentById.do",
				p -> ok("成功").fluentPut("userCommentList", page(comments("1", p.get("clinicId")), p.get("page"))));
		on("/app/clinicDentist/selectClinicDentistByClinicId.do", p -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject d : rows("dentists")) {
				if (d.getString("clinicId").equals(p.get("clinicId"))) {
					l.add(dentist(d, p));
				}
			}
			return ok("成功").fluentPut("clinicDentistList", l);
		});
		// collect a clinic (collectType 1, clinicId) or a dentist (0, dentistId)
		on("/app/collection/insertCollection.do", p -> {
			String type = p.get("collectType"), key = key(type);
			if (find("users", "uid", p.get("uid")) == null) {
				return err("请先登录");
			}
			if (find("0".equals(type) ? "dentists" : "clinics", "id", p.get(key)) == null) {
				return err("收藏的对象不存在");
			}
			if (collection(p.get("uid"), type, p.get(key)) == null) {
				rows("collections").add(new JSONObject(true).fluentPut("id", nextId("collections", "id")).fluentPut("uid", p.get("uid"))
						.fluentPut("collectType", type).fluentPut(key, p.get(key)).fluentPut("collectTime", now()));
			}
			return ok("收藏成功");
		});
		on("/app/collection/deleteCollection.do", p -> {
			String type = p.get("collectType");
			return rows("collections").remove(collection(p.get("uid"), type, p.get(key(type)))) ? ok("取消收藏成功") : err("没有该收藏");
		});
	}

	/****************************** 医生 ******************************/

	private boolean offers(JSONObject d, String item) {
		if (empty(item)) {
			return true;
		}
		for (Object o : d.getJSONArray("items")) {
			JSONObject i = find("items", "id", ((JSONObject) o).getString("itemsId"));
			if (i != null && i.getString("name").equals(item.trim())) {
				return true;
			}
		}
		return false;
	}

	/** Sort 0 best rated first, 1 most treated first, none nearest first. */
	private static Comparator<JSONObject> dentistOrder(String sort) {
		Comparator<JSONObject> near = by("distance");
		if ("0".equals(sort)) {
			return by("dentist_level").reversed().thenComparing(near);
		}
		return "1".equals(sort) ? by("cured_num").reversed().thenComparing(near) : near;
	}

	/** Dentists of the request's region (cityId) offering the item (a name), with part of the name, in the request's order. */
	private List<JSONObject> dentists(Map<String, String> p) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject d : rows("dentists")) {
			if (inRegion(d, p.get("cityId")) && has(d.getString("realname"), p.get("name")) && offers(d, p.get("item"))) {
				l.add(dentist(d, p));
			}
		}
		l.sort(dentistOrder(p.get("sort")));
		return l;
	}

	private void dentistPaths() {
		on("/app/dentist/selectDentist.do", p -> ok("成功").fluentPut("DentistList", page(dentists(p), p.get("page"))));
		on("/app/dentist/selectDentistItem.do", p -> ok("成功").fluentPut("items", rows("items")));
		// visits not yet over in the user's city; dentistCity, when another city, keeps the dentists from there
		on("/app/dentist/selectAllopatricDentist.do", p -> {
			String uc = p.get("userCity"), dc = p.get("dentistCity");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject v : rows("visits")) {
				JSONObject d = find("dentists", "id", v.getString("dentistId"));
				if ((empty(uc) || uc.equals(v.getString("city"))) && v.getString("endDate").compareTo(LocalDate.now().toString()) >= 0 && (empty(dc) || dc.equals(uc) || inRegion(d, dc))
						&& has(d.getString("realname"), p.get("name")) && offers(d, p.get("item"))) {
					l.add(copy(v).fluentPut("dentist", dentist(d, p)).fluentPut("clinic", clinic(find("clinics", "id", v.getString("clinicId")), p)));
				}
			}
			l.sort(Comparator.comparing(o -> o.getJSONObject("dentist"), dentistOrder(p.get("sort"))));
			return ok("成功").fluentPut("dentist", page(l, p.get("page")));
		});
		on("/app/dentist/selectDentistItemById.do", p -> {
			JSONObject d = find("dentists", "id", p.get("dentistId"));
			if (d == null) {
				return err("医生不存在");
			}
			return detail("0", d.getString("id"), p.get("uid")).fluentPut("dentistItems", items(d, true));
		});
		on("/app/dentist/selectDentistCommentById.do",
				p -> ok("成功").fluentPut("userCommentList", page(comments("0", p.get("dentistId")), p.get("page"))));
		// a dentist's periods of a day (yyyy-MM-dd); permit 1 = taken
		on("/app/dentist/selectDentistArrangmentByDentistId.do", p -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject a : rows("arrangements")) {
				if (a.getString("dentistId").equals(p.get("dentistId")) && a.getString("day").equals(p.get("day"))) {
					l.add(copy(a));
				}
			}
			l.sort(Comparator.comparing(a -> a.getString("startTime")));
			return ok("成功").fluentPut("arrangmentList", l);
		});
	}
}
