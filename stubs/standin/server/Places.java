// Stand-in for the app's backend, written for this project: partner merchants, scenic spots, guides,
// ratings, regions, ticket resources, events and insurance, read from seed.json
// (what only an operator enters) plus what the app posts (ratings, sign-ups, contacts, policies).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static standin.server.StandInServer.*;

class Places {
	final StandInServer sv;

	Places(StandInServer sv) {
		this.sv = sv;
		String[][] lists = {{"50", "catering"}, {"51", "hotel"}, {"52", "scenic"}, {"53", "ent"}, {"54", "leisure"}, {"98", "catering"}, {"99", "hotel"},
				{"17", "scenic"}, {"100", "leisure"}, {"92", "scenic"}, {"94", "catering"}, {"108", "hotel"}};
		for (String[] l : lists) sv.on("s" + l[0], r -> page(near(kind(l[1], r), r), r.page(), 15));
		for (String f : new String[]{"110", "111", "112", "114"}) sv.on("s" + f, this::click);
		for (String f : new String[]{"135", "136"}) sv.on("s" + f, r -> { JSONObject m = sv.get("merchant", r.s("id")); if (m != null) m.put("calls", m.getIntValue("calls") + 1); return OK; });
		sv.on("s33", r -> detail(r.s("id"), "name", "ads", "tel", "fee", "content", "policy", "lat", "lng"));
		sv.on("s31", r -> detail(r.s("id"), "name", "holiday", "ads", "tel", "price", "star", "ptss", "attention", "content", "lat", "lng", "wifi", "stopCar", "diningHall", "roomType"));
		sv.on("s29", r -> detail(r.s("sid"), "name", "arrived", "wantGo", "content", "policy", "times", "tel", "ads", "tips"));
		sv.on("s37", r -> detail(r.s("id"), "name", "ads", "tel", "type", "fee", "lat", "lng", "times", "content"));
		sv.on("s35", r -> detail(r.s("id"), "name", "ads", "tel", "fee", "times", "content"));
		sv.on("s25", r -> detail(r.s("sid"), "arrive", "wantGo", "jds", "hotels", "repast", "shopping", "fallow"));
		sv.on("s105", r -> rate(r, "catering"));
		sv.on("s39", r -> rate(r, "hotel"));
		sv.on("s38", r -> rate(r, "scenic"));
		sv.on("s123", r -> rate(r, "guide"));
		sv.on("s128", r -> rate(r, "rescue"));
		sv.on("s132", r -> rate(r, "snack"));
		sv.on("s26", r -> bump(r.s("sid"), "arrived"));
		sv.on("s27", r -> bump(r.s("sid"), "wantGo"));
		sv.on("s7", r -> page(near(kind("scenic", r), r), r.page(), 15).stream().map(m -> {
			JSONObject o = pick(m, "id", "name", "key", "province", "ads", "policy", "price", "clicks", "score", "call", "callPhone", "img0", "img1", "img2", "lat", "lng");
			o.put("img", m.get("img0"));
			return o;
		}).collect(Collectors.toList()));
		sv.on("s3", r -> regions("scenic"));
		sv.on("s41", r -> regions("hotel"));
		sv.on("s81", r -> regions("catering"));
		sv.on("s16", r -> sv.t("guide").stream().map(g -> pick((JSONObject) g, "province", "city")).distinct().collect(Collectors.toList()));
		String[] guide = {"age", "declaration", "dy", "fee", "id", "imgs", "level", "name", "serviceTime", "sex"};
		sv.on("s119", r -> page(sv.rows("guide", g -> true), r.page(), 15).stream().map(g -> pick(g, guide)).collect(Collectors.toList()));
		sv.on("s120", r -> page(sv.rows("guide", g -> s(g, "name").contains(r.s("name")) && any(guideSex(r.s("sex")), "2", s(g, "sex")) && any(r.s("level"), "0", s(g, "level"))
				&& s(g, "province").contains(r.s("province")) && s(g, "city").contains(r.s("city")) && s(g, "country").contains(r.s("country"))
				&& s(g, "service").contains(r.s("service")) && Accounts.ageIn(r.s("age"), g.getIntValue("age"))), r.page(), 15).stream().map(g -> pick(g, guide)).collect(Collectors.toList()));
		sv.on("s121", r -> { JSONObject g = sv.get("guide", r.s("id")); return g == null ? "{}" : g; });
		sv.on("s2", r -> page(sv.rows("consume", c -> c.getString("phone").equals(r.s("phone"))), r.page(), 15));
		// legacy portal lists
		sv.on("s28", r -> area("scenic", r.s("sid"), "id", "name", "arrived", "wantGo", "img"));
		sv.on("s30", r -> area("hotel", r.s("sid"), "id", "name", "star", "price", "img"));
		sv.on("s32", r -> area("catering", r.s("id"), "id", "name", "fee", "ads", "img"));
		sv.on("s34", r -> area("shop", r.s("id"), "id", "name", "fee", "ads", "img"));
		sv.on("s36", r -> area("leisure", r.s("sid"), "id", "name", "ads", "fee", "img"));
		sv.on("s76", r -> sv.t("notice"));
		sv.on("s77", r -> ranking());
		sv.on("s78", r -> ranking());
		sv.on("s79", r -> page(sv.rows("franchise", f -> true), r.page(), 15));
		sv.on("s90", r -> sv.rows("franchise", f -> s(f, "name").contains(r.s("key")) && s(f, "province").contains(r.s("province")) && s(f, "city").contains(r.s("city"))));
		sv.on("s91", r -> page(sv.rows("franchise", f -> s(f, "province").contains(r.s("province")) && s(f, "city").contains(r.s("city"))), r.page(), 15));
		sv.on("s96", r -> sv.rows("carousel", c -> s(c, "province").contains(r.s("province")) || s(c, "province").isEmpty()));
		sv.on("s97", r -> { JSONObject c = sv.get("carousel", r.s("id")); if (c != null) c.put("clicks", c.getIntValue("clicks") + 1); return OK; });
		sv.on("s124", r -> signUp("rescue", r));
		sv.on("s133", r -> signUp("snack", r));
		sv.on("s126", r -> page(near(sv.rows("merchant", m -> "rescue".equals(m.getString("kind"))), r), r.page(), 15));
		sv.on("s129", r -> page(near(sv.rows("merchant", m -> "snack".equals(m.getString("kind"))), r), r.page(), 15));
		sv.on("s130", r -> page(near(sv.rows("merchant", m -> "snack".equals(m.getString("kind")) && s(m, "types").equals(r.s("type"))), r), r.page(), 15));
		sv.on("s127", r -> { JSONObject m = sv.get("merchant", r.s("id")); return m == null ? "{}" : m; });
		sv.on("s131", r -> {
			JSONObject m = sv.get("merchant", r.s("id"));
			if (m == null) return "{}";
			JSONObject o = (JSONObject) m.clone();
			o.put("curTime", now());
			o.put("ss", sv.rows("rate", x -> x.getString("mid").equals(r.s("id"))).stream().map(x -> pick(x, "box", "taste", "service", "speed")).collect(Collectors.toList()));
			return o;
		});
		resources();
		insurance();
	}

