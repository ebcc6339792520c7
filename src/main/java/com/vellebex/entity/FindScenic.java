/*
 * Immutable scenic-spot search result, set entirely by the constructor and read through getters.
 * Coordinates are doubles, while price, clicks, score and distance stay text, so numeric sorting
 * or maths must parse them first.
 */
package com.vellebex.entity;

/**
 * 景区查询结果
 */
public class FindScenic extends Entity {

	String id;
	String name;
	String key;// 首字母
	String price;
	String province;
	String policy;
	String clicks;
	double lat;
	String img0;
	String img1;
	/**
	 * img1 and img2 are stored but have no getters; only img0 can be read outside the package.
	 */
	String img2;
	double lng;
	String score;
	String call;
	String callPhone;
	String dis;// 距离

	/**
	 * Argument order matters here. lat sits before img0 and lng after img2, so swapping the two
	 * compiles silently and moves the point.
	 */
	public FindScenic(String id, String name, String key, String price, String province,
			String policy, String clicks, double lat, String img0, String img1, String img2, double lng,
			String score, String call, String callPhone, String distance) {
		this.id = id;
		this.name = name;
		this.key = key;
		this.price = price;
		this.province = province;
		this.policy = policy;
		this.clicks = clicks;
		this.lat = lat;
		this.img0 = img0;
		this.img1 = img1;
		this.img2 = img2;
		this.lng = lng;
		this.score = score;
		this.call = call;
		this.callPhone = callPhone;
		// The constructor parameter distance fills the field dis, which getDis returns.
		this.dis = distance;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getPrice() {
		return price;
	}

	public String getProvince() {
		return province;
	}

	public String getPolicy() {
		return policy;
	}

	public String getClicks() {
		return clicks;
	}

	public double getLat() {
		return lat;
	}

	public String getImg0() {
		return img0;
	}

	public double getLng() {
		return lng;
	}

	public String getScore() {
		return score;
	}

	public String getCall() {
		return call;
	}

	public String getCallPhone() {
		return callPhone;
	}

	public String getDis() {
		return dis;
	}
}
