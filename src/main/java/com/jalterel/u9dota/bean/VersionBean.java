/*
 * Reads an upgrade-check reply into its status, offer flags, version name, log and download
 * address.
 */
package com.jalterel.u9dota.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to an upgrade check. Status "1" means a newer version is offered.
 */
public class VersionBean {

	private String status;
	private int pause;
	private String versionName;
	private String updateLog;
	private String downloadUrl;
	private int enforce;

	public VersionBean(JSONObject obj) throws JSONException {
		// status stays null when the key is absent; every other field is optional too.
		if (obj.has("status"))
			status = obj.getString("status");
		// A missing pause or enforce reads as 0, so {"status":"1"} alone gives an offer that is
		// shown and not forced.
		pause = obj.optInt("pause");
		versionName = VideoBean.optString(obj, "versionName");
		updateLog = VideoBean.optString(obj, "updateLog");
		downloadUrl = VideoBean.optString(obj, "downloadUrl");
		enforce = obj.optInt("enforce");
	}

	public String getStatus() {
		return status;
	}

	/** 0 means the offer is shown. */
	public int getPause() {
		return pause;
	}

	public String getVersionName() {
		return versionName;
	}

	/** HTML text. */
	public String getUpdateLog() {
		return updateLog;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	/** 1 means the update is forced. */
	public int getEnforce() {
		return enforce;
	}
}
