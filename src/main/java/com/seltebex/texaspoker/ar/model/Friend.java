package com.seltebex.texaspoker.ar.model;

/** A friend from the gateway; TotalFriends fills bOnline, roomid and room_type from the online list. */
public class Friend {
	String experience;
	String gamegold;
	String gamemoney;
	String gender;
	String id;
	String lastlogintime;
	String level;
	String lose;
	String nickname;
	String roomid;
	String room_type;
	String rounds;
	String username;
	String win;
	boolean bOnline;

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
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getLose() {
		return lose;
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
	public String getRoomid() {
		return roomid;
	}
	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}
	public String getRoom_type() {
		return room_type;
	}
	public void setRounds(String rounds) {
		this.rounds = rounds;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getWin() {
		return win;
	}
	public void setWin(String win) {
		this.win = win;
	}
	public boolean isbOnline() {
		return bOnline;
	}

	/**
	 * The username itself when it is a picture address (GCS), else the Facebook photo of the
	 * username; a friend without one (a visitor) gets the visitor photo of his id.
	 */
	public String getPhotoUrl() {
		if (username == null || "".equals(username) || "null".equals(username)) {
			return Constant.getVisitorPhotoUrl(Integer.parseInt(id));
		}
		return username.startsWith("http") ? username : Constant.getFacebookPhotoUrl(username, 76);
	}
}
