/*
 * Holds one message as text values, with getters for id, msg, time, type and value.
 */
package com.seltebex.texaspoker.ar.model;

/**
 * fid, status, uid and utype can only be set; they are never read through this class.
 */
public class MessageInformation {
	private String fid;
	private String id;
	private String msg;
	/**
	 * The status stays text and is not read as a number here.
	 */
	private String status;
	private String time;
	private String type;
	private String uid;
	private String utype;
	/**
	 * Value and type are kept as received and not checked against each other.
	 */
	private String value;

	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getType() {
		return type;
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
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
