// Stand-in for the app's backend, which is not rebuilt (it commands the cars' devices).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lannofen.ProtocalData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves "/<name>.action" of each endpoint the app calls, reading the jdata parameter, and GET of
 * uploaded files and of the seed's pictures. The store is seed.json, changed in memory by the
 * writes. Driving records are made per car and day by a fixed rule (see routes).
 */
public class BackendServer implements HttpHandler {

	static final int FAIL = 101;
	static final List<Integer> SERVED = List.of(0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 14, 15,
			16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 32, 35, 39, 40, 41, 42, 43, 44, 45, 46,
			47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 61, 62, 63);
	static final List<String> SETTINGS = List.of("gpsLocation", "maintainOrderWarn",
			"receivePushMessage", "maintainAlert", "warnMaintainMileage", "fatigueDrivingWarn",
			"fatigueDrivingWarnHour", "carInsuranceRenewWarn", "carInsuranceRemindDays",
			"annualInspectionWarn", "annualInspectionRemindDays", "safeAlarmDisplayCount");
	static final DateTimeFormatter T = DateTimeFormatter.ofPattern("yyyyMMddHHmmss"),
			D = DateTimeFormatter.ofPattern("yyyyMMdd"), M = DateTimeFormatter.ofPattern("yyyyMM");

	/** The store: seed.json as loaded, changed by the writes. */
	public final JsonObject db;
	/** Uploaded files by path, e.g. "/userImage/13800000001.png". */
	public final Map<String, byte[]> files = new HashMap<>();
	/** For a test: endpoint n answers 200 with this body, whatever it is asked. */
	public final Map<Integer, String> answers = new HashMap<>();
	/** For a test: the raw query string of the last request to endpoint n, "" when it had none. */
	public final Map<Integer, String> queries = new ConcurrentHashMap<>();
	/** The last security code made by endpoint 42 or 35. */
	public volatile String lastCode;
	/** When each security code of endpoint 42 was made, by "phone/code"; 4 takes one once. */
	final Map<String, Long> codes = new HashMap<>();
	final Random random = new Random();
	HttpServer http;
	String host;

	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	BackendServer() throws IOException {
		db = JsonParser.parseReader(new InputStreamReader(
				BackendServer.class.getResourceAsStream("seed.json"), UTF_8)).getAsJsonObject();
		// The pictures the seed names, kept under files/ beside it; an upload replaces a head.
		for (String k : db.keySet())
			if (db.get(k).isJsonArray())
				for (JsonElement e : db.getAsJsonArray(k)) {
					String url = str(e.getAsJsonObject(), "imageUrl");
					InputStream in = url.isEmpty() ? null : BackendServer.class.getResourceAsStream("files/" + url);
					if (in != null)
						try (in) {
							files.put("/" + url, in.readAllBytes());
						}
				}
	}

