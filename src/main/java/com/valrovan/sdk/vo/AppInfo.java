package com.valrovan.sdk.vo;

/**
 * The game's own app id and secret, used when the game is not repackaged.
 */
public class AppInfo {
	private String appId;
	private String appSeceret;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppSeceret() {
		return appSeceret;
	}

	public void setAppSeceret(String appSeceret) {
		this.appSeceret = appSeceret;
	}
}
