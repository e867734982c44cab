/*
 * Holds one message of a feedback thread as text values.
 */
package com.seltebex.texaspoker.ar.model;

/** One message in a feedback thread. */
public class FeedbackReplyDetail {
	private String content;
	/**
	 * The deal time stays text and is not parsed.
	 */
	private String dealTime;
	/**
	 * fbId, id, picture and type can only be set; content and dealTime are the values read back.
	 */
	private String fbId;
	private String id;
	private String picture;
	private String type;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDealTime() {
		return dealTime;
	}
	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}
	public void setFbId(String fbId) {
		this.fbId = fbId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setType(String type) {
		this.type = type;
	}
}