	/** Merchants of a kind filtered by the params sent (city/province/county, type, key). */
	List<JSONObject> kind(String kind, Req r) {
		return sv.rows("merchant", m -> kind.equals(m.getString("kind")) && s(m, "city").contains(r.s("city")) && s(m, "province").contains(r.s("province"))
				&& s(m, "county").contains(r.s("county")) && (r.s("type").isEmpty() || r.s("type").equals(s(m, "type"))) && s(m, "name").contains(r.s("key")));
	}

	/** Sorted by distance from lat,lng, as list rows. */
	List<JSONObject> near(List<JSONObject> l, Req r) {
		l.sort(Comparator.comparingDouble(m -> distTo(m, r)));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : l) {
			JSONObject o = (JSONObject) m.clone();
			o.put("img", s(m, "img0"));
			double d = distTo(m, r);
			o.put("distance", String.format("%.2f", d / 1000)); // 列表显示 km
			o.put("dist", String.valueOf(Math.round(d))); // 救援、小吃按米读
			for (String k : new String[]{"condition", "service", "traffic", "taste"}) o.put(k, avg(m.getString("id"), k));
			if (!m.containsKey("price")) o.put("price", avg(m.getString("id"), "price"));
			if (!m.containsKey("fee") && !"hotel".equals(m.getString("kind"))) o.put("fee", ""); // 酒店行的价格读 price
			out.add(o);
		}
		return out;
	}

	int avg(String id, String k) {
		return (int) Math.round(sv.rows("rate", x -> id.equals(x.getString("mid")) && x.containsKey(k)).stream().mapToInt(x -> x.getIntValue(k)).average().orElse(0));
	}

	Object detail(String id, String... keys) {
		JSONObject m = sv.get("merchant", id);
		if (m == null) return "{}";
		m.put("clicks", m.getIntValue("clicks") + 1);
		JSONObject o = pick(m, keys);
		for (int i = 0; i < 5; i++) if (m.containsKey("img" + i)) o.put("img" + i, m.get("img" + i));
		return o;
	}

	Object click(Req r) {
		JSONObject m = sv.get("merchant", r.s("id"));
		if (m != null) m.put("2".equals(r.s("type")) ? "calls" : "clicks", m.getIntValue("2".equals(r.s("type")) ? "calls" : "clicks") + 1);
		return OK;
	}

	Object bump(String id, String k) {
		JSONObject m = sv.get("merchant", id);
		if (m == null) return NO;
		if ("area".equals(m.getString("kind")) && k.equals("arrived")) k = "arrive"; // f25 reads an area's "arrive"
		m.put(k, m.getIntValue(k) + 1);
		return OK;
	}

	/** A rating or comment, once per user and item: a second one is refused (111111). */
	Object rate(Req r, String kind) {
		String mid = r.has("sid") ? r.s("sid") : r.has("hid") ? r.s("hid") : r.s("id");
		if (!sv.rows("rate", x -> x.getString("mid").equals(mid) && x.getString("phone").equals(r.s("phone"))).isEmpty()) return NO;
		// a merchant's rating (f105 catering, f104 hotel) needs a consumption record of this user there
		if (("catering".equals(kind) || "hotel".equals(kind) && r.has("condition") && !r.has("hid"))
				&& sv.rows("consume", c -> r.s("phone").equals(c.getString("phone")) && (mid.equals(c.getString("mid")) || r.s("rid").equals(c.getString("id")))).isEmpty()) return NO;
		JSONObject x = new JSONObject(true);
		x.putAll(r.p);
		for (String k : new String[]{"condition", "price", "service", "traffic", "taste", "star", "speed", "box", "cost", "attitude", "quality"}) if (r.has(k)) x.put(k, r.i(k, 0));
		x.put("mid", mid); x.put("kind", kind); x.put("times", now());
		sv.add("rate", x);
		// 点评过的在线订单 / 报号消费记为已点评
		for (JSONObject o : sv.rows("order", o -> s(o, "ID").equals(r.s("id")))) o.put("isComment", "1");
		for (JSONObject c : sv.rows("consume", c -> s(c, "id").equals(r.s("id")))) c.put("doScore", "0");
		return OK;
	}

	/** f120 sends the sex as 男/女/不限; guides store 1/0 (2 = any). */
	static String guideSex(String x) { return "男".equals(x) ? "1" : "女".equals(x) ? "0" : "不限".equals(x) ? "2" : x; }

	Object regions(String kind) {
		return sv.rows("merchant", m -> kind.equals(m.getString("kind"))).stream().map(m -> Arrays.asList(s(m, "province"), s(m, "city"), s(m, "county"))).distinct().collect(Collectors.toList());
	}

	Object area(String kind, String sid, String... keys) {
		return sv.rows("merchant", m -> kind.equals(m.getString("kind")) && sid.equals(s(m, "area"))).stream().map(m -> { JSONObject o = pick(m, keys); o.put("img", s(m, "img0")); return o; }).collect(Collectors.toList());
	}

	Object ranking() {
		List<JSONObject> l = sv.rows("merchant", m -> "scenic".equals(m.getString("kind")));
		l.sort(Comparator.comparingInt((JSONObject m) -> m.getIntValue("clicks")).reversed());
		return l.stream().map(m -> o("id", m.get("id"), "click", m.getIntValue("clicks"), "name", m.get("name"))).collect(Collectors.toList());
	}

	Object signUp(String kind, Req r) {
		JSONObject m = new JSONObject(true);
		m.putAll(r.p);
		m.remove("f");
		m.put("kind", kind); m.put("lat", r.d("lat")); m.put("lng", r.d("lng")); m.put("imgs", String.join(";", r.files.values()));
		m.put("status", "0"); m.put("times", now()); m.put("tels", r.s("phone"));
		if (r.has("list")) m.put("ft", com.alibaba.fastjson.JSON.parseArray(r.s("list")));
		sv.add("merchant", m);
		return OK;
	}

	// ---- scenic ticket resources, events, lines ----
	void resources() {
		Predicate<JSONObject> all = x -> true;
		sv.on("res0", r -> resList(r, all));
		sv.on("res2", r -> resList(r, x -> s(x, "name").contains(r.s("name")) && s(x, "category").contains(r.s("category"))));
		sv.on("res1", r -> {
			JSONObject x = sv.get("resource", r.s("id"));
			if (x == null) return "[]";
			x.put("clicks", x.getIntValue("clicks") + 1);
			JSONObject place = pick(x, "id", "name", "description", "openTime", "tel", "address", "images", "arrive", "wantGo");
			return Arrays.asList(new JSONObject(), x.getJSONArray("products"), Collections.singletonList(place));
		});
		sv.on("res4", r -> sv.t("resource").stream().map(x -> Arrays.asList(s((JSONObject) x, "province"), s((JSONObject) x, "city"))).distinct().collect(Collectors.toList()));
		sv.on("res5", r -> { JSONObject x = sv.get("resource", r.s("sid")); if (x != null) x.put("arrive", x.getIntValue("arrive") + 1); return OK; });
		sv.on("res6", r -> { JSONObject x = sv.get("resource", r.s("sid")); if (x != null) x.put("wantGo", x.getIntValue("wantGo") + 1); return OK; });
		sv.on("act0", r -> {
			List<JSONObject> l = sv.rows("event", e -> true);
			l.sort(Comparator.comparingDouble(e -> distTo(e, r)));
			List<JSONObject> p = page(l, r.page(), 15).stream().map(e -> pick(e.getJSONObject("activity"), "id", "adsCity", "topic", "context", "skFee", "skNum", "imgs", "lat", "lng", "skbDate", "skeDate")).collect(Collectors.toList());
			return o("success", !p.isEmpty(), "msg", p.isEmpty() ? "暂无活动" : "", "obj", p);
		});
		sv.on("act1", r -> { JSONObject e = sv.get("event", r.s("id")); return o("obj", e == null ? Collections.emptyList() : Collections.singletonList(pick(e, "activity", "details"))); });
		sv.on("tchd:GetLineList", r -> {
			List<JSONObject> l = sv.rows("line", x -> s(x, "mainTitle").contains(r.s("keyword")) || s(x, "subTitle").contains(r.s("keyword")));
			l = page(l, Math.max(1, r.i("pageIndex", 1)), r.i("pageSize", 15)).stream().map(x -> { JSONObject o = (JSONObject) x.clone(); o.remove("LineDetail"); o.remove("id"); return o; }).collect(Collectors.toList());
			return o("response", o("imageBase", "", "kts", String.valueOf(l.size()), "lineList", l));
		});
		// LineInfo answers XML (AEvents reads it through ReadXml.getXmlToJson); arrays become repeated elements
		sv.on("tchd:LineInfo", r -> { JSONObject x = sv.get("line", r.s("relatedId")); return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml("LineDetail", x == null ? new JSONObject() : x.get("LineDetail")); });
		sv.on("tchd:GetPackageCountAndPrice", r -> {
			JSONObject x = sv.get("line", r.s("lineId"));
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><header><rspCode>0000</rspCode><rspDesc>成功</rspDesc></header><body><packageCount>"
					+ (x == null ? 0 : x.getJSONObject("LineDetail").getJSONObject("LinePackageInfo").getJSONArray("LinePackage").size())
					+ "</packageCount><price>" + (x == null ? 0 : x.get("tcPrice")) + "</price></body></response>";
		});
	}

	static String xml(String name, Object v) {
		if (v instanceof JSONArray) { StringBuilder b = new StringBuilder(); for (Object o : (JSONArray) v) b.append(xml(name, o)); return b.toString(); }
		StringBuilder b = new StringBuilder("<" + name + ">");
		if (v instanceof JSONObject) for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) b.append(xml(e.getKey(), e.getValue()));
		else b.append(String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;"));
		return b.append("</").append(name).append(">").toString();
	}

	Object resList(Req r, Predicate<JSONObject> f) {
		List<JSONObject> l = sv.rows("resource", x -> f.test(x) && s(x, "province").contains(r.s("province")) && s(x, "city").contains(r.s("city")));
		l.sort(Comparator.comparingDouble(x -> dist(r.d("lat"), r.d("lng"), x.getDoubleValue("mapY"), x.getDoubleValue("mapX"))));
		return page(l, r.page(), 15).stream().map(x -> { JSONObject o = (JSONObject) x.clone(); o.remove("products"); return o; }).collect(Collectors.toList());
	}

	// ---- insurance (aslssCotroller) ----
	JSONObject combo(String id) {
		for (Object g : sv.db.getJSONObject("insurance").getJSONArray("Combo"))
			for (Object c : ((JSONObject) g).getJSONArray("combos")) if (id.equals(((JSONObject) c).getString("id"))) return (JSONObject) c;
		return null;
	}

	void insurance() {
		sv.on("as9", r -> sv.db.getJSONObject("insurance"));
		sv.on("as6", r -> {
			JSONArray out = new JSONArray();
			for (Object g : sv.db.getJSONObject("insurance").getJSONArray("Combo"))
				for (Object co : ((JSONObject) g).getJSONArray("combos")) {
					JSONObject c = (JSONObject) co, o = pick(c, "id", "declares", "buyNum", "topicCode", "topic", "accidentExplain");
					JSONArray pr = c.getJSONArray("comboDuringPremium1");
					o.put("ageGroup", ""); o.put("unit", "元"); o.put("tun", "1"); o.put("tunType", "D");
					o.put("countFee", pr.getJSONObject(0).get("countFee"));
					o.put("duringPremiums", pr.stream().map(p -> o("during", ((JSONObject) p).get("day"), "fee", ((JSONObject) p).get("countFee"))).collect(Collectors.toList()));
					o.put("comboEquities", pr.getJSONObject(0).getJSONArray("comboEquity1s"));
					out.add(o);
				}
			return o("wallpaper", sv.db.getJSONObject("insurance").get("wallpaper"), "Combo", out);
		});
		sv.on("as8", r -> { JSONObject c = combo(r.s("id")); return c == null ? "{}" : c; });
		sv.on("as11", r -> sv.rows("likman", l -> l.getString("phone").equals(r.s("phone"))));
		sv.on("as13", r -> { sv.remove("likman", l -> l.getString("id").equals(r.s("id"))); return OK; });
		sv.on("as10", r -> { sv.add("likman", likman(new JSONObject(true), r)); return "添加成功"; });
		sv.on("as12", r -> { JSONObject l = sv.get("likman", r.s("id")); if (l == null) return "修改失败"; likman(l, r); return "修改成功"; });
		sv.on("as1", this::policy);
		sv.on("as4", r -> page(Notes.rev(sv.rows("policy", p -> p.getString("userPhone").equals(r.s("userPhone")))), r.page(), 15).stream().map(p -> {
			JSONObject o = (JSONObject) p.clone(); o.remove("insureds"); o.remove("products"); return o;
		}).collect(Collectors.toList()));
		sv.on("as2", r -> {
			List<JSONObject> l = sv.rows("policy", p -> r.s("APPLNO").equals(p.getString("applno")));
			if (l.isEmpty()) return Collections.singletonList(o("request", o("status", "111111", "remark", "无此保单")));
			l.get(0).put("aslssStatus", "2"); l.get(0).put("status", "0003"); l.get(0).put("remark", "已撤单"); // AInsuranceOrderDetails：0003 已撤销
			return Collections.singletonList(o("request", o("status", "000000", "remark", "撤单成功")));
		});
		sv.on("as14", r -> { JSONObject p = sv.get("policy", r.s("id")); return p == null ? "{}" : pick(p, "insureds", "products", "combo"); });
	}

	static JSONObject likman(JSONObject l, Req r) {
		for (String k : new String[]{"NAME", "GENDER", "BIRTH", "IDTYPE", "IDNO", "APPRLT", "MOBILE", "EMAIL", "phone"}) l.put(k, r.s(k));
		return l;
	}

	Object policy(Req r) {
		JSONObject c = combo(r.s("combo.id"));
		String no = "P" + sv.nextId();
		JSONObject p = o("aslssStatus", "1", "applno", no, "orderno", "O" + no, "status", "0000", "remark", "投保成功", "userPhone", r.s("userPhone"), // status 0000：已承保（AInsuranceOrderDetails）
				"validdate", r.s("VALIDDATE"), "appldate", r.s("APPLDATE"), "prdcode", r.s("PRODUCTS[0].PRDCODE"), "sumamnt", r.s("SUMAMNT"),
				"sumprem", r.s("SUMPREM"), "insurdur", r.s("INSURDUR"), "combo", c == null ? new JSONObject() : c);
		for (String k : new String[]{"NAME", "GENDER", "BIRTH", "IDTYPE", "IDNO", "MOBILE", "EMAIL"}) p.put("app" + k.toLowerCase(), r.s("APP" + k));
		JSONArray ins = new JSONArray(), prods = new JSONArray();
		for (int i = 0; r.has("insureds[" + i + "].ISDNAME"); i++) {
			String b = "insureds[" + i + "].";
			ins.add(o("id", r.s(b + "ISDID"), "isdname", r.s(b + "ISDNAME"), "isdidno", r.s(b + "ISDIDNO"), "isdemail", r.s(b + "ISDEMAIL"),
					"isdgender", r.s(b + "ISDGENDER"), "isdmobile", r.s(b + "ISDMOBILE"), "isdidtype", r.s(b + "ISDIDTYPE")));
		}
		for (int i = 0; r.has("PRODUCTS[" + i + "].PRDCODE"); i++) prods.add(o("prdcode", r.s("PRODUCTS[" + i + "].PRDCODE"), "prdprem", r.i("PRODUCTS[" + i + "].PRDPREM", 0)));
		p.put("insureds", ins); p.put("products", prods);
		sv.add("policy", p);
		return Collections.singletonList(o("id", p.get("id"), "request", o("status", "000000", "remark", "投保成功")));
	}
}
