/*
 * Builds asset and photo addresses by joining a fixed root with paths, ids and sizes.
 */
package com.seltebex.texaspoker.ar.model;

public class Constant {
	private static final String ASSETS = "https://assets.example/";
	/** Base of the catalogue's relative icon paths such as "props/12_m.png". */
	public static final String ASSETS_URL = ASSETS + "m_assets/";
	public static final String PROPS_URL = ASSETS_URL + "catalogue/props.json";
	public static final String VIPCARD_URL = ASSETS_URL + "catalogue/vipcards.json";
	public static final String EXPCARD_URL = ASSETS_URL + "catalogue/expcards.json";
	public static final String EXPRESSION_URL = ASSETS_URL + "catalogue/expressions.json";

	/**
	 * The id and size are appended as given, unescaped; size 76 ends the address in "?size=76".
	 */
	public static String getFacebookPhotoUrl(String fbId, int size) {
		return ASSETS + "photo/facebook/" + fbId + "?size=" + size;
	}

	/**
	 * The id becomes the file name, so user 42 gives "photo/visitor/42.png" under the root.
	 */
	public static String getVisitorPhotoUrl(int userId) {
		return ASSETS + "photo/visitor/" + userId + ".png";
	}
}
