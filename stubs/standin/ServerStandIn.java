/*
 * Stand-in for the dealer's servers, which can't be had here. One HTTP server on 127.0.0.1:80
 * answers every path that the app calls, whatever the host (stubs/hosts points the host names
 * here), from its own small seed data: users, shops and their cameras, checklists, tester
 * documents and their items, the app's current version. Approvals change that data.
 */
package standin;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerStandIn {

	public static final int CURRENT_VERSION_CODE = 2;
	static final String CURRENT_VERSION_NAME = "1.1";
	static final String ALL_SHOPS = "all shop";

	static class Shop {
		String id, name, camera;
		int frames;

		Shop(String id, String name, String camera) {
			this.id = id;
			this.name = name;
			this.camera = camera;
		}
	}

	static class Item {
		String id, name, remark, allow = "N";
		int quantity, amount;

		Item(String id, String name, int quantity, int amount, String remark) {
			this.id = id;
			this.name = name;
			this.quantity = quantity;
			this.amount = amount;
			this.remark = remark;
		}
	}

	static class Doc {
		String no, date, shopId, approvedBy;
		List<Item> items;

		Doc(String no, String date, String shopId, Item... items) {
			this.no = no;
			this.date = date;
			this.shopId = shopId;
			this.items = Arrays.asList(items);
		}
	}

	private static HttpServer server;
	private static Map<String, String[]> users;
	private static Map<String, Shop> shops;
	private static Map<String, Doc> docs;
	// checklist type (D, W, M) to its checks, each {id, name}
	private static Map<String, String[][]> checks;
	// paths that answer as a server that is down, until the next startFresh
	private static final Set<String> down = ConcurrentHashMap.newKeySet();

	/** Starts the server once, and puts the seed data back each time. */
	public static synchronized void startFresh() throws IOException {
		seed();
		down.clear();
		if (server == null) {
			System.setProperty("java.awt.headless", "true");
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", ServerStandIn::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
	}

	/** Makes the path answer 503, as a server that is down, until the next startFresh. */
	public static void failing(String path) {
		down.add(path);
	}

	private static void seed() {
		users = new HashMap<>();
		users.put("somchai", new String[] { "pass123", "S01,S02" });
		users.put("admin", new String[] { "admin456", ALL_SHOPS });

		shops = new LinkedHashMap<>();
		for (Shop s : new Shop[] { new Shop("S01", "Central Plaza", "192.0.2.11"),
				new Shop("S02", "Fashion Island", "192.0.2.12"),
				new Shop("S03", "Mega Bangna", "192.0.2.13") }) {
			shops.put(s.id, s);
		}

		docs = new LinkedHashMap<>();
		for (Doc d : new Doc[] {
				new Doc("TR-1001", "2026-12-01", "S01",
						new Item("501", "Lipstick tester", 2, 590, "Worn down"),
						new Item("502", "Perfume tester 50ml", 1, 1850, "Nearly empty"),
						new Item("503", "Foundation tester", 3, 1170, "Cap broken")),
				new Doc("TR-1002", "2026-12-03", "S02",
						new Item("504", "Mascara tester", 4, 1000, "Dried out")),
				new Doc("TR-1003", "2026-12-05", "S03",
						new Item("505", "Eye shadow tester", 1, 450, "Cracked")) }) {
			docs.put(d.no, d);
		}

		checks = new HashMap<>();
		checks.put("D", new String[][] { { "1", "Open the shop on time" }, { "2", "Count the cash drawer" } });
		checks.put("W", new String[][] { { "3", "Clean the display shelves" }, { "4", "Check the tester stock" } });
		checks.put("M", new String[][] { { "5", "Full stock count" }, { "6", "Check the fire extinguisher" } });
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
			form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
			String path = ex.getRequestURI().getPath();
			if (down.contains(path)) {
				send(ex, 503, "text/plain", "Service unavailable".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/shop_op/desktop.jpg")) {
				send(ex, 200, "image/jpeg", image(320, 480, new Color(40, 70, 120), 0, "jpg"));
			} else if (path.equals("/shopwebcam/webcammotion.php")) {
				byte[] frame = frame(form.get("shop_ip"));
				if (frame == null) {
					send(ex, 404, "text/plain", "No such camera".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "image/png", frame);
				}
			} else {
				String json = answer(path, form);
				if (json == null) {
					send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (JSONException e) {
			send(ex, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static synchronized String answer(String path, Map<String, String> form) throws JSONException {
		JSONObject keyword = new JSONObject(form.containsKey("keyword") ? form.get("keyword") : "{}");
		String user = keyword.optString("User");
		switch (path) {
		case "/saveData.php": {
			String[] u = users.get(user);
			if (u == null || !u[0].equals(keyword.optString("Pass"))) {
				return new JSONObject().put("status", "false").put("msg", "Wrong user name or password").toString();
			}
			return new JSONObject().put("status", "true").put("msg", u[1]).toString();
		}
		case "/saveData2.php":
			return new JSONObject().put("msg", users.containsKey(user) ? users.get(user)[1] : "").toString();
		case "/shop_op/shop_list.php": {
			JSONArray list = new JSONArray();
			for (Shop s : shops.values()) {
				list.put(new JSONObject().put("shop_id", s.id).put("mobile_ip", s.camera));
			}
			return list.toString();
		}
		case "/ros/shopname.php": {
			List<String> ids = new ArrayList<>(), names = new ArrayList<>();
			for (Shop s : userShops(user)) {
				ids.add(s.id);
				names.add(s.name);
			}
			return new JSONObject().put("msg", String.join(",", ids)).put("shopname", String.join(",", names)).toString();
		}
		case "/ros/shopoperationlist.php":
			return checklist(form.get("shop"), form.get("chk_type"), form.get("opr_type")).toString();
		case "/ros/tester_request.php": {
			JSONArray names = new JSONArray(), tdata = new JSONArray();
			for (Shop s : userShops(user)) {
				for (Doc d : docs.values()) {
					if (d.shopId.equals(s.id) && d.approvedBy == null) {
						int quan = 0, amount = 0;
						for (Item i : d.items) {
							quan += i.quantity;
							amount += i.amount;
						}
						names.put(s.name);
						tdata.put(new JSONObject().put("doc_no", d.no).put("doc_date", d.date)
								.put("amount", String.valueOf(amount)).put("quan", String.valueOf(quan)));
					}
				}
			}
			return new JSONObject().put("shopname", names).put("tdata", tdata).toString();
		}
		case "/ros/tester_detail.php": {
			JSONArray list = new JSONArray();
			Doc d = docs.get(form.get("docno"));
			for (Item i : d == null ? new ArrayList<Item>() : d.items) {
				list.put(new JSONObject().put("name_product", i.name).put("id", i.id)
						.put("quantity", String.valueOf(i.quantity)).put("amount", String.valueOf(i.amount))
						.put("allow_ord", i.allow).put("pass_remark", i.remark));
			}
			return list.toString();
		}
		case "/ros/tester_approve.php": {
			Item item = findItem(form.get("tid"));
			if (item != null) {
				item.allow = "true".equals(form.get("allow_flag")) ? "Y" : "N";
			}
			return status(item != null);
		}
		case "/ros/tester_approvedoc.php": {
			Doc d = docs.get(form.get("docno"));
			if (d != null) {
				d.approvedBy = form.get("allow_user");
			}
			return status(d != null);
		}
		case "/ros/tester_approveall.php": {
			Doc d = docs.get(form.get("docno"));
			for (Item i : d == null ? new ArrayList<Item>() : d.items) {
				i.allow = "Y";
			}
			return status(d != null);
		}
		case "/ros/appversion.php": {
			boolean newer = Integer.parseInt(form.get("vcode")) < CURRENT_VERSION_CODE;
			return new JSONObject().put("newversion", String.valueOf(newer)).put("vname", CURRENT_VERSION_NAME)
					.put("update_desc", "Version " + CURRENT_VERSION_NAME + " is ready to download").toString();
		}
		default:
			return null;
		}
	}

	private static List<Shop> userShops(String user) {
		List<Shop> list = new ArrayList<>();
		String perm = users.containsKey(user) ? "," + users.get(user)[1] + "," : "";
		for (Shop s : shops.values()) {
			if (perm.equals("," + ALL_SHOPS + ",") || perm.contains("," + s.id + ",")) {
				list.add(s);
			}
		}
		return list;
	}

	// Only the first tab's checklist ("1") exists. A check passes in a shop by the shop's turn.
	private static JSONArray checklist(String shop, String tab, String type) throws JSONException {
		JSONArray list = new JSONArray();
		int turn = new ArrayList<>(shops.keySet()).indexOf(shop);
		if (turn < 0 || !"1".equals(tab) || !checks.containsKey(type)) {
			return list;
		}
		for (String[] c : checks.get(type)) {
			boolean pass = (Integer.parseInt(c[0]) + turn) % 2 == 1;
			list.put(new JSONObject().put("chklist_name", c[1]).put("chklist_trans", shop + "-" + type + c[0])
					.put("id", c[0]).put("chklist_pass", pass ? "Y" : "N"));
		}
		return list;
	}

	private static Item findItem(String id) {
		for (Doc d : docs.values()) {
			for (Item i : d.items) {
				if (i.id.equals(id)) {
					return i;
				}
			}
		}
		return null;
	}

	private static String status(boolean done) throws JSONException {
		return new JSONObject().put("status", String.valueOf(done)).toString();
	}

	// The camera's next frame: a bar that moves one step each request, over the shop's colour.
	private static byte[] frame(String camera) throws IOException {
		Shop shop = null;
		int frameNo;
		synchronized (ServerStandIn.class) {
			for (Shop s : shops.values()) {
				if (s.camera.equals(camera)) {
					shop = s;
				}
			}
			if (shop == null) {
				return null;
			}
			frameNo = ++shop.frames;
		}
		int shade = 60 + 60 * Integer.parseInt(shop.id.substring(1));
		return image(64, 48, new Color(shade % 256, 90, 60), frameNo, "png");
	}

	private static byte[] image(int width, int height, Color background, int frameNo, String format) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(background);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		g.fillRect((frameNo * 4) % width, 0, 4, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> form = new HashMap<>();
		if (text == null || text.isEmpty()) {
			return form;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, StandardCharsets.ISO_8859_1), URLDecoder.decode(value, StandardCharsets.ISO_8859_1));
		}
		return form;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
