/*
 * Holds one VIP or exp card from the catalogue, with id, name, description, sell gold and picture
 * read and written as text.
 */
package com.seltebex.texaspoker.ar.model;

/** A VIP or exp card from the catalogue (all text). */
public class VipCard {
	private String id;
	private String name;
	private String desc;
	/**
	 * The sell price stays text and is not parsed.
	 */
	private String sellgold;
	/**
	 * The picture is used as given, as a full image address.
	 */
	private String picture;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getSellgold() {
		return sellgold;
	}
	public void setSellgold(String sellgold) {
		this.sellgold = sellgold;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
}
