/*
 * Holds one table chat line, made whole by the constructor; only the speaker's name can change
 * afterwards.
 */
package com.seltebex.texaspoker.ar.model;

/** A table chat line: the speaker and the text. */
public class ChatInfo {
	private int userid;
	private String playerName;
	private String content;

	public ChatInfo(int userid, String playerName, String content) {
		this.userid = userid;
		this.playerName = playerName;
		this.content = content;
	}

	public int getUserid() {
		return userid;
	}
	/**
	 * The only setter: the shown name can be replaced while the user id and the text stay fixed.
	 */
	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}
	public String getContent() {
		return content;
	}
}
