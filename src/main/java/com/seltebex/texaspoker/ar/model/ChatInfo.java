package com.seltebex.texaspoker.ar.model;

/** A table chat line: the speaker, his seat (-1 when standing) and the text. */
public class ChatInfo {
	private int userid;
	private String playerName;
	private byte seatNo;
	private String content;

	public ChatInfo(int userid, String playerName, byte seatNo, String content) {
		this.userid = userid;
		this.playerName = playerName;
		this.seatNo = seatNo;
		this.content = content;
	}

	public int getUserid() {
		return userid;
	}
	public String getPlayerName() {
		return playerName;
	}
	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}
	public byte getSeatNo() {
		return seatNo;
	}
	public String getContent() {
		return content;
	}
}