	/** Starts on the port, 0 for a free one. */
	public static BackendServer start(int port) throws IOException {
		BackendServer b = new BackendServer();
		b.http = HttpServer.create(new InetSocketAddress(port), 0);
		b.http.createContext("/", b);
		b.http.start();
		return b;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("backend on port " + start(Integer.parseInt(args[0])).port());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json;charset=UTF-8";
		int n = -1, status = 200;
		for (int i : SERVED)
			if (ProtocalData.getUrl(i).endsWith(path))
				n = i;
		byte[] out;
		if (answers.containsKey(n)) {
			out = answers.get(n).getBytes(UTF_8);
		} else if (n >= 0) {
			queries.put(n, ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
			JsonObject r;
			try {
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				Map<String, byte[]> parts = ct != null && ct.startsWith("multipart/")
						? parts(ex.getRequestBody().readAllBytes(), ct) : new HashMap<>();
				String jd = parts.containsKey("jdata") ? new String(parts.get("jdata"), UTF_8)
						: query(ex.getRequestURI().getRawQuery()).get("jdata");
				host = ex.getRequestHeaders().getFirst("Host");
				r = call(n, jd == null ? new JsonObject() : JsonParser.parseString(jd).getAsJsonObject(), parts);
			} catch (Fail f) {
				r = reply(f.code, f.getMessage(), null);
			} catch (RuntimeException e) {
				r = reply(FAIL, "请求有误：" + e.getMessage(), null);
			}
			out = r.toString().getBytes(UTF_8);
		} else if (files.containsKey(path)) {
			out = files.get(path);
			type = "image/png";
		} else {
			status = 404;
			out = reply(FAIL, "没有这个接口或文件：" + path, null).toString().getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	JsonObject call(int n, JsonObject q, Map<String, byte[]> parts) {
		JsonObject u, c, o = new JsonObject();
		String now = LocalDateTime.now().format(T);
		switch (n) {
		case 0:
			u = find("users", "phoneNum", s(q, "phoneNum"));
			if (u == null || !s(q, "password").equals(str(u, "password")))
				throw new Fail(FAIL, "手机号或密码错误");
			u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
			return reply(100, "登录成功", session(u));
		case 1:
			return reply(129, "登录成功", session(user(q)));
		case 2:
			u = user(q);
			if (!parts.containsKey("file1"))
				throw new Fail(FAIL, "缺少参数file1");
			u.addProperty("imageUrl", "userImage/" + str(u, "phoneNum") + ".png");
			files.put("/" + str(u, "imageUrl"), parts.get("file1"));
			return ok(104, null);
		case 3:
			user(q).addProperty("nickName", s(q, "nickName"));
			return ok(106, null);
		case 4:
			u = find("users", "phoneNum", s(q, "phoneNum"));
			if (u == null)
				throw new Fail(FAIL, "该手机号未注册");
			Long t = codes.get(str(u, "phoneNum") + "/" + s(q, "securityCode"));
			if (t == null || System.currentTimeMillis() - t > 180000)
				throw new Fail(FAIL, "验证码错误或已失效，请重新获取");
			u.addProperty("password", password(q));
			codes.remove(str(u, "phoneNum") + "/" + s(q, "securityCode"));
			return reply(108, "密码修改成功", null);
		case 5:
			u = user(q);
			if (q.has("carId"))
				car(u, s(q, "carId"));
			int set = 0;
			for (String k : SETTINGS)
				if (q.has(k)) {
					u.add(k, q.get(k).getAsJsonPrimitive());
					set++;
				}
			if (set == 0)
				throw new Fail(FAIL, "缺少设置项");
			return reply(109, "设置成功", null);
		case 6:
			String phone = s(q, "phoneNum"), pw = password(q);
			JsonObject d = find("devices", "businessDeviceNum", s(q, "deviceNum"));
			if (!phone.matches("1\\d{10}"))
				throw new Fail(FAIL, "手机号码不正确");
			if (find("users", "phoneNum", phone) != null)
				throw new Fail(FAIL, "该手机号已注册");
			if (d == null || d.has("phoneNum"))
				throw new Fail(FAIL, d == null ? "设备号不存在" : "该设备已被绑定");
			d.addProperty("phoneNum", phone);
			o.addProperty("phoneNum", phone);
			o.addProperty("password", pw);
			o.addProperty("nickName", "");
			o.addProperty("imageUrl", "userImage/" + phone + ".png");
			o.addProperty("curDevice", str(d, "deviceID"));
			db.getAsJsonArray("users").add(o);
			return reply(110, "注册成功", null);
		case 8:
			return ok(113, cut(db.getAsJsonArray("brands"), 0));
		case 9:
			return ok(114, cut(brand(s(q, "BrandId"), 1).getAsJsonArray("carBrandList"), 1));
		case 10:
			return ok(115, cut(brand(s(q, "typeId"), 3).getAsJsonArray("carBrandList"), 2));
		case 11:
			c = car(user(q), s(q, "carId"));
			if (q.has("typeDetailId")) {
				List<JsonObject> p = path(db.getAsJsonArray("brands"), s(q, "typeDetailId"));
				if (p == null || p.size() != 5)
					throw new Fail(FAIL, "车型不存在");
				c.addProperty("typeDetailId", str(p.get(4), "brandID"));
				c.addProperty("brandName", str(p.get(0), "brandName"));
				c.addProperty("typeName1", str(p.get(2), "brandName"));
				c.addProperty("typedetailName1", str(p.get(4), "brandName"));
				c.addProperty("carcost", str(p.get(4), "carcost"));
				return ok(130, null);
			}
			for (String k : List.of("carNum", "engineSerialNumber", "carFrameNum", "historyMileage"))
				if (q.has(k))
					c.addProperty(k, s(q, k));
			if (q.has("buyCarDate"))
				c.addProperty("buyCarDate_s", date(s(q, "buyCarDate")));
			return ok(130, null);
		case 12:
			c = car(user(q), s(q, "carId"));
			JsonObject ins = find("insurers", "carInsuranceCompanyId", s(q, "carInsuranceCompanyId"));
			if (ins == null)
				throw new Fail(FAIL, "保险公司不存在");
			c.add("carInsuranceCompanyId", ins.get("carInsuranceCompanyId"));
			c.addProperty("companyName", str(ins, "companyName"));
			c.addProperty("carInsuranceEffectiveDate_s", date(s(q, "carInsuranceEffectiveDate")));
			return reply(117, "车险设置成功", null);
		case 13:
			user(q);
			return ok(119, db.getAsJsonArray("insurers"));
		case 14:
			return ok(120, reservation(user(q)));
		case 15:
			user(q);
			return ok(121, db.getAsJsonArray("areas"));
		case 16:
			user(q);
			String key = q.has("brandId") ? "brandId" : "areaId";
			return ok(122, list("shops", key, s(q, key), "brandId", "areaId"));
		case 17:
			u = user(q);
			JsonObject shop = find("shops", "shopkeeperID", s(q, "shopkeeperId"));
			if (shop == null)
				throw new Fail(FAIL, "门店不存在");
			LocalDateTime at = LocalDateTime.parse(s(q, "reservationTime"), DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
			o = shop.deepCopy();
			o.remove("brandId");
			o.remove("areaId");
			o.addProperty("rid", "R" + (db.getAsJsonArray("reservations").size() + 1));
			o.addProperty("phoneNum", str(u, "phoneNum"));
			o.addProperty("reservationState", "YYZT001");
			o.addProperty("reservationState_param", "待反馈");
			o.addProperty("reservationStateRemark_param", "");
			o.addProperty("commitTime_s", now);
			o.addProperty("reservationTime_s", at.format(T));
			o.addProperty("commitTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
			o.addProperty("reservationTime", at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
			db.getAsJsonArray("reservations").add(o);
			return reply(123, "预约成功，请等待门店确认", null);
		case 18:
			return ok(125, desc(list("reservations", "phoneNum", str(user(q), "phoneNum"), "rid", "phoneNum", "shopkeeperID"), "commitTime_s"));
		case 19:
			c = car(user(q), s(q, "carId"));
			o.add("carFaultInfoList", list("faults", "carID", str(c, "carID")));
			JsonObject last = lastRoute(c), obd = find("obd", "carID", str(c, "carID"));
			if (last != null)
				o.add("routel", plain(last));
			if (obd != null)
				o.add("obdInfo", obd);
			return ok(131, o);
		case 20:
			c = car(user(q), s(q, "carId"));
			LocalDate day = LocalDate.parse(s(q, "queryDate"), D);
			int days = q.has("days") ? n(q, "days") : 0;
			JsonArray rl = new JsonArray();
			for (LocalDate x = day.plusDays(Math.min(days, 0)); !x.isAfter(day.plusDays(Math.max(days, 0))); x = x.plusDays(1))
				for (JsonObject r : routes(c, x))
					rl.add(plain(r));
			JsonObject sum = total(rl, c, "", "");
			o.add("routelList", rl);
			o.addProperty("avgScore", sum.get("apprScore").getAsInt());
			o.add("totalMileage", sum.get("mileagenumber"));
			return ok(133, o);
		case 21:
			c = car(user(q), s(q, "carId"));
			JsonArray pts = new JsonArray();
			if (q.has("beginTime")) {
				LocalDateTime from = LocalDateTime.parse(s(q, "beginTime"), T), to = LocalDateTime.parse(s(q, "endTime"), T);
				for (LocalDate x = from.toLocalDate(); !x.isAfter(to.toLocalDate()); x = x.plusDays(1))
					for (JsonObject r : routes(c, x))
						for (JsonElement e : r.getAsJsonArray("points"))
							if (str(e.getAsJsonObject(), "t").compareTo(from.format(T)) >= 0 && str(e.getAsJsonObject(), "t").compareTo(to.format(T)) <= 0)
								pts.add(e);
			} else if (lastRoute(c) != null) {
				pts = lastRoute(c).getAsJsonArray("points");
			}
			JsonArray gps = new JsonArray();
			for (JsonElement e : pts) {
				JsonObject g = e.getAsJsonObject().deepCopy();
				g.remove("t");
				gps.add(g);
			}
			return ok(134, gps);
		case 22:
			o.add("monthDrivingTests", months(car(user(q), s(q, "carId"))));
			return ok(135, o);
		case 23:
			c = car(user(q), s(q, "carId"));
			LocalDate m = LocalDate.parse(s(q, "yearMonth") + "01", D);
			o.add("monthDrivingTest", month(c, m));
			o.add("dayDrivingTests", days(c, m));
			return ok(136, o);
		case 24:
			u = user(q);
			List<JsonObject> p = path(db.getAsJsonArray("brands"), s(q, "brandId"));
			if (p == null || p.size() != 5)
				throw new Fail(FAIL, "车型不存在");
			o.addProperty("carApprId", "E" + (db.getAsJsonArray("valuations").size() + 1));
			o.addProperty("phoneNum", str(u, "phoneNum"));
			o.addProperty("brandId", str(p.get(4), "brandID"));
			o.addProperty("brandName", str(p.get(4), "brandName"));
			for (int i = 0; i < 4; i++)
				o.addProperty("brandName" + (i + 1), str(p.get(i), "brandName"));
			if (q.has("buyCarDate")) {
				o.addProperty("buyCarDate", s(q, "buyCarDate"));
				o.addProperty("buyCarDate_s", date(s(q, "buyCarDate")));
			}
			o.addProperty("historyMileage", String.valueOf(n(q, "historyMileage")));
			o.addProperty("evaluate", s(q, "evaluate"));
			o.addProperty("insertTime_s", now);
			db.getAsJsonArray("valuations").add(o);
			return reply(137, "估价已保存", null);
		case 25:
			return ok(138, desc(list("valuations", "phoneNum", str(user(q), "phoneNum"), "phoneNum"), "insertTime_s"));
		case 26:
			c = car(user(q), s(q, "carId"));
			JsonArray ms = months(c);
			JsonObject year = total(ms, c, "", "");
			LocalDate first = LocalDate.now().withDayOfMonth(1).minusMonths(db.get("recordMonths").getAsInt());
			if (first.getYear() < LocalDate.now().getYear())
				first = LocalDate.now().withDayOfYear(1);
			double perDay = year.get("oilBill").getAsDouble() / (LocalDate.now().toEpochDay() - first.toEpochDay() + 1);
			o.add("totalExpend", year.get("oilBill"));
			o.add("totalOil", year.get("oily"));
			put(o, "avgDayExpend", perDay);
			put(o, "avgWeekExpend", perDay * 7);
			put(o, "avgMonthExpend", perDay * 30);
			o.add("dayDrivingTests", days(c, LocalDate.now()));
			o.add("monthDrivingTests", ms);
			return ok(139, o);
		case 27:
			c = car(user(q), s(q, "carID"));
			c.addProperty("lastCarInspectResult", n(q, "carInspectResult"));
			c.addProperty("carInspectTime_s", now);
			return ok(141, null);
		case 32:
			u = user(q);
			if (s(q, "headline").trim().isEmpty() || s(q, "content").trim().isEmpty())
				throw new Fail(FAIL, "标题和内容不能为空");
			o.addProperty("noteID", "N" + (db.getAsJsonArray("posts").size() + 1));
			o.addProperty("kind", 3);
			o.addProperty("headline", s(q, "headline"));
			o.addProperty("content", s(q, "content"));
			o.addProperty("phoneNum", str(u, "phoneNum"));
			o.addProperty("postTime_s", now);
			o.add("fans", new JsonArray());
			o.add("replies", new JsonArray());
			db.getAsJsonArray("posts").add(o);
			return ok(147, o.get("noteID"));
		case 28: // starts listening with the code 35 sent
			d = device(user(q), s(q, "deviceID"));
			if (!s(q, "securityCode").equals(str(d, "securityCode")))
				throw new Fail(FAIL, "验证码错误");
			d.addProperty("monitorTime", now);
			return ok(133, null);
		case 35: // sends the device's listening code by SMS
			u = user(q);
			d = device(u, s(q, "deviceNum"));
			d.addProperty("securityCode", lastCode = String.format("%06d", random.nextInt(1000000)));
			System.out.println("SMS to " + str(u, "phoneNum") + ": security code " + lastCode);
			return ok(133, null);
		case 39:
			u = user(q);
			o.addProperty("phoneNum", str(u, "phoneNum"));
			o.addProperty("detail", s(q, "detail"));
			if (q.has("email"))
				o.addProperty("email", s(q, "email"));
			o.addProperty("time_s", now);
			db.getAsJsonArray("ideas").add(o);
			return ok(154, null);
		case 40:
			c = car(user(q), s(q, "carID"));
			JsonArray all = desc(list("msgs", "carID", str(c, "carID")), "sendTime_s"), msgs = new JsonArray();
			for (int i = 0; i < all.size() && i < n(q, "safeAlarmDisplayCount"); i++)
				msgs.add(all.get(i));
			return ok(155, msgs);
		case 41:
			c = car(user(q), s(q, "carId"));
			String last41 = s(q, "lastAnnualIinspectionDate");
			c.addProperty("lastAnnualIinspectionDate_s", last41.isEmpty() ? "" : date(last41));
			c.addProperty("annualInspectionCycle", s(q, "annualInspectionCycle"));
			return reply(156, "年检设置成功", null);
		case 42:
			u = find("users", "phoneNum", s(q, "phoneNum"));
			if (u == null)
				throw new Fail(FAIL, "该手机号未注册");
			lastCode = String.format("%06d", random.nextInt(1000000));
			codes.put(str(u, "phoneNum") + "/" + lastCode, System.currentTimeMillis());
			System.out.println("SMS to " + str(u, "phoneNum") + ": security code " + lastCode);
			return ok(150, new JsonPrimitive(lastCode));
		case 43:
			c = car(user(q), s(q, "carID"));
			o = reply(152, "操作成功", null);
			o.add("illegalInfos", list("violations", "carID", str(c, "carID")));
			return o;
		case 44:
			o.add("versionsNum", db.get("version"));
			JsonArray v = new JsonArray();
			v.add(o);
			return ok(158, v);
		case 45:
		case 46:
		case 47:
			u = q.has("token") ? user(q) : null;
			return ok(new int[] { 160, 161, 162 }[n - 45], page(posts(n - 44, null, null), q, u,
					n == 46 ? "activityEndTime_s" : "postTime_s", n == 47 ? 3 : 0));
		case 48:
			u = user(q);
			JsonObject post = post(s(q, "noteID"));
			JsonArray fans = post.getAsJsonArray("fans");
			int type = n(q, "attentionType"), kind = post.get("kind").getAsInt();
			if ((type == 2) != (kind == 2) || type < 1 || type > 3)
				throw new Fail(FAIL, "操作不支持");
			if (type == 2 && fans.contains(u.get("phoneNum")))
				throw new Fail(FAIL, "您已报名");
			if (type == 2 && str(post, "activityEndTime_s").compareTo(now) < 0)
				throw new Fail(FAIL, "活动已结束");
			fans.remove(u.get("phoneNum"));
			if (type != 3)
				fans.add(u.get("phoneNum"));
			o.addProperty("attentionType", type == 3 ? "" : type == 2 ? "GZLX002" : "GZLX001");
			o.addProperty("browseCount", fans.size());
			return ok(164, o);
		case 49:
			u = user(q);
			post = post(s(q, "noteID"));
			if (s(q, "content").trim().isEmpty())
				throw new Fail(FAIL, "内容不能为空");
			o.addProperty("phoneNum", str(u, "phoneNum"));
			o.addProperty("content", s(q, "content"));
			o.addProperty("time_s", now);
			post.getAsJsonArray("replies").add(o);
			return ok(165, new JsonPrimitive(post.getAsJsonArray("replies").size()));
		case 50:
		case 51:
		case 52:
			u = user(q);
			int bt = n == 51 ? 2 : n(q, "businessType");
			if (bt < 1 || bt > (n == 52 ? 3 : 2))
				throw new Fail(FAIL, "businessType不正确");
			String by = n == 52 && bt == 3 ? "author" : bt == 1 ? "replies" : "fans";
			return ok(new int[] { 166, 168, 167 }[n - 50], page(posts(n == 50 ? 1 : n == 51 ? 2 : 3, by,
					str(u, "phoneNum")), q, u, "postTime_s", 0));
		case 53:
			return ok(169, list("devices", "phoneNum", str(user(q), "phoneNum"), "phoneNum"));
		case 54:
			device(user(q), s(q, "deviceID")).addProperty("deviceNickName", s(q, "deviceNickName"));
			return ok(170, null);
		case 55:
			u = user(q);
			d = find("devices", "businessDeviceNum", s(q, "businessDeviceNum"));
			if (d == null || d.has("phoneNum"))
				throw new Fail(FAIL, d == null ? "设备号不存在" : "该设备已被绑定");
			if (list("devices", "phoneNum", str(u, "phoneNum")).size() >= 3)
				throw new Fail(FAIL, "最多绑定3台设备");
			d.addProperty("phoneNum", str(u, "phoneNum"));
			if (q.has("deviceNickName"))
				d.addProperty("deviceNickName", s(q, "deviceNickName"));
			return ok(171, null);
		case 56:
			u = user(q);
			u.addProperty("curDevice", str(device(u, s(q, "deviceID")), "deviceID"));
			return ok(172, null);
		case 57:
			o = detect(user(q));
			o.add("dayDrivingTests", days(car(user(q), null), LocalDate.now()));
			return ok(173, o);
		case 58:
			c = car(user(q), s(q, "carID"));
			JsonArray dr = new JsonArray();
			for (JsonObject r : routes(c, LocalDate.parse(s(q, "yearMonthDay"), D)))
				dr.add(r);
			return ok(174, total(dr, c, "", ""));
		case 59:
			c = car(user(q), s(q, "carId"));
			o.add("dayDrivingTests", days(c, LocalDate.now()));
			o.add("monthDrivingTests", months(c));
			return ok(175, o);
		case 61:
			o.add("goodDetails", hosted(db.getAsJsonArray("banners")));
			o.add("goodClassifies", hosted(db.getAsJsonArray("goodClassifies")));
			return ok(177, o);
		case 62:
			if (find("goodClassifies", "goodClassifyId", s(q, "goodClassifyId")) == null)
				throw new Fail(FAIL, "商品分类不存在");
			return ok(178, hosted(list("goods", "goodClassifyId", s(q, "goodClassifyId"), "goodClassifyId", "browseCount")));
		default: // 63
			JsonObject good = find("goods", "goodDetailId", s(q, "goodDetailId"));
			if (good == null)
				throw new Fail(FAIL, "商品不存在");
			good.addProperty("browseCount", good.get("browseCount").getAsInt() + 1);
			return ok(179, null);
		}
	}

	static JsonObject reply(int code, String msg, JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("stateCode", code);
		r.addProperty("stateMsg", msg);
		if (data != null)
			r.add("data", data);
		return r;
	}

	static JsonObject ok(int code, JsonElement data) {
		return reply(code, "操作成功", data);
	}

	/** A key of the request; missing gives a failure. */
	static String s(JsonObject q, String k) {
		if (!q.has(k) || q.get(k).isJsonNull())
			throw new Fail(FAIL, "缺少参数" + k);
		return q.get(k).getAsString();
	}

	static int n(JsonObject q, String k) {
		s(q, k);
		return q.get(k).getAsInt();
	}

	static String str(JsonObject o, String k) {
		return o != null && o.has(k) ? o.get(k).getAsString() : "";
	}

	static String password(JsonObject q) {
		String p = s(q, "password");
		if (p.length() < 6 || p.length() > 16)
			throw new Fail(FAIL, "密码长度为6~16位");
		return p;
	}

	/** yyyyMMdd to yyyyMMddHHmmss. */
	static String date(String d) {
		return LocalDate.parse(d, D).atStartOfDay().format(T);
	}

	JsonObject find(String table, String k, String v) {
		for (JsonElement e : db.getAsJsonArray(table))
			if (str(e.getAsJsonObject(), k).equals(v))
				return e.getAsJsonObject();
		return null;
	}

	/** Copies of the rows whose k is v, without the keys drop. */
	JsonArray list(String table, String k, String v, String... drop) {
		JsonArray a = new JsonArray();
		for (JsonElement e : db.getAsJsonArray(table))
			if (str(e.getAsJsonObject(), k).equals(v)) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				for (String x : drop)
					o.remove(x);
				a.add(o);
			}
		return a;
	}

	static JsonArray desc(JsonArray a, String k) {
		List<JsonElement> l = new ArrayList<>(a.asList());
		l.sort(Comparator.comparing((JsonElement e) -> str(e.getAsJsonObject(), k)).reversed());
		JsonArray r = new JsonArray();
		l.forEach(r::add);
		return r;
	}

	JsonObject user(JsonObject q) {
		String t = s(q, "token");
		for (JsonElement e : db.getAsJsonArray("users"))
			if (!t.isEmpty() && t.equals(str(e.getAsJsonObject(), "token")))
				return e.getAsJsonObject();
		throw new Fail(103, "登录已过期，请重新登录");
	}

	/** The user's car id, or the car of the current device when id is null. */
	JsonObject car(JsonObject u, String id) {
		JsonObject c = id == null ? find("cars", "deviceID", str(u, "curDevice")) : find("cars", "carID", id);
		if (c == null || !str(find("devices", "deviceID", str(c, "deviceID")), "phoneNum").equals(str(u, "phoneNum")))
			throw new Fail(FAIL, "车辆不存在");
		return c;
	}

	JsonObject device(JsonObject u, String id) {
		JsonObject d = find("devices", "deviceID", id);
		if (d == null || !str(d, "phoneNum").equals(str(u, "phoneNum")))
			throw new Fail(FAIL, "设备不存在");
		return d;
	}

	JsonObject reservation(JsonObject u) {
		JsonArray a = desc(list("reservations", "phoneNum", str(u, "phoneNum"), "rid", "phoneNum", "shopkeeperID"), "commitTime_s");
		return a.size() == 0 ? null : a.get(0).getAsJsonObject();
	}

	/** Data of 0 and 1. */
	JsonObject session(JsonObject u) {
		JsonObject o = detect(u), user = u.deepCopy();
		user.remove("password");
		user.remove("curDevice");
		o.add("user", user);
		o.add("fxbm", db.getAsJsonArray("fxbm"));
		return o;
	}

	/** What 0, 1 and 57 share: the current car with its scores, phones and reservation. */
	JsonObject detect(JsonObject u) {
		JsonObject o = new JsonObject(), c = car(u, null), car = c.deepCopy(), r = reservation(u);
		JsonArray today = new JsonArray();
		for (JsonObject x : routes(c, LocalDate.now()))
			today.add(x);
		JsonObject day = total(today, c, "", "");
		car.remove("typeDetailId");
		car.addProperty("illegalCount", String.valueOf(list("violations", "carID", str(c, "carID")).size()));
		o.add("dayAvgScore", day.get("apprScore"));
		o.add("hotline", db.get("hotline"));
		o.addProperty("insurancePhone", str(find("insurers", "carInsuranceCompanyId", str(c, "carInsuranceCompanyId")), "phoneNum"));
		o.addProperty("4sPhone", str(r, "contactPhone"));
		o.add("gradeRank", day.get("gradeRank"));
		o.add("car", car);
		o.add("monthDrivingTest", month(c, LocalDate.now()));
		if (r != null)
			o.add("reservation", r);
		List<JsonObject> p = path(db.getAsJsonArray("brands"), str(c, "typeDetailId"));
		if (p != null)
			o.add("carBrand", p.get(p.size() - 1));
		return o;
	}

	/** The nodes from a maker down to the brand node id, or null. */
	static List<JsonObject> path(JsonArray a, String id) {
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject();
			List<JsonObject> p = o.get("brandID").getAsString().equals(id) ? new ArrayList<>()
					: o.has("carBrandList") ? path(o.getAsJsonArray("carBrandList"), id) : null;
			if (p != null) {
				p.add(0, o);
				return p;
			}
		}
		return null;
	}

	JsonObject brand(String id, int depth) {
		List<JsonObject> p = path(db.getAsJsonArray("brands"), id);
		if (p == null || p.size() != depth)
			throw new Fail(FAIL, "品牌不存在");
		return p.get(depth - 1);
	}

	/** A copy of the brand nodes down to depth levels. */
	static JsonArray cut(JsonArray a, int depth) {
		JsonArray r = new JsonArray();
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			if (depth == 0)
				o.remove("carBrandList");
			else if (o.has("carBrandList"))
				o.add("carBrandList", cut(o.getAsJsonArray("carBrandList"), depth - 1));
			r.add(o);
		}
		return r;
	}

	/** Image paths of the shop made absolute on this server. */
	JsonArray hosted(JsonArray a) {
		JsonArray r = new JsonArray();
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.addProperty("imageUrl", "http://" + host + "/" + str(o, "imageUrl"));
			r.add(o);
		}
		return r;
	}

	JsonObject post(String id) {
		JsonObject p = find("posts", "noteID", id);
		if (p == null)
			throw new Fail(FAIL, "帖子不存在");
		return p;
	}

	/** Posts of a kind; with by, only those where phone is in "fans" or "replies", or is the author. */
	List<JsonObject> posts(int kind, String by, String phone) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : db.getAsJsonArray("posts")) {
			JsonObject p = e.getAsJsonObject();
			boolean mine = by == null || (by.equals("author") ? str(p, "phoneNum").equals(phone)
					: by.equals("fans") ? p.getAsJsonArray("fans").contains(new JsonPrimitive(phone))
							: p.getAsJsonArray("replies").toString().contains("\"phoneNum\":\"" + phone + "\""));
			if (p.get("kind").getAsInt() == kind && mine)
				l.add(p);
		}
		return l;
	}

