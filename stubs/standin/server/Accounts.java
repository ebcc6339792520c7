// Stand-in for the app's backend, written for this project: accounts, membership, profiles, friends,
// follows, blacklist, reports, points, offline messages, SMS and chat uploads.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;
import java.util.stream.Collectors;

import static standin.server.StandInServer.*;

class Accounts {
	final StandInServer sv;

	Accounts(StandInServer sv) {
		this.sv = sv;
		sv.on("s13", this::login);
		sv.on("s139", this::register);
		sv.on("s138", r -> { sv.add("sms", o("phone", r.s("phone"), "txt", r.s("txt"), "times", now())); return OK; });
		sv.on("sms", r -> { sv.add("sms", o("phone", r.s("phone"), "txt", r.s("msg"), "times", now())); return "{\"result\":\"1\"}"; });
		sv.on("s14", r -> set(r.s("phone"), "pwd", r.s("pwd")));
		sv.on("s72", r -> { JSONObject u = sv.user(r.s("phone")); if (u != null) u.put("online", false); return OK; });
		sv.on("s68", this::vip);
		sv.on("s80", r -> { sv.add("appeal", o("phone", r.s("phone"), "content", r.s("content"), "idCard", r.s("idCard"), "carNum", r.s("carCards"), "img", r.files.getOrDefault("img", ""), "times", now())); return OK; });
		sv.on("s67", this::member);
		sv.on("s84", this::s84);
		sv.on("s109", r -> set(r.s("phone"), "idCard", r.s("idcard")));
		sv.on("s168", r -> { sv.add("stat", o("phone", r.s("phone"), "module", r.s("module"), "times", now())); return OK; });
		sv.on("s83", r -> { sv.add("feedback", o("phone", r.s("phone"), "msg", r.s("msg"), "email", r.s("email"), "times", now())); return OK; });
		sv.on("s65", r -> profile(sv.user(r.s("phone"))));
		sv.on("s69", this::saveProfile);
		sv.on("s70", this::uploadPhoto);
		sv.on("s6", r -> { sv.copy(r.s("img"), avatar(r.s("phone"))); return OK; });
		sv.on("s8", r -> { JSONObject u = sv.user(r.s("phone")); if (u != null) photos(u).remove(r.s("img")); return OK; });
		sv.on("s9", this::headPhoto);
		sv.on("s58", r -> page(rowsOf(friends(r.s("phone"))), r.page(), 15));
		sv.on("s103", r -> { unfriend(r.s("phone"), r.s("buddy")); return OK; });
		sv.on("s57", r -> { sv.add("black", o("phone", r.s("phone"), "rphone", r.s("rphone"), "rname", r.s("rname"), "rimg", r.s("rimg"))); unfriend(r.s("phone"), r.s("rphone")); return OK; });
		sv.on("s59", r -> rowsOf(sv.rows("black", b -> b.getString("phone").equals(r.s("phone"))).stream().map(b -> b.getString("rphone")).collect(Collectors.toList())));
		sv.on("s1", r -> { sv.add("report", o("phone", r.s("phone"), "rphone", r.s("rphone"), "rname", r.s("rname"), "flag", r.s("flag"), "msg", r.s("msg"), "times", now())); return OK; });
		sv.on("s102", r -> blocked(r.s("phone"), r.s("buddy")) ? NO : friends(r.s("phone")).contains(r.s("buddy")) ? OK : "{\"result\":\"222222\"}");
		sv.on("s60", r -> {
			if (following(r.s("phone"), r.s("rphone"))) return NO;
			sv.add("follow", o("phone", r.s("phone"), "rphone", r.s("rphone"), "rname", r.s("rname"), "rimg", r.s("rimg")));
			return OK;
		});
		sv.on("s4", r -> following(r.s("phone"), r.s("buddy")) ? NO : "{\"result\":\"222222\"}");
		sv.on("s56", this::acceptFriend);
		sv.on("s62", r -> {
			List<String> l = sv.rows("follow", f -> f.getString("phone").equals(r.s("phone"))).stream().map(f -> f.getString("rphone")).collect(Collectors.toList());
			List<JSONObject> p = page(rowsOf(l), r.page(), 15);
			return p.isEmpty() ? EMPTY : p;
		});
		sv.on("s55", r -> page(nearby(r, u -> true), r.page(), 15));
		sv.on("s101", r -> nearby(r, u -> any(r.s("sex"), "2", s(u, "sex")) && any(r.s("job"), "0", s(u, "job")) && ageIn(r.s("age"), u.getIntValue("age"))));
		sv.on("s137", r -> sv.rows("points", p -> p.getString("phone").equals(r.s("phone"))).stream().map(p -> pick(p, "score", "times", "types")).collect(Collectors.toList()));
		sv.on("s89", r -> {
			sv.add("points", o("phone", r.s("phone"), "uname", r.s("uname"), "supply", r.s("supply"), "types", r.s("types"), "score", r.i("num", 0), "times", now()));
			JSONObject u = sv.user(r.s("phone"));
			if (u != null) u.put("integral", u.getIntValue("integral") + r.i("num", 0));
			return OK;
		});
		sv.on("s71", r -> { List<JSONObject> l = sv.takeOffline(r.s("phone")); return l.isEmpty() ? EMPTY : l; });
		sv.on("s87", r -> OK);
		// f-codes that two calls share: told apart by the params
		sv.on("s15", r -> r.has("tid") ? sv.notes.addEntry(r) : o("result", sv.rows("user", u -> u.getBooleanValue("online")).size()));
		sv.on("s19", r -> r.has("flag") ? set(r.s("phone"), "visible", r.s("flag")) : sv.notes.article(r));
		sv.on("s63", r -> r.has("upOrDown") || r.has("type") ? sv.together.list(r, true) : o("result", "000000", "count", likeCount(r.s("phone"))));
		sv.on("s104", r -> r.has("condition") ? sv.places.rate(r, "hotel") : page(sv.rows("view", v -> v.getString("owner").equals(r.s("phone"))), r.page(), 15));
		sv.on("s113", r -> {
			if (!r.has("owner")) return sv.places.click(r);
			sv.remove("view", v -> v.getString("owner").equals(r.s("owner")) && v.getString("phone").equals(r.s("phone")));
			sv.add("view", o("owner", r.s("owner"), "phone", r.s("phone"), "uname", r.s("name"), "location", r.s("location"), "times", System.currentTimeMillis()));
			return OK;
		});
		sv.on("upfile", r -> {
			JSONObject o = o("result", "000000");
			for (Map.Entry<String, String> e : r.files.entrySet()) o.put(e.getKey(), e.getValue());
			return o;
		});
	}

