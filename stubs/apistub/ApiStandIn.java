package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the picture API that the app calls (http://api.vendor.example/api/v0.6/), which
 * can't be had here. It serves the pictures of a JSON file in the API's own shape, in process on a
 * free loopback port; the app reaches it through the JVM's HTTP proxy setting (pointAppHere), and
 * it answers the absolute-form requests by their path:
 * <ul>
 * <li>/api/v0.6/pictures?amount=N&amp;auth_token=T[&amp;until=U]: the newest N pictures with
 * timestamp &lt;= U; no auth_token: 401</li>
 * <li>/api/v0.6/pictures/UUID?auth_token=T: that picture, or 404</li>
 * <li>/api/v0.6/picture/UUID/shortlink: {"short_link": a link computed from the uuid}, or 404</li>
 * <li>any path ending in .png (thumb_url, full_picture_url, avatar_url): a PNG of one colour
 * computed from the path, small for thumbnails and avatars, larger for full pictures</li>
 * </ul>
 */
public class ApiStandIn {
	private static final Pattern PICTURE = Pattern.compile("/api/v0\\.6/pictures/([^/]+)");
	private static final Pattern SHORT_LINK = Pattern.compile("/api/v0\\.6/picture/([^/]+)/shortlink");

	/** Each request's path and query, in the order they came. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<JSONObject> pictures = new ArrayList<JSONObject>();
	private final HttpServer server;

	public ApiStandIn(String picturesFile) throws IOException, JSONException {
		JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get(picturesFile)), StandardCharsets.UTF_8));
		for (int i = 0; i < all.length(); i++) {
			pictures.add(all.getJSONObject(i));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange);
			} catch (Exception e) {
				send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	/** Points the JVM's HTTP proxy, and so every URL the app opens, at this stand-in. */
	public void pointAppHere() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** The loopback address the stand-in listens on, for calls made without the proxy. */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(query == null ? path : path + "?" + query);
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		Matcher picture = PICTURE.matcher(path);
		Matcher shortLink = SHORT_LINK.matcher(path);
		boolean authorized = params.get("auth_token") != null && !params.get("auth_token").isEmpty();
		if (path.equals("/api/v0.6/pictures") || picture.matches()) {
			if (!authorized) {
				send(exchange, 401, "text/plain", "auth_token required".getBytes(StandardCharsets.UTF_8));
			} else if (picture.matches()) {
				sendJson(exchange, find(picture.group(1)));
			} else {
				sendJson(exchange, page(params));
			}
		} else if (shortLink.matches()) {
			JSONObject found = find(shortLink.group(1));
			sendJson(exchange, found == null ? null
					: new JSONObject().put("short_link", "http://s.vendor.example/" + Integer.toString(shortLink.group(1).hashCode() & 0x7fffffff, 36)));
		} else if (path.endsWith(".png")) {
			send(exchange, 200, "image/png", png(path));
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	/** Newest first; at most "amount"; only those not newer than "until" when it is given. */
	private JSONArray page(Map<String, String> params) throws JSONException {
		List<JSONObject> sorted = new ArrayList<JSONObject>();
		for (JSONObject p : pictures) {
			if (!params.containsKey("until") || p.getLong("timestamp") <= Long.parseLong(params.get("until"))) {
				sorted.add(p);
			}
		}
		sorted.sort((a, b) -> Long.compare(b.optLong("timestamp"), a.optLong("timestamp")));
		int amount = params.containsKey("amount") ? Integer.parseInt(params.get("amount")) : sorted.size();
		return new JSONArray(sorted.subList(0, Math.min(amount, sorted.size())));
	}

	private JSONObject find(String uuid) {
		for (JSONObject p : pictures) {
			if (uuid.equals(p.optString("uuid"))) {
				return p;
			}
		}
		return null;
	}

	private static byte[] png(String path) throws IOException {
		int width = path.contains("full") ? 640 : path.contains("thumb") ? 160 : 48;
		BufferedImage image = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new Color(path.hashCode() & 0xffffff));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void sendJson(HttpExchange exchange, Object json) throws IOException {
		if (json == null) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
