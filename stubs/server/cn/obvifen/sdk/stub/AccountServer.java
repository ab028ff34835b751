/*
 * Runs an in-memory account backend on a system-chosen loopback port. Each request body is read
 * fully, then dispatched under the instance lock by path: /files/NAME answers the text stored in
 * files, paths ending in .php go to the form handler keyed by their last segment, and other paths
 * are parsed as a JSON object for the JSON handler. A null answer is sent as an empty 404,
 * anything else as 200. Users are keyed by lowercased name with uids counting up from 10001; a
 * login answers code 0 with a JSON message of uid, random hex ticket, time in seconds, name and
 * password.
 */
package cn.obvifen.sdk.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's account server (obvifen.server_url), on the JDK's HTTP server at
 * 127.0.0.1. Users live in memory. It answers the form API of ServerApi (/api/*.php), the JSON API
 * of LoginApiClient (/api/NAME and /pay/NAME) and serves the text files put in files (GET /files/NAME).
 * Every charge answers unpaid; orders and statistics are kept as received.
 */
public class AccountServer {
	public static class User {
		public String uid, name, pwd, email, phone, device;
	}

	private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
			"101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, String> verifyCodes = new HashMap<>();
	public final List<Map<String, String>> orders = new ArrayList<>();
	public final List<Map<String, String>> statistics = new ArrayList<>();
	public final List<Map<String, String>> roleStatistics = new ArrayList<>();
	public final Map<String, String> files = new HashMap<>();
	public String imageCode;
	private final HttpServer server;
	private final Gson gson = new Gson();
	private final Random random = new Random();
	private int nextUid = 10001;

	public AccountServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized User addUser(String name, String pwd) {
		User user = new User();
		user.uid = String.valueOf(nextUid++);
		user.name = name;
		user.pwd = pwd;
		users.put(name.toLowerCase(), user);
		return user;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String answer;
		synchronized (this) {
			if (path.startsWith("/files/")) {
				answer = files.get(path.substring(7));
			} else if (path.endsWith(".php")) {
				answer = form(path.substring(path.lastIndexOf('/') + 1), parseForm(body));
			} else {
				Map<String, Object> request = body.isEmpty() ? new HashMap<>() : gson.fromJson(body, Map.class);
				answer = json(path, request);
			}
		}
		byte[] data = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private String reply(int code, String message) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("code", code);
		reply.put("message", message);
		return gson.toJson(reply);
	}

	/** A login's answer: the user's uid, a new ticket and the time, as the message. */
	private String loggedIn(User user) {
		Map<String, String> info = new LinkedHashMap<>();
		info.put("uid", user.uid);
		info.put("ticket", Long.toHexString(random.nextLong()));
		info.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		info.put("plat_user_name", user.name);
		info.put("pwd", user.pwd);
		return reply(0, gson.toJson(info));
	}

	private User generated() {
		return addUser("g" + nextUid, Integer.toString(100000 + random.nextInt(900000)));
	}

	/** The user of that name whose password is pwd, or the answer that refuses. */
	private Object check(String name, String pwd) {
		User user = name == null ? null : users.get(name.toLowerCase());
		if (user == null) {
			return reply(2, "用户不存在");
		}
		return user.pwd.equals(pwd) ? user : reply(1, "密码错误");
	}

	private String form(String api, Map<String, String> form) {
		switch (api) {
		case "charge.php":
			orders.add(form);
			return reply(1, "未支付");
		case "statistics.php":
			statistics.add(form);
			return reply(0, "");
		case "statis_role.php":
			roleStatistics.add(form);
			return reply(0, "");
		case "user_center.php":
			break;
		default:
			return null;
		}
		String name = form.get("plat_user_name");
		String action = String.valueOf(form.get("action"));
		if (action.equals("speed_register")) {
			return loggedIn(generated());
		}
		if (action.equals("register")) {
			return users.containsKey(name.toLowerCase()) ? reply(-1, "simple_plat_user_name") : loggedIn(addUser(name, form.get("pwd")));
		}
		if (action.equals("find_password")) {
			User user = users.get(name.toLowerCase());
			return user != null && user.email != null && user.email.equalsIgnoreCase(form.get("email"))
					? reply(0, "密码已发送到邮箱") : reply(4, "用户名或邮箱不正确");
		}
		Object checked = check(name, form.get("pwd"));
		if (checked instanceof String) {
			return (String)checked;
		}
		User user = (User)checked;
		switch (action) {
		case "login":
			return loggedIn(user);
		case "modify_password":
			user.pwd = form.get("new_pwd");
			return reply(0, "密码修改成功");
		case "fill_user":
			user.email = form.get("email");
			return reply(0, "邮箱绑定成功");
		default:
			return reply(5, "未知操作");
		}
	}

	private String json(String path, Map<String, Object> request) {
		String name = (String)request.get("userName");
		switch (path) {
		case "/api/user_login": {
			Object checked = check(name, (String)request.get("password"));
			if (checked instanceof String) {
				return (String)checked;
			}
			((User)checked).device = (String)request.get("uuid");
			return loggedIn((User)checked);
		}
		case "/api/user_register": {
			if (users.containsKey(name.toLowerCase())) {
				return reply(-1, "simple_plat_user_name");
			}
			String code = verifyCodes.get(request.get("phone"));
			if (code == null || !code.equals(request.get("authCode"))) {
				return reply(3, "验证码错误");
			}
			User user = addUser(name, code);
			user.phone = (String)request.get("phone");
			return loggedIn(user);
		}
		case "/api/get_verify_code":
			verifyCodes.put((String)request.get("phone"), Integer.toString(100000 + random.nextInt(900000)));
			return reply(0, "验证码已发送");
		case "/api/modify_password":
			for (User user : users.values()) {
				if (user.device != null && user.device.equals(request.get("device"))) {
					if (!user.pwd.equals(request.get("password"))) {
						return reply(1, "密码错误");
					}
					user.pwd = (String)request.get("newPassword");
					return reply(0, "密码修改成功");
				}
			}
			return reply(2, "用户不存在");
		case "/api/one_key_game":
		case "/api/get_generated_account":
			return loggedIn(generated());
		case "/api/bind_unbind_phone": {
			User user = users.get(String.valueOf(request.get("username")).toLowerCase());
			if (user == null) {
				return reply(2, "用户不存在");
			}
			user.phone = ((Number)request.get("type")).intValue() == 1 ? (String)request.get("phone") : null;
			return reply(0, "");
		}
		case "/api/game_login":
		case "/api/valid_user":
			return reply(0, "");
		case "/api/get_account_verify_code":
			return verifyCodeImage();
		case "/pay/get_charge":
			Map<String, String> order = new HashMap<>();
			request.forEach((key, value) -> order.put(key, String.valueOf(value)));
			orders.add(order);
			return reply(1, "未支付");
		case "/pay/get_paylist":
			return reply(0, "[]");
		default:
			return null;
		}
	}

	/** A new four-digit code, drawn dark on light, answered as a Base64 PNG in image. */
	private String verifyCodeImage() {
		imageCode = String.format("%04d", random.nextInt(10000));
		BufferedImage image = new BufferedImage(4 * 16 + 4, 24, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.DARK_GRAY);
		for (int d = 0; d < 4; d++) {
			String glyph = DIGITS[imageCode.charAt(d) - '0'];
			for (int i = 0; i < 15; i++) {
				if (glyph.charAt(i) == '1') {
					g.fillRect(4 + d * 16 + i % 3 * 4, 2 + i / 3 * 4, 4, 4);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("code", 0);
		reply.put("message", "");
		reply.put("image", Base64.getEncoder().encodeToString(png.toByteArray()));
		return gson.toJson(reply);
	}
}