	/**
	 * One page: the hot posts (most fans and replies, then newest) first, then the others newest first by key and not newer
	 * than noteTime; currPageNum items skipped, at most pageDataCount given.
	 */
	JsonArray page(List<JsonObject> l, JsonObject q, JsonObject u, String key, int hot) {
		int from = n(q, "currPageNum"), count = n(q, "pageDataCount");
		Comparator<JsonObject> newest = Comparator.comparing((JsonObject p) -> str(p, key)).reversed();
		l.sort(newest);
		l.sort(Comparator.comparingInt(p -> -p.getAsJsonArray("fans").size() - p.getAsJsonArray("replies").size()));
		List<JsonObject> all = new ArrayList<>(l.subList(0, Math.min(hot, l.size())));
		List<JsonObject> rest = new ArrayList<>(l.subList(all.size(), l.size()));
		rest.sort(newest);
		for (JsonObject p : rest)
			if (!q.has("noteTime") || str(p, key).compareTo(s(q, "noteTime")) <= 0)
				all.add(p);
		JsonArray a = new JsonArray();
		for (int i = from; i < all.size() && i < from + count; i++) {
			JsonObject p = all.get(i), o = p.deepCopy(), author = find("users", "phoneNum", str(p, "phoneNum"));
			for (String x : List.of("kind", "fans", "replies", "content", "phoneNum"))
				o.remove(x);
			o.addProperty("browseCount", p.getAsJsonArray("fans").size());
			o.addProperty("replyCount", p.getAsJsonArray("replies").size());
			if (u != null && p.getAsJsonArray("fans").contains(u.get("phoneNum")))
				o.addProperty("attentionType", p.get("kind").getAsInt() == 2 ? "GZLX002" : "GZLX001");
			if (author != null) {
				o.addProperty("nickName", str(author, "nickName"));
				o.addProperty("userImageUrl", str(author, "imageUrl"));
			}
			if (p.get("kind").getAsInt() == 2)
				o.addProperty("activitingType", str(p, "activityEndTime_s").compareTo(LocalDateTime.now().format(T)) < 0 ? "2" : "1");
			a.add(o);
		}
		return a;
	}

