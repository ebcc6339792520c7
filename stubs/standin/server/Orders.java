// Stand-in for the app's backend, written for this project: orders and payments (paycontroller),
// hotel orders (tcController), ticket codes (TMSController), the hotel XML calls and hotelCity.json.
// AES-encrypted `content` is decrypted with the app's own AesJiami.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vellebex.util.AesJiami;

import java.util.*;
import java.util.stream.Collectors;

import static standin.server.StandInServer.*;

class Orders {
	static final String[] KEYS = {"AES_KEY_16_CHARS", "YOUR_AES_KEY_16B"};
	final StandInServer sv;

	Orders(StandInServer sv) {
		this.sv = sv;
		sv.on("pay:appSelectOrderList", r -> Notes.rev(sv.rows("order", x -> r.has("id") ? x.getString("ID").equals(r.s("id"))
				: r.has("userID") ? r.s("userID").equals(x.getString("userID")) : r.s("userPhone").equals(x.getString("userPhone")))));
		sv.on("pay:zeroOrder", r -> {
			JSONObject c = content(r);
			JSONObject x = order(c, "2");
			if (Double.parseDouble(s(c, "amount")) == 0) { x.put("state", "1"); x.put("transamt", c.get("amount")); } // 零元订单即已付，其余待支付
			return o("code", "000000", "message", "下单成功", "orderID", x.get("ID"));
		});
		sv.on("pay:deleteOrder", r -> {
			String id = content(r).getString("orderID");
			if (sv.rows("order", x -> x.getString("ID").equals(id)).isEmpty()) return o("code", "111111", "message", "订单不存在");
			find(id).put("state", "3"); // 取消：列表里显示“已取消”
			return o("code", "000000", "message", "订单已取消");
		});
		sv.on("pay:applyOrder", r -> {
			JSONObject c = content(r), x = find(c.getString("orderID"));
			if (x == null) return o("code", "111111", "message", "订单不存在");
			x.put("state", "2"); x.put("backDescribe", c.get("backDescribe")); x.put("account", c.get("account"));
			return o("code", "000000", "message", "退款申请已提交");
		});
		sv.on("tc", this::tc);
		sv.on("tms1", r -> {
			JSONObject x = find(r.s("zykOrderID"));
			if (x == null) return "[]";
			String id = x.getString("ID");
			JSONObject t = o("state", "1".equals(x.getString("state")) ? "1" : "0", "CodeNumber", "C" + id, "TCode", "T" + id, "AssistCode", "A" + id,
					"ApproveDate", x.get("orderDate"), "OverTimeDate", x.getString("orderDate").substring(0, 4) + "-12-31", "zykOrderID", id, "mtsOrderID", "M" + id, "OrderId", "M" + id);
			for (String k : new String[]{"commodityID", "amount", "userName", "userPhone", "userID", "number", "commodityName"}) t.put(k, s(x, k));
			return Collections.singletonList(t);
		});
		sv.on("hotelCity", r -> sv.db.getJSONObject("hotelCity"));
		sv.on("xml", this::xml);
		standin.pay.PayService.notifyTo(this::paid);
	}

	JSONObject content(Req r) {
		for (String k : KEYS) {
			String plain = AesJiami.decrypt(k, r.s("content"));
			if (plain != null && plain.trim().startsWith("{")) return JSON.parseObject(plain);
		}
		return new JSONObject();
	}

	/** 支付平台通知订单已付：未付订单记为已付（state "1"） */
	void paid(String id) {
		synchronized (sv) {
			JSONObject x = find(id);
			if (x != null && "0".equals(x.getString("state"))) { x.put("state", "1"); x.put("transamt", x.get("amount")); sv.save(); }
		}
	}

	JSONObject find(String id) {
		List<JSONObject> l = sv.rows("order", x -> x.getString("ID").equals(id));
		return l.isEmpty() ? null : l.get(0);
	}

