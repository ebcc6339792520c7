// Stand-in for the app's backend, written for this project: travel notes (trips, day entries, likes,
// comments, articles) and the message board.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;
import java.util.stream.Collectors;

import static standin.server.StandInServer.*;

class Notes {
	final StandInServer sv;

	Notes(StandInServer sv) {
		this.sv = sv;
		sv.on("s40", this::feed);
		sv.on("s164", r -> tripItem(sv.get("trip", r.s("id"))));
		sv.on("s61", this::detail);
		sv.on("s42", r -> {
			List<JSONObject> l = page(rev(sv.rows("trip", t -> t.getString("phone").equals(r.s("phone")))), r.page(), r.has("page") ? 15 : 1000);
			if (l.isEmpty()) return EMPTY;
			return l.stream().map(t -> { JSONObject o = tripItem(t); o.put("name", sv.uname(t.getString("phone"))); o.put("laudCount", o.get("likeCount")); o.put("reviewCount", o.get("commentCount")); return o; }).collect(Collectors.toList());
		});
		sv.on("s21", this::createTrip);
		sv.on("s75", r -> {
			JSONObject t = sv.get("trip", r.s("id"));
			if (t == null) return NO;
			t.put("tripName", r.s("title")); t.put("remark", r.s("remark")); t.put("privacy", r.s("privacy"));
			if (r.files.containsKey("images")) t.put("pic", r.files.get("images"));
			return OK;
		});
		sv.on("s93", r -> { sv.remove("trip", t -> t.getString("id").equals(r.s("id"))); sv.remove("blog", b -> b.getString("tid").equals(r.s("id"))); return OK; });
		sv.on("s122", r -> {
			JSONObject b = sv.get("blog", r.s("bid"));
			if (b == null) return NO;
			fillEntry(b, r);
			String imgs = r.s("imgs"), more = joined(r, "img");
			b.put("imgs", imgs.isEmpty() ? more : more.isEmpty() ? imgs : imgs + ";" + more);
			return OK;
		});
		sv.on("s88", r -> { sv.remove("blog", b -> b.getString("id").equals(r.s("id"))); return OK; });
		sv.on("s165", r -> blogItem(sv.get("blog", r.s("id"))));
		sv.on("s22", r -> like("trip", r));
		sv.on("s11", r -> like("trip", r));
		sv.on("s157", r -> like("blog", r));
		// f20: time as milliseconds (AboutMeMyArticleDetails reads a long; Utils.dateFormat takes both)
		sv.on("s20", r -> { List<JSONObject> l = (List<JSONObject>) comments("tcomment", r); for (JSONObject c : l) c.put("time", millis(c.getString("time"))); return l; });
		sv.on("s24", r -> comment("tcomment", r));
		sv.on("s156", r -> comments("bcomment", r));
		sv.on("s158", r -> comment("bcomment", r));
		sv.on("s10", r -> sv.rows("merchant", m -> m.getString("kind").equals("scenic")).stream().map(m -> pick(m, "id", "name", "type", "key")).collect(Collectors.toList()));
		sv.on("s18", r -> {
			List<JSONObject> l = "1".equals(r.s("type")) ? Collections.emptyList() : sv.rows("trip", t -> "0".equals(t.getString("privacy")) && !sv.rows("blog", b -> b.getString("tid").equals(t.getString("id")) && b.getString("sid").equals(r.s("sid"))).isEmpty());
			List<JSONObject> p = page(l, r.page(), 15).stream().map(this::articleRow).collect(Collectors.toList());
			return p.isEmpty() ? EMPTY : p;
		});
		sv.on("s64", r -> {
			List<JSONObject> p = page(sv.rows("trip", t -> t.getString("phone").equals(r.s("phone"))), r.page(), 15).stream().map(t -> { JSONObject o = articleRow(t); o.put("reviewSize", o.get("review")); return o; }).collect(Collectors.toList());
			return p.isEmpty() ? EMPTY : p;
		});
		sv.on("s66", r -> {
			List<JSONObject> p = page(sv.rows("tcomment", c -> c.getString("phone").equals(r.s("phone"))), r.page(), 15).stream()
					.map(c -> o("content", c.get("content"), "headImg", c.getString("phone"), "time", c.get("time"), "id", c.get("id"), "eid", c.get("tid"))).collect(Collectors.toList());
			return p.isEmpty() ? EMPTY : p;
		});
		// message board; f146 leaves out private posts (1): the app itself shows friends-only ones (2) to the author and friends
		sv.on("s146", r -> page(sorted(sv.rows("post", b -> !"1".equals(b.getString("privacy"))), r), r.page(), 15).stream().map(this::post).collect(Collectors.toList()));
		sv.on("s150", r -> page(rev(sv.rows("post", b -> b.getString("phone").equals(r.s("phone")))), r.page(), 15).stream().map(b -> { JSONObject o = post(b); o.remove("lat"); o.remove("lng"); return o; }).collect(Collectors.toList()));
		sv.on("s163", r -> {
			JSONObject b = sv.get("post", r.s("id"));
			if (b == null) return "{}";
			b.put("clicks", b.getIntValue("clicks") + 1);
			JSONObject o = pick(b, "id", "phone", "name", "content", "times", "privacy", "lat", "lng");
			o.put("likeCount", b.getJSONArray("likes").size()); o.put("commentCount", replies(b).size()); o.put("click", b.get("clicks"));
			if (!b.getString("imgs").isEmpty()) o.put("pic", b.get("imgs"));
			if (!b.getString("video").isEmpty()) o.put("video", b.get("video"));
			return o;
		});
		sv.on("s145", r -> { sv.add("post", fillPost(o("phone", r.s("phone"), "times", now(), "clicks", 0, "likes", new JSONArray(), "imgs", "", "video", ""), r)); return OK; });
		sv.on("s151", r -> { JSONObject b = sv.get("post", r.s("id")); if (b == null) return NO; b.put("imgs", r.s("imgs")); fillPost(b, r); return OK; });
		sv.on("s152", r -> { sv.remove("post", b -> b.getString("id").equals(r.s("id"))); sv.remove("reply", x -> x.getString("pid").equals(r.s("id"))); return OK; });
		sv.on("s153", r -> like("post", r));
		sv.on("s154", r -> { sv.add("reply", o("pid", r.s("id"), "phone", r.s("phone"), "uname", r.s("name"), "rname", r.s("rname"), "rphone", r.s("rphone"), "content", r.s("txt"), "times", System.currentTimeMillis())); return OK; });
		sv.on("s155", r -> page(replies(sv.get("post", r.s("id"))), r.page(), 15).stream().map(x -> pick(x, "uname", "rname", "rphone", "times", "phone", "content")).collect(Collectors.toList()));
	}