	/**
	 * The routes of a car on a day, made by a fixed rule from the car and the date: from the first
	 * of the month recordMonths before now, up to now; about one day in six without driving.
	 */
	List<JsonObject> routes(JsonObject c, LocalDate day) {
		List<JsonObject> l = new ArrayList<>();
		String id = str(c, "carID");
		Random r = new Random(id.hashCode() * 100003L + day.toEpochDay());
		JsonArray pl = db.getAsJsonArray("places");
		LocalDate first = LocalDate.now().withDayOfMonth(1).minusMonths(db.get("recordMonths").getAsInt());
		if (day.isBefore(first) || r.nextInt(6) == 0)
			return l;
		for (int i = 0, count = 1 + r.nextInt(3); i < count; i++) {
			LocalDateTime start = day.atTime(7 + 5 * i + r.nextInt(4), r.nextInt(60));
			int min = 15 + r.nextInt(50), ia = r.nextInt(pl.size()), ib = (ia + 1 + r.nextInt(pl.size() - 1)) % pl.size();
			if (start.plusMinutes(min).isAfter(LocalDateTime.now()))
				break;
			JsonObject a = pl.get(ia).getAsJsonObject(), b = pl.get(ib).getAsJsonObject(), o = new JsonObject();
			double km = min * (0.4 + r.nextDouble() / 2), oil = km * (0.065 + r.nextDouble() * 0.035);
			int exceed = r.nextInt(3), brake = r.nextInt(4), crashBrake = r.nextInt(6) / 5, quick = r.nextInt(4), crashQuick = r.nextInt(6) / 5;
			o.addProperty("routeID", id + day.format(D) + i);
			o.addProperty("carID", id);
			put(o, "mileagenumber", km);
			put(o, "oily", oil);
			o.addProperty("starttime", start.format(DateTimeFormatter.ofPattern("HH:mm")));
			o.addProperty("endtime", start.plusMinutes(min).format(DateTimeFormatter.ofPattern("HH:mm")));
			o.addProperty("maxspeed", (int) (km * 60 / min) + 20 + r.nextInt(40));
			o.addProperty("exceedtime", exceed);
			o.addProperty("brakecount", brake);
			o.addProperty("crashbrakecount", crashBrake);
			o.addProperty("quickencount", quick);
			o.addProperty("crashquickencount", crashQuick);
			put(o, "avgspeed", km * 60 / min);
			o.addProperty("maxhydrology", 88 + r.nextInt(8));
			o.addProperty("maxturn", 2500 + r.nextInt(1500));
			o.addProperty("voltage", 13 + r.nextInt(10) / 10.0);
			put(o, "avgoily", oil * 100 / km);
			put(o, "oilBill", oil * db.get("oilPrice").getAsDouble());
			o.addProperty("fatiguetime", min > 55 ? 1 : 0);
			o.addProperty("routeBeginAddr", str(a, "name"));
			o.addProperty("routeEndAddr", str(b, "name"));
			o.addProperty("apprScore", 100 - 3 * exceed - 2 * brake - 8 * crashBrake - 2 * quick - 8 * crashQuick);
			o.addProperty("routeConsumTime", String.valueOf(min));
			o.addProperty("starttime_s", start.format(T));
			o.addProperty("endtime_s", start.plusMinutes(min).format(T));
			o.addProperty("isMonitor", "1");
			rank(o);
			JsonArray pts = new JsonArray();
			for (int k = 0, steps = min / 2; k <= steps; k++) {
				double f = (double) k / steps;
				JsonObject g = new JsonObject();
				g.addProperty("latitude", Math.round((a.get("lat").getAsDouble() * (1 - f) + b.get("lat").getAsDouble() * f + 0.003 * Math.sin(f * Math.PI)) * 1e6) / 1e6);
				g.addProperty("longitude", Math.round((a.get("lon").getAsDouble() * (1 - f) + b.get("lon").getAsDouble() * f) * 1e6) / 1e6);
				g.addProperty("t", start.plusSeconds(k * min * 60L / steps).format(T));
				pts.add(g);
			}
			o.add("points", pts);
			l.add(o);
		}
		return l;
	}

