/*
 * Holds one championship winner row as text values that can only be set; the class has no getters,
 * so nothing reads the values through it.
 */
package com.seltebex.texaspoker.ar.model;

public class ChampionshipWinnerInfo {
	/**
	 * Every value, numbers and ids included, is kept as text and neither parsed nor checked.
	 */
	private String bonus;
	/**
	 * The underscore names carry over into the setter names, e.g. setGame_players.
	 */
	private String game_players;
	private String game_time;
	private String game_type;
	private String id;
	private String nickname;
	private String ranking;
	private String uid;
	private String username;
	private String utype;

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}
	public void setGame_players(String game_players) {
		this.game_players = game_players;
	}
	public void setGame_time(String game_time) {
		this.game_time = game_time;
	}
	public void setGame_type(String game_type) {
		this.game_type = game_type;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setUtype(String utype) {
		this.utype = utype;
	}
}
