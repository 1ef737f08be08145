/*
 * Stand-in for the shop's server (HEH/index.php), which can't be had: a small working
 * replacement on loopback that answers the form POSTs of points 1 to 15 from its own state
 * (users, sent codes, addresses, orders, feedback), as the app reads the answers.
 * No SMS is sent and no payment is made.
 */
package heh;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes each URL-encoded POST body into a field map, then picks a reply under a lock on the
 * instance by the point field, reading and changing the public user, code, address, order and
 * feedback collections that tests can inspect. Replies are sent with HTTP status 200 as JSON
 * objects with ret and msg, plus data only when there is some, so the outcome shows only in ret.
 * Each phone number keeps at most three addresses, and deleting one renumbers the rest from 1.
 * Orders get a number made of the current epoch second and a running counter.
 */
public class ShopServer {
	public final Map<String, Map<String, String>> users = new HashMap<>();
	public final Map<String, String> codes = new HashMap<>();
	public final Map<String, List<Map<String, String>>> addresses = new HashMap<>();
	public final List<Map<String, String>> orders = new ArrayList<>();
	public final List<Map<String, String>> feedback = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;
	private int lastOrder = 0;

	public ShopServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/HEH/index.php", this::handle);
		server.start();
	}

	/** The address to give the app's heh.server setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/HEH/index.php";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> f = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		Map<String, Object> answer;
		synchronized (this) {
			answer = answer(f);
		}
		byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, Object> reply(String ret, String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("ret", ret);
		m.put("msg", msg);
		if (data != null) {
			m.put("data", data);
		}
		return m;
	}

	private Map<String, Object> answer(Map<String, String> f) {
		String phone = f.getOrDefault("phone_num", "");
		Map<String, String> user = users.get(phone);
		List<Map<String, String>> list = addresses.getOrDefault(phone, new ArrayList<>());
		switch (f.getOrDefault("point", "")) {
		case "1": // register
			if (user != null) {
				return reply("2", "用户已存在", null);
			}
			if (phone.isEmpty() || f.getOrDefault("password", "").isEmpty()) {
				return reply("1", "添加失败", null);
			}
			user = new HashMap<>();
			user.put("password", f.get("password"));
			user.put("name", phone);
			users.put(phone, user);
			return reply("0", "注册成功", null);
		case "2": // log in
			if (user == null) {
				return reply("3", "用户未注册", null);
			}
			if (!user.get("password").equals(f.get("password"))) {
				return reply("2", "密码不正确", null);
			}
			return reply("1", "登录成功", Map.of("name", user.get("name")));
		case "3": // SMS code, answered instead of sent
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			return reply("0", "验证码已发送", Map.of("code", code));
		case "4": // change password
			if (user == null || !user.get("password").equals(f.get("password"))) {
				return reply("1", "原密码不正确，修改失败！", null);
			}
			user.put("password", f.get("newpassword"));
			return reply("0", "密码修改成功！", null);
		case "5": // reset password
			if (user == null) {
				return reply("2", "用户不存在", null);
			}
			if (f.getOrDefault("newpassword", "").isEmpty()) {
				return reply("1", "修改失败", null);
			}
			user.put("password", f.get("newpassword"));
			return reply("0", "修改成功", null);
		case "6": // nickname
			if (user == null) {
				return reply("1", "用户不存在", null);
			}
			user.put("name", f.getOrDefault("nicheng", ""));
			return reply("0", "修改成功", null);
		case "7": // add address
			if (list.size() >= 3) {
				return reply("1", "最多三个地址", null);
			}
			Map<String, String> a = new HashMap<>();
			a.put("phone_num", phone);
			a.put("mo_ren", "0");
			list.add(a);
			addresses.put(phone, list);
			a.put("id", String.valueOf(list.size()));
			a.put("g_only", String.valueOf(list.size()));
			return fillAddress(list, a, f);
		case "8": // edit address
			Map<String, String> e = find(list, f.get("g_only"));
			return e == null ? reply("1", "地址不存在", null) : fillAddress(list, e, f);
		case "9": // list addresses, deleting g_only first when it is sent
			if (f.containsKey("g_only")) {
				if (!list.remove(find(list, f.get("g_only")))) {
					return reply("1", "地址不存在", null);
				}
				for (int i = 0; i < list.size(); i++) {
					list.get(i).put("g_only", String.valueOf(i + 1));
					list.get(i).put("id", String.valueOf(i + 1));
				}
			}
			return reply("0", "", list.isEmpty() ? null : list);
		case "10": // make one the default
			Map<String, String> d = find(list, f.get("g_only"));
			if (d == null) {
				return reply("1", "地址不存在", null);
			}
			setDefault(list, d);
			return reply("0", "", null);
		case "11": // the default address
			for (Map<String, String> m : list) {
				if ("1".equals(m.get("mo_ren"))) {
					return reply("0", "", m);
				}
			}
			return reply("1", "", "");
		case "12": // place an order
			return placeOrder(phone, f);
		case "13": // list orders
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> o : orders) {
				if (o.get("buyer_id").equals(phone)) {
					mine.add(o);
				}
			}
			return reply("0", "", mine.isEmpty() ? null : mine);
		case "14": // set an order's state
			for (Map<String, String> o : orders) {
				if (o.get("orderNum").equals(f.get("orderNum"))) {
					o.put("state", f.get("num"));
					return reply("0", "", null);
				}
			}
			return reply("1", "订单不存在", null);
		case "15": // feedback
			Map<String, String> fb = new HashMap<>();
			fb.put("phone_num", phone);
			fb.put("feedback", f.getOrDefault("feedback", ""));
			feedback.add(fb);
			return reply("0", "", null);
		default:
			return reply("-1", "未知的point", null);
		}
	}

	private static Map<String, String> find(List<Map<String, String>> list, String gOnly) {
		for (Map<String, String> m : list) {
			if (m.get("g_only").equals(gOnly)) {
				return m;
			}
		}
		return null;
	}

	private static void setDefault(List<Map<String, String>> list, Map<String, String> d) {
		for (Map<String, String> m : list) {
			m.put("mo_ren", m == d ? "1" : "0");
		}
	}

	private static Map<String, Object> fillAddress(List<Map<String, String>> list, Map<String, String> a,
			Map<String, String> f) {
		for (String k : new String[] { "g_name", "g_tel", "contry", "g_add" }) {
			a.put(k, f.getOrDefault(k, ""));
		}
		if ("1".equals(f.get("mo_ren"))) {
			setDefault(list, a);
		} else {
			a.put("mo_ren", "0");
		}
		return reply("0", "保存成功", null);
	}

	private Map<String, Object> placeOrder(String phone, Map<String, String> f) {
		Map<String, String> o = new HashMap<>();
		for (String k : new String[] { "productName", "body", "payAmount", "buy_num", "contry", "address", "g_tel",
				"g_name" }) {
			o.put(k, f.getOrDefault(k, ""));
		}
		String orderNum = String.format("%d%04d", System.currentTimeMillis() / 1000, ++lastOrder);
		o.put("orderNum", orderNum);
		o.put("buyer_id", phone);
		o.put("Bank_id", f.getOrDefault("bank_id", ""));
		o.put("state", "1");
		o.put("payStatus", "0");
		orders.add(o);
		if ("1".equals(f.get("bank_id"))) {
			String str = "out_trade_no=" + orderNum + "&subject=" + o.get("productName") + "&total_amount="
					+ o.get("payAmount");
			return reply("0", "", Map.of("str", str));
		}
		Map<String, String> pay = new LinkedHashMap<>();
		pay.put("partnerid", "stand-in");
		pay.put("prepayid", "wx" + orderNum);
		pay.put("noncestr", Long.toHexString(random.nextLong()));
		pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		pay.put("package", "Sign=WXPay");
		pay.put("sign", sign(pay));
		return reply("0", "", pay);
	}

	private static String sign(Map<String, String> fields) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(fields.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder s = new StringBuilder();
			for (byte b : d) {
				s.append(String.format("%02X", b));
			}
			return s.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
