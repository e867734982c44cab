/*
 * Carries the login session: the reply of the PHP login sets token, player id, host and port, and
 * the client fields are set together with their byte counts for the socket login. The texts have
 * getters, but the counts only have setters, so this class stores them without reading them back.
 */
package com.seltebex.texaspoker.ar.model;

/**
 * Login session: what the PHP login reply gives (token, player id, game server host and port) and
 * the client fields the socket login sends, each text with its UTF-8 byte count.
 */
public class FacebookLoginModel {
	/**
	 * The token given by the PHP login.
	 */
	private String tokenKey;
	private int playerId;
	/**
	 * Host and port of the game server the socket connects to.
	 */
	private String host;
	private int port;
	private String facebookName;
	/**
	 * Each count is a short, so it can hold at most 32767 bytes.
	 */
	private short facebookNameLen;
	private String clientType;
	private short clientTypeLen;
	private String clientVersion;
	private short clientVersionLen;
	private String region;
	private short regionLen;
	private String language;
	private short languageLen;
	private String device;
	private short deviceLen;
	private String softwareVersion;
	private short softwareVersionLen;

	public String getTokenKey() {
		return tokenKey;
	}
	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}
	public int getPlayerId() {
		return playerId;
	}
	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getFacebookName() {
		return facebookName;
	}
	/**
	 * Setting a text does not update its count; the caller sets both and keeps them in step, e.g.
	 * "ab" has 2 UTF-8 bytes and "é" has 2.
	 */
	public void setFacebookName(String facebookName) {
		this.facebookName = facebookName;
	}
	/**
	 * No getter reads this count back in this class.
	 */
	public void setFacebookNameLen(short facebookNameLen) {
		this.facebookNameLen = facebookNameLen;
	}
	public String getClientType() {
		return clientType;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public void setClientTypeLen(short clientTypeLen) {
		this.clientTypeLen = clientTypeLen;
	}
	public String getClientVersion() {
		return clientVersion;
	}
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	public void setClientVersionLen(short clientVersionLen) {
		this.clientVersionLen = clientVersionLen;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public void setRegionLen(short regionLen) {
		this.regionLen = regionLen;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setLanguageLen(short languageLen) {
		this.languageLen = languageLen;
	}
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public void setDeviceLen(short deviceLen) {
		this.deviceLen = deviceLen;
	}
	public String getSoftwareVersion() {
		return softwareVersion;
	}
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
	public void setSoftwareVersionLen(short softwareVersionLen) {
		this.softwareVersionLen = softwareVersionLen;
	}
}
