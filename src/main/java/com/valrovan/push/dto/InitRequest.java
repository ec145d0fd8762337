/*
 * Collects ten app and device strings through setters and returns them from makeUpKeyValueMap as a
 * key-sorted map. The subclasses reuse that map: the report request adds its message id and status
 * on top of it, and the message query sends it unchanged.
 */
package com.valrovan.push.dto;

import java.util.TreeMap;

/**
 * Init request: the app and device fields that every push request sends.
 */
public class InitRequest extends BaseRequest {
	private String campaign;
	private String device_type;
	private String app;
	private String uuid;
	private String imei;
	private String model;
	private String version;
	private String network;
	private String ts_version;
	private String package_version;

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setTs_version(String ts_version) {
		this.ts_version = ts_version;
	}

	public void setPackage_version(String package_version) {
		this.package_version = package_version;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// TreeMap keeps keys in alphabetical order whatever the put order, so "app" comes first
		// and "version" last. A new map on every call lets a subclass add entries to it without
		// changing this object.
		TreeMap<String, String> map = new TreeMap<String, String>();
		// Unset fields go in as null values, which TreeMap allows; it rejects only null keys.
		map.put("campaign", campaign);
		map.put("device_type", device_type);
		map.put("app", app);
		map.put("uuid", uuid);
		map.put("imei", imei);
		map.put("model", model);
		map.put("version", version);
		map.put("network", network);
		map.put("ts_version", ts_version);
		map.put("package_version", package_version);
		return map;
	}
}
