// Stand-in for the app's backend, written for this project (the real backend cannot be had).
// The app reaches it as an HTTP proxy: request lines carry absolute URIs, dispatched on path and query.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StandInServer {
	public static final String OK = "{\"result\":\"000000\"}", NO = "{\"result\":\"111111\"}",
			CONFLICT = "{\"result\":\"999999\"}", EMPTY = "{\"result\":\"empty\"}";
	/** Where the app reads this server's files from, where it takes an address as full (the proxy setting brings it here). */
	public static final String FILES = "http://203.0.113.10:9000/driving/";

	public interface Handler { Object run(Req r) throws Exception; }

	/** One request: params from query string and body (form, multipart or raw JSON); uploaded files as relative paths. */
	public static class Req {
		public String path, query = "", body = "";
		public final Map<String, String> p = new LinkedHashMap<>();
		public final Map<String, String> files = new LinkedHashMap<>();
		public String s(String k) { String v = p.get(k); return v == null ? "" : v; }
		public boolean has(String k) { return p.containsKey(k); }
		public int i(String k, int d) { try { return Integer.parseInt(s(k).trim()); } catch (Exception e) { return d; } }
		public double d(String k) { try { return Double.parseDouble(s(k).trim()); } catch (Exception e) { return 0; } }
		public int page() { return Math.max(1, i("page", 1)); }
	}

	final File dir;
	final JSONObject db;
	final Map<String, Handler> routes = new HashMap<>();
	Accounts acc; Notes notes; Together together; Places places;
	private HttpServer http;
	private int seq;

	public StandInServer(File storeDir) {
		dir = storeDir;
		dir.mkdirs();
		File f = new File(dir, "store.json");
		JSONObject d = null;
		try {
			if (f.exists()) d = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			else d = JSON.parseObject(readSeed());
		} catch (IOException e) { throw new UncheckedIOException(e); }
		db = d == null ? new JSONObject() : d;
		seq = db.getIntValue("seq") > 0 ? db.getIntValue("seq") : 1000;
		acc = new Accounts(this);
		notes = new Notes(this);
		together = new Together(this);
		places = new Places(this);
		new Orders(this);
	}

	static String readSeed() throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream("seed.json");
		if (in == null) {
			File src = new File("stubs/standin/server/seed.json");
			if (!src.exists()) return "{}";
			in = new FileInputStream(src);
		}
		try (InputStream i = in) { return new String(readAll(i), StandardCharsets.UTF_8); }
	}

	public static StandInServer start(File storeDir) throws IOException {
		StandInServer s = new StandInServer(storeDir);
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.http.createContext("/", s::serve);
		s.http.setExecutor(Executors.newFixedThreadPool(4));
		s.http.start();
		return s;
	}

	public int port() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }

	void on(String key, Handler h) { routes.put(key, h); }

	// ---- store ----
	public JSONArray t(String table) {
		JSONArray a = db.getJSONArray(table);
		if (a == null) { a = new JSONArray(); db.put(table, a); }
		return a;
	}

	String nextId() { seq++; db.put("seq", seq); return String.valueOf(seq); }

	JSONObject add(String table, JSONObject row) {
		if (row.getString("id") == null) row.put("id", nextId());
		t(table).add(row);
		return row;
	}

	JSONObject get(String table, String id) {
		for (Object o : t(table)) if (id != null && id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
		return null;
	}

	List<JSONObject> rows(String table, Predicate<JSONObject> f) {
		List<JSONObject> l = new ArrayList<>();
		for (Object o : t(table)) if (f.test((JSONObject) o)) l.add((JSONObject) o);
		return l;
	}

	void remove(String table, Predicate<JSONObject> f) { t(table).removeIf(o -> f.test((JSONObject) o)); }

	public JSONObject user(String phone) {
		for (Object o : t("user")) if (((JSONObject) o).getString("phone").equals(phone)) return (JSONObject) o;
		return null;
	}

	public synchronized String uname(String phone) { JSONObject u = user(phone); return u == null ? phone : u.getString("name"); }

	/** Group members (admin first) of a together-trip group, for the chat relay; null when no such group. */
	public synchronized List<String> groupMembers(String gid) {
		JSONObject g = get("together", gid);
		if (g == null) return null;
		List<String> l = new ArrayList<>();
		l.add(g.getString("phone"));
		for (Object m : g.getJSONArray("members")) l.add(((JSONObject) m).getString("phone"));
		return l;
	}

	/** Frames kept for a user who is offline; read by the chat on login and by f71. */
	public synchronized void keepOffline(String phone, JSONObject frame) {
		add("offline", o("to", phone, "frame", frame));
		save();
	}

	public synchronized List<JSONObject> takeOffline(String phone) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject r : rows("offline", r -> phone.equals(r.getString("to")))) l.add(r.getJSONObject("frame"));
		remove("offline", r -> phone.equals(r.getString("to")));
		save();
		return l;
	}

	synchronized void save() {
		try { Files.write(new File(dir, "store.json").toPath(), JSON.toJSONString(db).getBytes(StandardCharsets.UTF_8)); }
		catch (IOException e) { e.printStackTrace(); }
	}

	// ---- helpers ----
	static String s(JSONObject o, String k) { Object v = o.get(k); return v == null ? "" : v.toString(); }

	/** New object with the given keys of src; missing keys become "". */
	static JSONObject pick(JSONObject src, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) o.put(k, src.containsKey(k) ? src.get(k) : "");
		return o;
	}

	static JSONObject o(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static <T> List<T> page(List<T> l, int page, int size) {
		int from = Math.min(l.size(), (page - 1) * size);
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	static double dist(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
	}

	static double distTo(JSONObject row, Req r) { return dist(r.d("lat"), r.d("lng"), row.getDoubleValue("lat"), row.getDoubleValue("lng")); }

	/** Wildcard-aware equality filter: blank or the "any" value passes. */
	static boolean any(String want, String anyVal, String have) { return want.isEmpty() || want.equals(anyVal) || want.equals(have); }

	/** Copies an uploaded file to a fixed relative path under the store (e.g. a user's avatar). */
	void copy(String rel, String toRel) throws IOException {
		File to = new File(dir, toRel);
		to.getParentFile().mkdirs();
		Files.copy(new File(dir, rel).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Uploaded files of the request whose part names start with prefix, in order, joined by ';'. */
	static String joined(Req r, String prefix) {
		StringJoiner j = new StringJoiner(";");
		for (Map.Entry<String, String> e : r.files.entrySet()) if (e.getKey().startsWith(prefix)) j.add(e.getValue());
		return j.toString();
	}

	// ---- HTTP ----
	void serve(HttpExchange ex) throws IOException {
		byte[] out; String type = "text/plain;charset=UTF-8"; int code = 200;
		try {
			URI u = ex.getRequestURI();
			Req r = new Req();
			r.path = u.getPath() == null ? "/" : u.getPath();
			r.query = u.getRawQuery() == null ? "" : u.getRawQuery();
			String path = r.path;
			int fi = path.indexOf("/files/");
			if (fi >= 0 && !path.contains("..")) {
				File f = new File(dir, path.substring(fi + 1));
				if (!f.isFile() && path.contains("/files/seed/")) { out = seedPicture(); type = "image/png"; } // 运营方录入的图片：一张占位图
				else if (!f.isFile()) { code = 404; out = new byte[0]; }
				else { out = Files.readAllBytes(f.toPath()); type = URLConnectionType(f.getName()); }
			} else {
				parseForm(r.query, r.p);
				readBody(ex, r);
				String key = routeKey(r);
				Handler h = key == null ? null : routes.get(key);
				if (h == null) { code = 404; out = ("no route " + path + "?" + r.query).getBytes(StandardCharsets.UTF_8); }
				else {
					Object res;
					synchronized (this) { res = h.run(r); save(); }
					String str = res instanceof String ? (String) res : JSON.toJSONString(res);
					if (str.startsWith("<?xml")) type = "text/xml;charset=UTF-8";
					out = str.getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500; out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		if (out.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(out); }
		ex.close();
	}

	/** The picture served for a seed record's image (scenic spots, guides, hotels...): a plain 160x120 PNG. */
	static byte[] seedPicture() throws IOException {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(160, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	static String URLConnectionType(String name) {
		String t = java.net.URLConnection.guessContentTypeFromName(name);
		return t == null ? "application/octet-stream" : t;
	}

	/** Route key from controller path plus f / method / first query word. */
	String routeKey(Req r) {
		String p = r.path, first = r.query.split("&")[0];
		if (p.endsWith("serviceController.do")) return "s" + r.s("f");
		if (p.endsWith("aslssCotroller.do")) return "as" + r.s("f");
		if (p.endsWith("resourceCotroller.do")) return "res" + (r.s("tun").isEmpty() ? "0" : r.s("tun"));
		if (p.endsWith("activityController.do")) return "act" + r.s("f");
		if (p.endsWith("tcHdController.do")) return "tchd:" + r.s("method");
		if (p.endsWith("paycontroller.do")) return "pay:" + first;
		if (p.endsWith("TMSController.do")) return "tms" + r.s("f");
		if (p.endsWith("tcController.do")) return "tc";
		if (p.endsWith("hotelXml.do")) return "xml";
		if (p.endsWith("hotelCity.json")) return "hotelCity";
		if (p.endsWith("upfile.th")) return "upfile";
		if (p.endsWith("smservice.do")) return "sms";
		return null;
	}

	static void parseForm(String q, Map<String, String> into) {
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int e = kv.indexOf('=');
			try {
				into.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
			} catch (UnsupportedEncodingException x) { throw new IllegalStateException(x); }
		}
	}

	void readBody(HttpExchange ex, Req r) throws IOException {
		byte[] b = readAll(ex.getRequestBody());
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("multipart/form-data")) parseMultipart(b, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
		else {
			r.body = new String(b, StandardCharsets.UTF_8);
			String t = r.body.trim();
			if (t.startsWith("{")) { JSONObject o = JSON.parseObject(t); for (String k : o.keySet()) r.p.put(k, s(o, k)); }
			else if (!t.startsWith("<")) parseForm(t, r.p);
		}
	}

	void parseMultipart(byte[] b, String boundary, Req r) throws IOException {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
			start += 2; // CRLF
			int next = indexOf(b, sep, start);
			if (next < 0) break;
			int hEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(b, start, hEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, hEnd + 4, next - 2);
			String name = attr(head, "name"), file = attr(head, "filename");
			if (file == null) r.p.put(name, new String(data, StandardCharsets.UTF_8));
			else if (data.length > 0 || !file.isEmpty()) r.files.put(name, store(file, data));
			pos = next;
		}
	}

	/** Saves an upload under files/up/ and returns its relative path. */
	String store(String fileName, byte[] data) throws IOException {
		int dot = fileName.lastIndexOf('.');
		String rel = "files/up/" + nextId() + (dot >= 0 ? fileName.substring(dot) : ".jpg");
		File f = new File(dir, rel);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return rel;
	}

	static String attr(String head, String a) {
		int i = head.indexOf("; " + a + "=\"");
		if (i < 0) i = head.indexOf(";" + a + "=\"");
		if (i < 0) return null;
		int s = head.indexOf('"', i) + 1;
		return head.substring(s, head.indexOf('"', s));
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
		return o.toByteArray();
	}

	static int indexOf(byte[] b, byte[] n, int from) {
		outer:
		for (int i = Math.max(0, from); i <= b.length - n.length; i++) {
			for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
			return i;
		}
		return -1;
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = start(new File(args.length > 0 ? args[0] : "target/standin-store"));
		System.out.println("server port " + s.port());
	}
}