	int likeCount(String phone) {
		int n = 0;
		for (String t : new String[]{"trip", "blog", "post", "together"})
			for (JSONObject x : sv.rows(t, x -> phone.equals(x.getString("phone")))) n += x.getJSONArray("likes").size();
		return n;
	}

	static String avatar(String phone) { return "files/user/" + phone + "/" + phone + ".png"; }

	Object set(String phone, String k, String v) {
		JSONObject u = sv.user(phone);
		if (u == null) return NO;
		u.put(k, v);
		return OK;
	}

	Object login(Req r) {
		JSONObject u = sv.user(r.s("phone"));
		if (u == null || !u.getString("pwd").equals(r.s("pwd"))) return NO;
		u.put("lat", r.d("lat")); u.put("lng", r.d("lng"));
		u.put("online", true); u.put("loginTime", now());
		return o("result", "000000", "name", u.get("name"), "sex", u.get("sex"), "age", u.get("age"));
	}

	Object register(Req r) throws Exception {
		if (sv.user(r.s("phone")) != null) return NO;
		String p = r.s("phone");
		JSONObject u = o("id", p, "phone", p, "pwd", r.s("pwd"), "name", r.s("name"), "sex", r.s("sex"), "age", r.s("age"),
				"birthday", r.s("birthday"), "city", r.s("city"), "lat", r.d("lat"), "lng", r.d("lng"), "sign", "", "job", "0",
				"integral", 0, "carNum", "", "regDate", now(), "mid", sv.nextId(), "photos", new JSONArray(), "visible", "1",
				"drive_status", "0", "drive_time", "", "ticket_status", "0", "ticket_time", "", "online", false, "loginTime", "");
		sv.t("user").add(u);
		if (r.files.containsKey("images")) sv.copy(r.files.get("images"), avatar(p));
		return OK;
	}