	JSONObject order(JSONObject c, String type) {
		JSONObject x = new JSONObject(true);
		x.putAll(c);
		x.put("ID", sv.nextId());
		x.put("id", x.get("ID"));
		x.put("state", "0"); x.put("resourceType", type); x.put("orderDate", now()); x.put("isComment", "0");
		for (String k : new String[]{"merchantID", "merchantName", "commodityID", "commodityName", "number", "price", "amount", "userID", "userPhone", "userName"}) x.put(k, s(c, k));
		x.put("logisticsFee", "0"); x.put("subjoinMoney", "0"); x.put("logisticsType", "0"); x.put("logisticsPayment", "0"); x.put("transamt", "0");
		sv.t("order").add(x);
		return x;
	}

	Object tc(Req r) {
		JSONObject c = content(r), b = c.getJSONObject("body") == null ? new JSONObject() : c.getJSONObject("body");
		switch (c.getString("method") == null ? "" : c.getString("method")) {
			case "SubmitHotelOrder": {
				JSONObject x = order(b.getJSONObject("zykOrderProperty"), "1"); // 订单列表按 resourceType "1" 打开酒店订单（tcSelectOrder）
				x.put("hotelInfo", b.get("hotelInfo")); x.put("bookInfo", b.get("bookInfo")); x.put("guestInfo", b.get("guestInfo"));
				x.put("serialId", "TC" + x.getString("ID"));
				x.put("merchantID", s(b.getJSONObject("hotelInfo"), "hotelId")); // 点评酒店（f39 hid）用
				x.put("number", s(b.getJSONObject("bookInfo"), "rooms"));
				int amount = Math.round(x.getFloatValue("amount")); // 金额按整数元记（AOrderDetails 按整数读），单价为每间的价
				x.put("amount", String.valueOf(amount)); x.put("price", String.valueOf(amount / x.getIntValue("number")));
				return o("message", "提交成功", "code", "000", "orderID", x.get("ID"));
			}
			case "tcSelectOrder": {
				JSONObject x = find(b.getString("zykOrderID"));
				if (x == null) return "[]";
				JSONObject bk = x.getJSONObject("bookInfo"), hi = x.getJSONObject("hotelInfo");
				JSONObject h = hotel(s(hi, "hotelId"));
				JSONObject room = h == null ? null : (JSONObject) h.getJSONArray("rooms").stream().filter(m -> s((JSONObject) m, "roomTypeId").equals(s(hi, "roomTypeId"))).findFirst().orElse(null);
				return Collections.singletonList(o("serialId", x.get("serialId"), "platId", "1", "comeDate", s(bk, "comeDate"), "leaveDate", s(bk, "leaveDate"),
						"arriveTimeInt", "0", "arriveTime", s(bk, "arriveTime"), "bookType", "0", "hotelId", s(hi, "hotelId"), "hotelName", h == null ? "" : h.get("hotelName"),
						"hotelAddress", h == null ? "" : h.get("address"), "hotelTel", h == null ? "" : s(h, "tel"), "roomName", room == null ? "" : room.get("roomName"),
						"rooms", s(bk, "rooms"), "amount", x.get("amount"), "guaranteeAmout", "0", "prizeAmount", "0", "honeVoucherReDeposit", "0",
						"isCanCancel", "3".equals(x.getString("state")) ? "0" : "1", "state", x.get("state"), "userName", x.get("userName"), "userID", x.get("userID"),
						"userPhone", x.get("userPhone"), "zykOrderID", x.get("ID")));
			}
			case "CancelOrder": {
				List<JSONObject> l = sv.rows("order", x -> s(x, "serialId").equals(b.getString("serialId")));
				if (l.isEmpty()) return o("message", "订单不存在");
				l.get(0).put("state", "3");
				return o("message", "取消成功");
			}
			default:
				return o("message", "未知方法", "code", "111");
		}
	}

	JSONObject hotel(String id) {
		List<JSONObject> l = sv.rows("tchotel", h -> h.getString("hotelId").equals(id));
		return l.isEmpty() ? null : l.get(0);
	}

