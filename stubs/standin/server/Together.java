// Stand-in for the app's backend, written for this project: together-trips (结伴游) and their chat
// groups. A together-trip is its own group: its id is the group id, its organiser the admin.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;
import java.util.stream.Collectors;

import static standin.server.StandInServer.*;

class Together {
	static final String[] FIELDS = {"fsex", "fage", "phone", "img", "name", "begin", "end", "intent", "goDate", "age", "destination", "sex", "days",
			"goCondition", "refGame", "car", "job", "goType", "fee", "from", "declaration", "summary", "num"};
	final StandInServer sv;

	Together(StandInServer sv) {
		this.sv = sv;
		sv.on("s44", r -> list(r, false));
		sv.on("s47", r -> list(r, false));
		sv.on("s147", r -> list(r, true));
		sv.on("s49", r -> {
			String me = r.s("phone");
			List<JSONObject> l = Notes.rev(sv.rows("together", t -> t.getString("phone").equals(me) || isMember(t, me)));
			return page(l, r.page(), 15).stream().map(t -> {
				JSONObject o = item(t);
				o.put("myAge", t.get("fage")); o.put("mySex", t.get("fsex")); o.put("own", t.getString("phone").equals(me) ? "1" : "0");
				return o;
			}).collect(Collectors.toList());
		});
		sv.on("s45", this::detail);
		sv.on("s48", this::publish);
		sv.on("s5", r -> {
			JSONObject t = sv.get("together", r.s("id"));
			if (t == null) return NO;
			if ("1".equals(r.s("own")) || t.getString("phone").equals(r.s("phone"))) sv.remove("together", x -> x == t);
			else leave(t, r.s("phone"));
			return OK;
		});
		sv.on("s148", r -> sv.notes.like("together", r));
		sv.on("s166", r -> {
			sv.add("treply", o("tid", r.s("id"), "phone", r.s("phone"), "uname", r.s("uname"), "content", r.s("txt"), "rname", r.s("rname"), "rphone", r.s("rphone"), "times", System.currentTimeMillis()));
			return replies(r.s("id"));
		});
		sv.on("s167", r -> replies(r.s("id")));
		sv.on("s141", this::group);
		sv.on("s46", r -> {
			JSONObject t = sv.get("together", r.s("id"));
			if (t == null) return NO;
			if (!isMember(t, r.s("phone")))
				t.getJSONArray("members").add(o("phone", r.s("phone"), "fname", r.s("name").isEmpty() ? sv.uname(r.s("phone")) : r.s("name"), "lat", 0.0, "lng", 0.0, "position", 0));
			return OK;
		});
		sv.on("s143", r -> { JSONObject t = sv.get("together", r.s("id")); if (t == null) return NO; leave(t, r.s("phone")); return OK; });
		sv.on("s144", r -> {
			JSONObject t = sv.get("together", r.s("id"));
			if (t == null || !t.getString("phone").equals(r.s("phone"))) return NO;
			t.put("groupName", r.s("name")); t.put("depict", r.s("depict"));
			if (!r.files.isEmpty()) t.put("logo", r.files.values().iterator().next());
			return OK;
		});
		sv.on("s142", r -> sv.rows("together", t -> t.getString("phone").equals(r.s("phone")) || isMember(t, r.s("phone"))).stream().map(t -> {
			JSONObject d = detail(t);
			return o("groupid", t.get("id"), "groupName", t.get("groupName"), "logo", s(t, "logo"), "joins", d.get("joins"), "joinPhone", d.get("joinPhone"),
					"joinName", d.get("joinName"), "admin", t.get("phone"), "adminName", sv.uname(t.getString("phone")), "depict", s(t, "depict"), "times", t.get("time"));
		}).collect(Collectors.toList()));
	}

	static boolean isMember(JSONObject t, String phone) {
		for (Object m : t.getJSONArray("members")) if (((JSONObject) m).getString("phone").equals(phone)) return true;
		return false;
	}

	static void leave(JSONObject t, String phone) { t.getJSONArray("members").removeIf(m -> ((JSONObject) m).getString("phone").equals(phone)); }

	Object publish(Req r) {
		JSONObject t = new JSONObject(true);
		for (String k : FIELDS) t.put(k, r.s(k));
		t.put("lat", r.d("lat")); t.put("lng", r.d("lng"));
		t.put("imgs", joined(r, "images")); t.put("video", "");
		t.put("time", now()); t.put("status", "0"); t.put("likes", new JSONArray()); t.put("members", new JSONArray());
		t.put("groupName", r.s("destination") + "结伴游"); t.put("depict", r.s("declaration")); t.put("logo", "");
		t.put("adminPositon", 0); t.put("adminLat", r.d("lat")); t.put("adminLng", r.d("lng"));
		sv.add("together", t);
		return OK;
	}

	List<JSONObject> replies(String id) {
		return sv.rows("treply", x -> x.getString("tid").equals(id)).stream().map(x -> pick(x, "rphone", "phone", "rname", "uname", "content", "times")).collect(Collectors.toList());
	}

	// 列表与详情里这几项给的是文字（客户端判断 "不限"、"不备车" 等），存的是发布时的编号
	static final String[] GO_TYPES = {"单人结伴", "家庭结伴", "多人结伴", "旅行社组织"}, AGES = {"18-25岁", "26-35岁", "36-45岁", "46-55岁", "55岁以上"},
			JOBS = {"不限", "待业", "农牧业", "木材森林业", "矿业采掘业", "交通运输业", "建筑工程业", "制造加工维修业", "出版广告业", "医院卫生保健业", "娱乐业",
					"文教机构", "公共事业", "零售批发业", "服务业", "公检法等执法检查机关", "军人", "职业运动员", "学生"};