	static <T> List<T> rev(List<T> l) { Collections.reverse(l); return l; }

	static List<JSONObject> sorted(List<JSONObject> l, Req r) { l.sort(Comparator.comparingDouble(x -> distTo(x, r))); return l; }

	/** Feed: trips seen by all or friends, newest first, filtered by city / keywords over name, places and preface. */
	Object feed(Req r) {
		String city = r.s("city"), keys = r.s("keys");
		List<JSONObject> l = rev(sv.rows("trip", t -> !"1".equals(t.getString("privacy"))));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : l) {
			JSONObject o = tripItem(t);
			String text = o.getString("tripName") + o.getString("places") + o.getString("remark");
			if ((city.isEmpty() || text.contains(city)) && (keys.isEmpty() || text.contains(keys))) out.add(o);
		}
		return page(out, r.page(), 15);
	}

	List<JSONObject> blogs(String tid) { return sv.rows("blog", b -> b.getString("tid").equals(tid)); }

	JSONObject tripItem(JSONObject t) {
		if (t == null) return new JSONObject();
		String id = t.getString("id");
		List<JSONObject> bl = blogs(id);
		JSONObject o = pick(t, "id", "phone", "privacy", "remark", "times", "tripName", "pic");
		LinkedHashSet<String> places = new LinkedHashSet<>(), days = new LinkedHashSet<>();
		int imgs = 0;
		for (JSONObject b : bl) {
			if (!s(b, "sname").isEmpty()) places.add(b.getString("sname"));
			days.add(s(b, "times").length() >= 10 ? b.getString("times").substring(0, 10) : "");
			if (!b.getString("imgs").isEmpty()) imgs += b.getString("imgs").split(";").length;
		}
		o.put("click", t.getIntValue("click"));
		o.put("commentCount", sv.rows("tcomment", c -> c.getString("tid").equals(id)).size());
		o.put("likeCount", t.getJSONArray("likes").size());
		o.put("imgCount", imgs);
		o.put("fee", "0");
		o.put("marrow", "0");
		o.put("places", String.join(",", places));
		o.put("sequence", id);
		o.put("tripCountDay", days.size());
		o.put("video", bl.stream().anyMatch(b -> !b.getString("video").isEmpty()) ? "1" : "0");
		o.put("laudCount", o.get("likeCount"));
		o.put("reviewCount", o.get("commentCount"));
		// 封面路径以 ; 结尾（客户端去掉最后一个字符）
		if (!s(o, "pic").isEmpty() && !o.getString("pic").endsWith(";")) o.put("pic", o.getString("pic") + ";");
		return o;
	}

	Object detail(Req r) {
		JSONObject t = sv.get("trip", r.s("id"));
		if (t == null) return "{}";
		t.put("click", t.getIntValue("click") + 1);
		JSONObject o = tripItem(t);
		o.put("name", sv.uname(t.getString("phone")));
		JSONArray a = new JSONArray();
		for (JSONObject b : blogs(t.getString("id"))) a.add(blogItem(b));
		o.put("blogs", a);
		return o;
	}

	JSONObject blogItem(JSONObject b) {
		if (b == null) return new JSONObject();
		JSONObject o = pick(b, "ads", "id", "sid", "type", "sname", "status", "txt", "imgs", "video", "times");
		o.put("reviewCount", sv.rows("bcomment", c -> c.getString("tid").equals(b.getString("id"))).size());
		o.put("laudCount", b.getJSONArray("likes").size());
		// 没有图片或视频时，客户端读到 "null"
		for (String k : new String[]{"imgs", "video"}) if (s(o, k).isEmpty()) o.put(k, "null");
		return o;
	}

	Object createTrip(Req r) {
		List<JSONObject> same = sv.rows("trip", t -> t.getString("phone").equals(r.s("phone")) && t.getString("tripName").equals(r.s("title")));
		if (!same.isEmpty()) return o("result", "999999", "id", same.get(0).getString("id"));
		JSONObject t = sv.add("trip", o("phone", r.s("phone"), "tripName", r.s("title"), "remark", r.s("remark"), "privacy", r.s("privacy"),
				"pic", r.files.getOrDefault("images", ""), "times", now(), "click", 0, "likes", new JSONArray()));
		return o("result", "000000", "id", t.getString("id"));
	}

	void fillEntry(JSONObject b, Req r) {
		b.put("sid", r.s("sid")); b.put("type", r.s("type")); b.put("ads", r.s("address")); b.put("times", r.s("time"));
		b.put("name", r.s("name")); b.put("sname", r.s("scenery")); b.put("phone", r.s("phone")); b.put("txt", r.s("txt"));
		if (r.files.containsKey("video")) b.put("video", r.files.get("video"));
	}

	Object addEntry(Req r) {
		JSONObject b = o("tid", r.s("tid"), "status", "1", "imgs", joined(r, "img"), "video", "", "likes", new JSONArray());
		fillEntry(b, r);
		sv.add("blog", b);
		return OK;
	}

	/** Like (flag 1) or unlike (flag 0) by phone; a call with only an id counts one more like. */
	Object like(String table, Req r) {
		JSONObject x = sv.get(table, r.s("id"));
		if (x == null) return NO;
		JSONArray l = x.getJSONArray("likes");
		if ("0".equals(r.s("flag"))) l.remove(r.s("phone"));
		else if (r.s("phone").isEmpty() || !l.contains(r.s("phone"))) l.add(r.s("phone"));
		return OK;
	}

	Object comments(String table, Req r) {
		return page(rev(sv.rows(table, c -> c.getString("tid").equals(r.s("id")))), r.page(), 15).stream().map(c -> pick(c, "name", "time", "phone", "content")).collect(Collectors.toList());
	}

	static long millis(String time) {
		try { return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime(); } catch (Exception e) { return System.currentTimeMillis(); }
	}

	Object comment(String table, Req r) {
		String name = r.has("name") ? r.s("name") : sv.uname(r.s("phone"));
		sv.add(table, o("tid", r.s("id"), "name", name, "phone", r.s("phone"), "content", r.s("txt"), "star", r.s("star"), "time", now()));
		return OK;
	}

	JSONObject articleRow(JSONObject t) {
		JSONObject i = tripItem(t);
		return o("id", i.get("id"), "title", i.get("tripName"), "headImg", Accounts.avatar(t.getString("phone")), "uname", sv.uname(t.getString("phone")), "times", i.get("times"),
				"laud", i.get("likeCount"), "marrow", "0", "clicks", i.get("click"), "review", i.get("commentCount"), "img", i.get("pic"));
	}

	Object article(Req r) {
		JSONObject t = sv.get("trip", r.s("id"));
		if (t == null) return "{}";
		JSONObject a = articleRow(t);
		StringJoiner imgs = new StringJoiner(";");
		for (JSONObject b : blogs(t.getString("id"))) if (!b.getString("imgs").isEmpty()) imgs.add(b.getString("imgs"));
		return o("id", a.get("id"), "content", t.get("remark"), "title", a.get("title"), "uid", t.get("phone"), "uname", a.get("uname"), "times", a.get("times"),
				"laud", a.get("laud"), "marrow", "0", "clicks", a.get("clicks"), "type", "0", "imgs", imgs.toString());
	}

	List<JSONObject> replies(JSONObject b) { return b == null ? new ArrayList<>() : sv.rows("reply", x -> x.getString("pid").equals(b.getString("id"))); }

	JSONObject fillPost(JSONObject b, Req r) {
		for (String k : new String[]{"privacy", "type", "content", "name"}) b.put(k, r.s(k));
		b.put("lat", r.d("lat")); b.put("lng", r.d("lng"));
		for (String f : r.files.values()) {
			String low = f.toLowerCase();
			if (low.endsWith(".mp4") || low.endsWith(".3gp")) b.put("video", f);
			else b.put("imgs", b.getString("imgs").isEmpty() ? f : b.getString("imgs") + ";" + f);
		}
		return b;
	}

	JSONObject post(JSONObject b) {
		JSONObject o = pick(b, "id", "phone", "name", "times", "privacy", "clicks", "imgs", "video", "lat", "lng");
		o.put("txt", b.get("content"));
		o.put("laud", b.getJSONArray("likes").size());
		List<JSONObject> rp = replies(b);
		o.put("review", rp.size());
		o.put("replys", rp.stream().map(x -> pick(x, "phone", "rname", "rphone", "uname", "content")).collect(Collectors.toList()));
		return o;
	}
}
