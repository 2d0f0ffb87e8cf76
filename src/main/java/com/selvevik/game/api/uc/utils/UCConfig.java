/*
 * Holds the UC channel settings. Only gameId and channelIsLandscape can be read back; the app key,
 * cp id and server id are write-only here.
 */
package com.selvevik.game.api.uc.utils;

/**
 * UC 渠道参数，由 UCSdkConfig 从 sdk_params.properties 填入。
 */
public class UCConfig {
	private String appKey;
	private String cpId;
	private String gameId;
	private String serverId;
	/**
	 * Kept as text rather than a boolean, so each reader parses it itself.
	 */
	private String channelIsLandscape;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getChannelIsLandscape() {
		return channelIsLandscape;
	}

	public void setChannelIsLandscape(String channelIsLandscape) {
		this.channelIsLandscape = channelIsLandscape;
	}
}