	static JsonObject plain(JsonObject route) {
		JsonObject o = route.deepCopy();
		o.remove("points");
		return o;
	}

	JsonObject lastRoute(JsonObject c) {
		for (LocalDate d = LocalDate.now(); d.isAfter(LocalDate.now().minusDays(60)); d = d.plusDays(-1)) {
			List<JsonObject> l = routes(c, d);
			if (!l.isEmpty())
				return l.get(l.size() - 1);
		}
		return null;
	}

	/** The sums of routes or days, with their averages and ranks; key/value name the period. */
	static JsonObject total(JsonArray a, JsonObject c, String key, String value) {
		JsonObject t = new JsonObject();
		double km = 0, hours = 0, score = 0, oil = 0;
		for (String k : List.of("routeCount", "exceedtime", "brakecount", "crashbrakecount", "quickencount",
				"crashquickencount", "oilBill", "fatiguetime", "maxspeed", "maxhydrology", "maxturn", "voltage"))
			t.addProperty(k, 0);
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject();
			km += o.get("mileagenumber").getAsDouble();
			oil += o.get("oily").getAsDouble();
			hours += o.get("mileagenumber").getAsDouble() / o.get("avgspeed").getAsDouble();
			score += o.get("apprScore").getAsDouble();
			for (String k : new ArrayList<>(t.keySet()))
				put(t, k, k.startsWith("max") || k.equals("voltage") ? Math.max(t.get(k).getAsDouble(), o.get(k).getAsDouble())
						: t.get(k).getAsDouble() + (k.equals("routeCount") && !o.has(k) ? 1 : o.get(k).getAsDouble()));
		}
		put(t, "mileagenumber", km);
		put(t, "oily", oil);
		put(t, "avgspeed", hours == 0 ? 0 : km / hours);
		put(t, "avgoily", km == 0 ? 0 : oil * 100 / km);
		t.addProperty("apprScore", a.size() == 0 ? 0 : (int) (score / a.size()));
		t.addProperty("carID", str(c, "carID"));
		if (!key.isEmpty()) {
			t.addProperty(key, value);
			t.addProperty(key.equals("yearMonth") ? "monthDrivingTestId" : "dayDrivingTestId", str(t, "carID") + value);
		}
		rank(t);
		return t;
	}

	/** Percent of users surpassed, from the score and the fuel. */
	static void rank(JsonObject o) {
		double oil = o.get("oily").getAsDouble(), avg = o.get("avgoily").getAsDouble();
		o.addProperty("gradeRank", String.valueOf(Math.max(0, Math.min(99, o.get("apprScore").getAsInt() - 3))));
		o.addProperty("totalOilRank", String.valueOf((int) (avg == 0 ? 0 : Math.max(0, Math.min(99, 100 - oil / 2)))));
		o.addProperty("avgOilRank", String.valueOf((int) (avg == 0 ? 0 : Math.max(0, Math.min(99, 200 - avg * 15)))));
	}

	static void put(JsonObject o, String k, double v) {
		o.addProperty(k, v == (long) v ? (Number) (long) v : (Number) (Math.round(v * 100) / 100.0));
	}

	/** The day records of the month of m, up to now, for the days with driving. */
	JsonArray days(JsonObject c, LocalDate m) {
		JsonArray a = new JsonArray();
		for (LocalDate d = m.withDayOfMonth(1); d.getMonth() == m.getMonth() && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
			JsonArray r = new JsonArray();
			for (JsonObject x : routes(c, d))
				r.add(plain(x));
			if (r.size() > 0)
				a.add(total(r, c, "yearMonthDay", d.format(D)));
		}
		return a;
	}

	JsonObject month(JsonObject c, LocalDate m) {
		return total(days(c, m), c, "yearMonth", m.format(M));
	}

	/** The month records of this year that have driving. */
	JsonArray months(JsonObject c) {
		JsonArray a = new JsonArray();
		for (LocalDate m = LocalDate.now().withDayOfYear(1); !m.isAfter(LocalDate.now()); m = m.plusMonths(1)) {
			JsonObject o = month(c, m);
			if (o.get("routeCount").getAsInt() > 0)
				a.add(o);
		}
		return a;
	}

	static Map<String, String> query(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null)
			for (String kv : s.split("&"))
				if (kv.indexOf('=') > 0)
					m.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), UTF_8), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), UTF_8));
		return m;
	}

	/** The parts of a multipart body by name. */
	static Map<String, byte[]> parts(byte[] body, String type) {
		Map<String, byte[]> m = new HashMap<>();
		String b = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		for (String p : new String(body, ISO_8859_1).split(Pattern.quote(b))) {
			int h = p.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : p.substring(0, h));
			if (n.find())
				m.put(n.group(1), p.substring(h + 4, p.length() - 2).getBytes(ISO_8859_1));
		}
		return m;
	}
}