	static String label(String[] names, String code, String other) {
		try { return names[Integer.parseInt(code)]; } catch (Exception e) { return other; }
	}

	static String sexLabel(String c) { return "1".equals(c) ? "男" : "0".equals(c) ? "女" : "不限"; }

	static String carLabel(String c) { return "1".equals(c) ? "备车" : "不备车"; }

	/** 空的图片、视频给 "null"，客户端按 "null" 判断没有 */
	static String orNull(JSONObject t, String k) { String v = s(t, k); return v.isEmpty() ? "null" : v; }

	/** 发起人年龄（岁数）归入筛选的年龄段编号 0..4 */
	static String ageBucket(String age) {
		try {
			int a = Integer.parseInt(age.trim());
			return a < 10 ? String.valueOf(a) : a <= 25 ? "0" : a <= 35 ? "1" : a <= 45 ? "2" : a <= 55 ? "3" : "4";
		} catch (Exception e) { return age; }
	}

	JSONObject item(JSONObject t) {
		JSONObject o = pick(t, "id", "destination", "name", "phone", "declaration", "days", "fee", "goDate", "fage", "fsex", "lat", "lng", "time");
		o.put("goType", label(GO_TYPES, s(t, "goType"), "不限")); o.put("sex", sexLabel(s(t, "sex"))); o.put("job", label(JOBS, s(t, "job"), "不限"));
		o.put("video", orNull(t, "video")); o.put("imgs", orNull(t, "imgs"));
		o.put("peoples", t.get("num")); o.put("joins", t.getJSONArray("members").size()); o.put("froms", t.get("from"));
		o.put("haveCar", carLabel(s(t, "car"))); o.put("ageRange", label(AGES, s(t, "age"), "不限")); o.put("laud", t.getJSONArray("likes").size());
		List<JSONObject> rp = replies(t.getString("id"));
		o.put("replyCount", rp.size());
		o.put("replys", rp);
		return o;
	}

	/** f44/f47 list, f63/f147 also sorted: type 1 by date, 2 by distance, 3 by fee, 4 by likes; upOrDown 1 ascending, 0 descending. */
	Object list(Req r, boolean sort) {
		String intent = r.s("intent");
		List<JSONObject> l = Notes.rev(sv.rows("together", t -> !"9".equals(t.getString("status"))
				&& any(r.s("fsex"), "2", s(t, "fsex")) && any(r.s("fage"), "9", ageBucket(s(t, "fage"))) && any(r.s("car"), "2", s(t, "car"))
				&& any(r.s("goType"), "9", s(t, "goType")) && any(r.s("job"), "0", s(t, "job"))
				&& s(t, "from").contains(r.s("city")) && s(t, "destination").contains(r.s("dest")) && s(t, "goDate").startsWith(r.s("date"))
				&& (intent.isEmpty() || intent.equals("0") || Arrays.stream(intent.split(",")).anyMatch(i -> Arrays.asList(s(t, "intent").split(",")).contains(i)))));
		if (sort) {
			Comparator<JSONObject> c;
			switch (r.s("type")) {
				case "2": c = Comparator.comparingDouble(t -> distTo(t, r)); break;
				case "3": c = Comparator.comparingDouble(t -> t.getDoubleValue("fee")); break;
				case "4": c = Comparator.comparingInt(t -> t.getJSONArray("likes").size()); break;
				default: c = Comparator.comparing(t -> s(t, "goDate"));
			}
			l.sort("0".equals(r.s("upOrDown")) ? c.reversed() : c);
		}
		List<JSONObject> p = page(l, r.page(), 15);
		if (p.isEmpty()) return EMPTY;
		return p.stream().map(this::item).collect(Collectors.toList());
	}

	Object detail(Req r) {
		JSONObject t = sv.get("together", r.s("id"));
		return t == null ? "{}" : detail(t);
	}

	JSONObject detail(JSONObject t) {
		JSONObject o = pick(t, "id", "fee", "from", "declaration", "destination", "phone", "intent", "status", "goDate", "days",
				"goCondition", "refGame", "groupName");
		o.put("sex", sexLabel(s(t, "sex"))); o.put("goType", label(GO_TYPES, s(t, "goType"), "不限")); o.put("car", carLabel(s(t, "car")));
		o.put("job", label(JOBS, s(t, "job"), "不限")); o.put("video", orNull(t, "video")); o.put("imgs", orNull(t, "imgs"));
		o.put("headImg", Accounts.avatar(t.getString("phone"))); o.put("route", t.get("summary")); o.put("times", t.get("time"));
		o.put("originate", sv.uname(t.getString("phone"))); o.put("laud", t.getJSONArray("likes").size()); o.put("peoples", t.get("num"));
		o.put("ageRange", label(AGES, s(t, "age"), "不限"));
		StringJoiner names = new StringJoiner(","), phones = new StringJoiner(",");
		for (Object m : t.getJSONArray("members")) { names.add(((JSONObject) m).getString("fname")); phones.add(((JSONObject) m).getString("phone")); }
		o.put("joinName", names.toString()); o.put("joinPhone", phones.toString()); o.put("joins", t.getJSONArray("members").size());
		return o;
	}

	Object group(Req r) {
		JSONObject t = sv.get("together", r.s("id"));
		if (t == null) return "{}";
		JSONArray groups = new JSONArray();
		groups.add(t.getJSONArray("members"));
		return o("admin", t.get("phone"), "adminName", sv.uname(t.getString("phone")), "adminPositon", t.getIntValue("adminPositon"), "adminLat", t.getDoubleValue("adminLat"),
				"adminLng", t.getDoubleValue("adminLng"), "times", t.get("time"), "joins", t.getJSONArray("members").size(), "endDate", s(t, "end"),
				"depict", s(t, "depict"), "name", t.get("groupName"), "groups", groups);
	}
}
