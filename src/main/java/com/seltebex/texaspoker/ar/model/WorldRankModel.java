/*
 * Holds one world ranking row as text values and derives the player's photo address from username,
 * user type and id.
 */
package com.seltebex.texaspoker.ar.model;

/** One row of the world ranking (all values text, as the gateway sends them). */
public class WorldRankModel {
	private String experience;
	private String gamegold;
	private String gamemoney;
	private String gender;
	/**
	 * Kept as text; getPhotoUrl parses it as a whole number.
	 */
	private String id;
	private String lastlogintime;
	private String level;
	private String lose;
	private String nickname;
	private String username;
	/**
	 * Only "0" is read as a Facebook user; any other value, null included, falls to the visitor
	 * photo.
	 */
	private String utype;
	private String win;

	public void setExperience(String experience) {
		this.experience = experience;
	}
	public void setGamegold(String gamegold) {
		this.gamegold = gamegold;
	}
	public String getGamemoney() {
		return gamemoney;
	}
	public void setGamemoney(String gamemoney) {
		this.gamemoney = gamemoney;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setLose(String lose) {
		this.lose = lose;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setUtype(String utype) {
		this.utype = utype;
	}
	public void setWin(String win) {
		this.win = win;
	}

	/** A picture address set by GCS as is; user type 0 (Facebook) by username, others by id. */
	public String getPhotoUrl() {
		// A picture address wins over the user type: a username starting with "http" is returned
		// whatever utype is.
		if (username != null && username.startsWith("http")) {
			return username;
		}
		// Otherwise utype "0" gives the Facebook photo at size 76, and any other type parses id,
		// so a non-numeric id throws NumberFormatException.
		return "0".equals(utype) ? Constant.getFacebookPhotoUrl(username, 76)
				: Constant.getVisitorPhotoUrl(Integer.parseInt(id));
	}
}