	/** TongCheng-style hotel XML: method from a `method` param or a <serviceName> element; params from the form or <body> elements. */
	Object xml(Req r) {
		String method = r.s("method");
		if (method.isEmpty()) method = tag(r.body, "serviceName");
		String body;
		JSONObject h = hotel(r.has("hotelId") ? r.s("hotelId") : tag(r.body, "hotelId"));
		switch (method) {
			case "GetHotelList": {
				String city = r.has("cityId") ? r.s("cityId") : tag(r.body, "cityId"), kw = r.has("keyword") ? r.s("keyword") : tag(r.body, "keyword");
				String pg = r.has("page") ? r.s("page") : tag(r.body, "page");
				List<JSONObject> l = sv.rows("tchotel", x -> (city.isEmpty() || city.equals(s(x, "cityId"))) && (s(x, "hotelName") + s(x, "address")).contains(kw));
				l = page(l, pg.isEmpty() ? 1 : Integer.parseInt(pg), 15);
				StringBuilder sb = new StringBuilder("<hotelList><imageBaseUrl>http://pic2.40017.cn/hotel</imageBaseUrl>");
				for (JSONObject x : l) {
					sb.append("<hotel>").append(el(pick(x, "hotelId", "hotelName", "address", "img", "recmdLevel", "lowestPrice", "oneWord", "longitude", "latitude")));
					sb.append("<starRated><starRatedName>").append(esc(s(x, "starRatedName"))).append("</starRatedName></starRated></hotel>");
				}
				body = sb.append("</hotelList>").toString();
				break;
			}
			case "GetHotelDetail":
				if (h == null) return fail();
				body = "<hotelInfo>" + el(pick(h, "creditCard", "hotelName", "hotelId", "address", "remark", "facility", "intro", "nearby", "openingDate", "decoDate"))
						+ "<est2List>" + list("est", h.getJSONArray("est")) + "</est2List></hotelInfo>";
				break;
			case "GetHotelImageList":
				if (h == null) return fail();
				body = "<hotelImageList><imgBaseUrl>http://pic2.40017.cn/hotel</imgBaseUrl>"
						+ list("hotelImage", new JSONArray(h.getJSONArray("images").stream().map(i -> o("imageUrl", i)).collect(Collectors.toList()))) + "</hotelImageList>";
				break;
			case "GetHotelRooms": {
				if (h == null) return fail();
				StringBuilder sb = new StringBuilder("<hotelRoomList><imageBaseUrl>http://pic2.40017.cn/hotel</imageBaseUrl>");
				for (Object ro : h.getJSONArray("rooms")) {
					JSONObject rm = (JSONObject) ((JSONObject) ro).clone();
					JSONArray pol = (JSONArray) rm.remove("policies");
					sb.append("<hotelRoomInfo>").append(el(rm)).append("<pricePolicyList>").append(list("pricePolicyInfo", pol)).append("</pricePolicyList></hotelRoomInfo>");
				}
				body = sb.append("</hotelRoomList>").toString();
				break;
			}
			case "GetHotelTrafficInfo":
				if (h == null) return fail();
				body = "<trafficInfoList>" + list("trafficInfo", h.getJSONArray("traffic")) + "</trafficInfoList>";
				break;
			case "GetHotelOrderDetail": {
				String sid = r.has("serialIds") ? r.s("serialIds") : tag(r.body, "serialIds");
				List<JSONObject> l = sv.rows("order", x -> s(x, "serialId").equals(sid));
				if (l.isEmpty()) return fail();
				body = "<order><serialId>" + esc(sid) + "</serialId><enableCanel>" + ("3".equals(l.get(0).getString("state")) ? "0" : "1") + "</enableCanel></order>";
				break;
			}
			default:
				return fail();
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><header><rspCode>0000</rspCode><rspDesc>成功</rspDesc></header><body>" + body + "</body></response>";
	}

	static String fail() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><header><rspCode>1001</rspCode><rspDesc>无数据</rspDesc></header><body/></response>";
	}

	static String tag(String xml, String name) {
		int i = xml.indexOf("<" + name + ">");
		return i < 0 ? "" : xml.substring(i + name.length() + 2, xml.indexOf("</" + name + ">", i));
	}

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

	static String el(JSONObject o) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : o.entrySet()) sb.append('<').append(e.getKey()).append('>').append(esc(String.valueOf(e.getValue()))).append("</").append(e.getKey()).append('>');
		return sb.toString();
	}

	static String list(String name, JSONArray a) {
		StringBuilder sb = new StringBuilder();
		for (Object x : a) sb.append('<').append(name).append('>').append(el((JSONObject) x)).append("</").append(name).append('>');
		return sb.toString();
	}
}
