package com.seltebex.texaspoker.ar.model;

/** A prop: the player's props carry id and icon path, the catalogue adds the name. */
public class Props {
	private int id;
	private String name;
	private String filepath2;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFilepath2() {
		return filepath2;
	}
	public void setFilepath2(String filepath2) {
		this.filepath2 = filepath2;
	}
}