	Object vip(Req r) {
		JSONObject u = sv.user(r.s("phone"));
		if (u == null) return NO;
		if (!sv.rows("user", o -> r.s("carCards").equals(o.getString("carNum")) && o != u).isEmpty()) return CONFLICT;
		u.put("idCard", r.s("idCard")); u.put("carNum", r.s("carCards")); u.put("engine", r.s("engine"));
		u.put("drive_status", "1"); u.put("drive_time", (Integer.parseInt(now().substring(0, 4)) + 1) + now().substring(4, 10)); // 会员有效期：一年
		return OK;
	}

	Object member(Req r) throws Exception {
		JSONObject u = sv.user(r.s("phone"));
		if (u == null) return "{}";
		JSONObject o = pick(u, "drive_status", "drive_time", "ticket_status", "ticket_time");
		String code = "files/user/" + u.getString("phone") + "/code.png";
		File f = new File(sv.dir, code);
		if (!f.exists()) qrCode(u.getString("phone"), f); // the phone never changes: drawn once
		o.put("code", code);
		o.put("times", u.get("regDate"));
		return o;
	}

	/** The member's code image: a QR code of the phone that identifies the member, as a PNG. */
	static void qrCode(String text, File f) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
		f.getParentFile().mkdirs();
		ImageIO.write(img, "png", f);
	}

	Object s84(Req r) {
		if (!r.has("gid")) { // (a) pass validity
			JSONObject u = sv.user(r.s("phone"));
			if (u == null || !"1".equals(u.getString("ticket_status"))) return "{}";
			return o("date", (Integer.parseInt(u.getString("ticket_time").substring(0, 4)) + 1) + u.getString("ticket_time").substring(4, 10));
		}
		JSONObject g = sv.get("together", r.s("gid")); // (b) share my location in the group
		if (g == null) return NO;
		if ("1".equals(r.s("isAdmin"))) { g.put("adminPositon", r.i("flag", 0)); g.put("adminLat", r.d("lat")); g.put("adminLng", r.d("lng")); }
		for (Object m : g.getJSONArray("members")) {
			JSONObject mo = (JSONObject) m;
			if (mo.getString("phone").equals(r.s("phone"))) { mo.put("position", r.i("flag", 0)); mo.put("lat", r.d("lat")); mo.put("lng", r.d("lng")); }
		}
		return OK;
	}

	static JSONArray photos(JSONObject u) { return u.getJSONArray("photos"); }

	Object profile(JSONObject u) {
		if (u == null) return "{}";
		String p = u.getString("phone");
		JSONObject o = pick(u, "name", "sex", "sign", "age", "job", "integral", "carNum", "birthday", "regDate", "mid", "idCard", "engine", "personage", "school", "summary", "interest");
		JSONArray ph = photos(u);
		for (int i = 0; i < ph.size() && i < 8; i++) o.put("img" + i, StandInServer.FILES + ph.get(i)); // full addresses, as the app reads them
		o.put("status", u.getBooleanValue("online") && !"0".equals(u.getString("visible")) ? "1" : "0");
		List<JSONObject> posts = sv.rows("post", b -> b.getString("phone").equals(p));
		o.put("endSay", posts.isEmpty() ? "" : posts.get(posts.size() - 1).getString("content"));
		o.put("saying", posts.size());
		o.put("notes", sv.rows("trip", t -> t.getString("phone").equals(p)).size());
		o.put("gowiths", sv.rows("together", t -> t.getString("phone").equals(p) || String.valueOf(t.get("members")).contains(p)).size());
		return o;
	}

	Object saveProfile(Req r) {
		JSONObject u = sv.user(r.s("phone"));
		if (u == null) return NO;
		for (String k : new String[]{"name", "sign", "job", "interest", "summary", "personage", "school", "sex", "age"}) if (r.has(k)) u.put(k, r.s(k));
		if (r.has("date")) u.put("birthday", r.s("date"));
		return OK;
	}

	Object uploadPhoto(Req r) {
		JSONObject u = sv.user(r.s("phone"));
		String img = r.files.get("avatar");
		if (u == null || img == null) return NO;
		photos(u).add(img);
		return o("result", "000000", "img", StandInServer.FILES + img);
	}

	/** Head photo: marked by a path ending in _h.jpg; the former head photo loses the mark. */
	Object headPhoto(Req r) throws Exception {
		JSONObject u = sv.user(r.s("phone"));
		if (u == null) return NO;
		JSONArray ph = photos(u);
		for (int i = 0; i < ph.size(); i++) {
			String p = ph.getString(i);
			if (p.endsWith("_h.jpg")) { String q = p.substring(0, p.length() - 6) + ".jpg"; sv.copy(p, q); ph.set(i, q); }
		}
		int i = ph.indexOf(r.s("img"));
		if (i >= 0) {
			String p = ph.getString(i), q = p.substring(0, p.lastIndexOf('.')) + "_h.jpg";
			sv.copy(p, q);
			ph.set(i, q);
		}
		return OK;
	}

	List<String> friends(String phone) {
		return sv.rows("friend", f -> f.getString("phone").equals(phone)).stream().map(f -> f.getString("buddy")).collect(Collectors.toList());
	}

	void unfriend(String a, String b) {
		sv.remove("friend", f -> f.getString("phone").equals(a) && f.getString("buddy").equals(b) || f.getString("phone").equals(b) && f.getString("buddy").equals(a));
	}

	boolean blocked(String a, String b) {
		return !sv.rows("black", x -> x.getString("phone").equals(a) && x.getString("rphone").equals(b) || x.getString("phone").equals(b) && x.getString("rphone").equals(a)).isEmpty();
	}

	boolean following(String a, String b) {
		return !sv.rows("follow", f -> f.getString("phone").equals(a) && f.getString("rphone").equals(b)).isEmpty();
	}

	Object acceptFriend(Req r) {
		String me = r.s("phone"), other = r.s("rphone");
		if (friends(me).contains(other)) return NO;
		sv.add("friend", o("phone", me, "buddy", other));
		sv.add("friend", o("phone", other, "buddy", me));
		return OK;
	}

	/** The f58 row of each user (unknown phones are skipped). */
	List<JSONObject> rowsOf(List<String> phones) {
		List<JSONObject> l = new ArrayList<>();
		for (String p : phones) {
			JSONObject u = sv.user(p);
			if (u == null) continue;
			JSONObject prof = (JSONObject) profile(u), o = pick(prof, "name", "sex", "job", "age", "sign", "integral", "gowiths", "endSay", "status", "notes", "saying");
			o.put("phone", p);
			l.add(o);
		}
		return l;
	}

	List<JSONObject> nearby(Req r, java.util.function.Predicate<JSONObject> f) {
		List<JSONObject> us = sv.rows("user", u -> !u.getString("phone").equals(r.s("phone")) && !"0".equals(u.getString("visible")) && !blocked(r.s("phone"), u.getString("phone")) && f.test(u));
		us.sort(Comparator.comparingDouble(u -> distTo(u, r)));
		List<JSONObject> l = rowsOf(us.stream().map(u -> u.getString("phone")).collect(Collectors.toList()));
		for (int i = 0; i < l.size(); i++) {
			JSONObject u = us.get(i);
			l.get(i).put("loginTime", s(u, "loginTime"));
			l.get(i).put("lat", u.getDoubleValue("lat"));
			l.get(i).put("lng", u.getDoubleValue("lng"));
		}
		return l;
	}

	/** Age bracket ids of the filter: 9 any, 0 18-25, 1 26-30, 2 31-35, 3 36-40, 4 41-45, 5 46-50, 6 over 50. */
	static boolean ageIn(String id, int age) {
		int[] lo = {18, 26, 31, 36, 41, 46, 51}, hi = {25, 30, 35, 40, 45, 50, 200};
		int i;
		try { i = Integer.parseInt(id); } catch (Exception e) { return true; }
		return i < 0 || i > 6 || age >= lo[i] && age <= hi[i];
	}
}
