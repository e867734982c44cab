/*
 * Holds one feedback question with its text, times, state and reply data, all as text.
 */
package com.seltebex.texaspoker.ar.model;

/** One feedback question of the player, with its state. */
public class FeedbackReplyContent {
	/**
	 * Only id, question, questionTime and state have getters; the other fields can only be set.
	 */
	private String content;
	private String id;
	private String nickName;
	private String occurTime;
	private String picture;
	private String question;
	private String questionTime;
	/**
	 * The state is kept as the text received and not read as a number or checked here.
	 */
	private String state;
	/**
	 * Set but never read through this class.
	 */
	private String translation;
	private String type;
	private String uid;

	public void setContent(String content) {
		this.content = content;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setOccurTime(String occurTime) {
		this.occurTime = occurTime;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getQuestionTime() {
		return questionTime;
	}
	public void setQuestionTime(String questionTime) {
		this.questionTime = questionTime;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setTranslation(String translation) {
		this.translation = translation;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
