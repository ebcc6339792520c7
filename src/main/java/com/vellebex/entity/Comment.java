/*
 * Immutable comment or reply whose constructor sets every field; only getters are offered.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 评论/回复。rphone、rname 为被回复人，为空时是直接评论。
 * 可放在可序列化的 MessageBoardEntity 的评论列表里，所以实现 Serializable。
 */
public class Comment extends Entity implements Serializable {

	/**
	 * Fixed at 1 so serialized copies keep loading; changing a field's type without changing this
	 * breaks deserialization.
	 */
	private static final long serialVersionUID = 1L;
	String rphone;// 被回复人电话
	String rname;// 被回复人名字
	String phone;// 评论人电话
	String uname;// 评论人名字
	String content;
	/**
	 * A long, unlike the text times in other entities here; its unit is set by the caller.
	 */
	long times;

	public Comment(String rphone, String rname, String phone, String uname, String content,
			long times) {
		this.rphone = rphone;
		this.rname = rname;
		this.phone = phone;
		this.uname = uname;
		this.content = content;
		this.times = times;
	}

	public String getRphone() {
		return rphone;
	}

	public String getRname() {
		return rname;
	}

	public String getPhone() {
		return phone;
	}

	public String getUname() {
		return uname;
	}

	public String getContent() {
		return content;
	}

	public long getTimes() {
		return times;
	}
}
