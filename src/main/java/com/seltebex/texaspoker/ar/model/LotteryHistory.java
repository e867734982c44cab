/*
 * Holds one lottery history row as text values that can only be set.
 */
package com.seltebex.texaspoker.ar.model;

/**
 * The class has no getters, so nothing reads these values through it.
 */
public class LotteryHistory {
	private String nickname;
	private String tid;
	private String time;
	private String type;
	private String uid;
	private String utype;
	private String username;

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUtype(String utype) {
		this.utype = utype;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
