/*
 * A message received from the server, kept as one object: type code, optional group id and name,
 * sender phone and name, time, image, body, key, an int flag and a remark. As a Serializable type
 * it can go whole into an Intent extra or a Bundle. Every field is a String or an int, so
 * serialization needs nothing else.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 从服务器收到的新消息。f 为消息类型，群消息带 flockId、flockName。
 */
public class NewMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	String f;
	String flockId;
	String flockName;
	String phone;
	String name;
	String time;
	String img;
	String msg;
	String key;
	int isOrNo;
	String remark;

	public NewMessage(String f, String flockId, String flockName, String phone, String name,
			String time, String img, String msg, String key, int isOrNo, String remark) {
		this.f = f;
		this.flockId = flockId;
		this.flockName = flockName;
		this.phone = phone;
		this.name = name;
		this.time = time;
		this.img = img;
		this.msg = msg;
		this.key = key;
		this.isOrNo = isOrNo;
		this.remark = remark;
	}

	public String getF() {
		return f;
	}

	public String getFlockId() {
		return flockId;
	}

	public String getFlockName() {
		return flockName;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getImg() {
		return img;
	}

	public String getMsg() {
		return msg;
	}

	public String getKey() {
		return key;
	}

	public String getRemark() {
		return remark;
	}
}
