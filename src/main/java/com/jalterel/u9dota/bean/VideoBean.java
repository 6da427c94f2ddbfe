/*
 * Holds one video, filled either from server JSON or through setters, and turns itself back into
 * the same JSON so saved lists can be rebuilt with the JSON constructor. The download worker uses
 * url, position, fileSize and state. The nested userInfo and relatedVideoList travel along in both
 * directions, and optString is shared with the other beans for nullable strings.
 */
package com.jalterel.u9dota.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video, from the server's JSON or from a download row. toString() gives the same JSON back.
 */
public class VideoBean implements Serializable {

	private static final long serialVersionUID = 3163917232158614711L;
	private int id;
	private String title;
	private String descantName;
	private String publishTime;
	private Float score;
	private String screenSmall;
	private String screenBig;
	private String screenRecom;
	private String youkuID;
	private String webvideoId;
	private String webarticleId;
	private String webvideourl;
	private String videoUrl;
	private UserBean userInfo;
	private List<VideoBean> relatedVideoList;
	private String createTime;
	/** Address the player opens directly (a local file for downloaded videos). */
	private String url;
	/** 1001 stream from the server, 1002 local file. */
	private int type;
	/**
	 * Bytes already written to the local file; the download worker resumes from here.
	 */
	private int position;
	/**
	 * Expected total size in bytes; 0 means unknown.
	 */
	private int fileSize;
	/**
	 * 1001 queued, 1002 downloaded, as the download worker sets it.
	 */
	private int state;
	private int percent;

	/**
	 * For beans filled through setters; every field keeps its default until set.
	 */
	public VideoBean() {
	}

	/**
	 * Every key is optional: a missing string becomes null and a missing number 0, while score,
	 * userInfo and relatedVideoList stay null.
	 */
	public VideoBean(JSONObject obj) throws JSONException {
		id = obj.optInt("id");
		title = optString(obj, "title");
		descantName = optString(obj, "descantName");
		publishTime = optString(obj, "publishTime");
		if (obj.has("score"))
			score = (float) obj.getDouble("score");
		screenSmall = optString(obj, "screenSmall");
		screenBig = optString(obj, "screenBig");
		screenRecom = optString(obj, "screenRecom");
		youkuID = optString(obj, "youkuID");
		webvideoId = optString(obj, "webvideoId");
		webarticleId = optString(obj, "webarticleId");
		webvideourl = optString(obj, "webvideourl");
		videoUrl = optString(obj, "videoUrl");
		if (obj.has("userInfo"))
			userInfo = new UserBean(obj.getJSONObject("userInfo"));
		// Related videos are read by this same constructor, so they can carry their own related
		// lists.
		if (obj.has("relatedVideoList"))
			relatedVideoList = constractVideoBeans(obj.getJSONArray("relatedVideoList"));
		createTime = optString(obj, "createTime");
		url = optString(obj, "url");
		type = obj.optInt("type");
		position = obj.optInt("position");
		fileSize = obj.optInt("fileSize");
		state = obj.optInt("state");
		percent = obj.optInt("percent");
	}

	/**
	 * isNull is true for a missing key as well as for a JSON null, so both give null instead of
	 * the exception getString throws for a missing key.
	 */
	static String optString(JSONObject obj, String key) throws JSONException {
		return obj.isNull(key) ? null : obj.getString(key);
	}

	public static List<VideoBean> constractVideoBeans(JSONArray array) throws JSONException {
		List<VideoBean> list = new ArrayList<VideoBean>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new VideoBean(array.getJSONObject(i)));
		}
		return list;
	}

	/**
	 * put drops a key whose value is null, so a null field comes back as null through optString;
	 * numbers are always written. Nested users and related videos are written recursively.
	 */
	JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("id", id);
		obj.put("title", title);
		obj.put("descantName", descantName);
		obj.put("publishTime", publishTime);
		// Written only when set, so an absent score stays absent. The float widens to the nearest
		// double, so 8.7 is written as about 8.6999998.
		if (score != null)
			obj.put("score", score.doubleValue());
		obj.put("screenSmall", screenSmall);
		obj.put("screenBig", screenBig);
		obj.put("screenRecom", screenRecom);
		obj.put("youkuID", youkuID);
		obj.put("webvideoId", webvideoId);
		obj.put("webarticleId", webarticleId);
		obj.put("webvideourl", webvideourl);
		obj.put("videoUrl", videoUrl);
		if (userInfo != null)
			obj.put("userInfo", userInfo.toJSON());
		if (relatedVideoList != null) {
			JSONArray array = new JSONArray();
			for (VideoBean bean : relatedVideoList) {
				array.put(bean.toJSON());
			}
			obj.put("relatedVideoList", array);
		}
		obj.put("createTime", createTime);
		obj.put("url", url);
		obj.put("type", type);
		obj.put("position", position);
		obj.put("fileSize", fileSize);
		obj.put("state", state);
		obj.put("percent", percent);
		return obj;
	}

	/**
	 * One JSON object, read back by the JSON constructor (the saved video lists rely on this).
	 */
	@Override
	public String toString() {
		try {
			return toJSON().toString();
		} catch (JSONException e) {
			// Falls back to an empty object, which the JSON constructor reads as a bean with every
			// field at its default.
			return "{}";
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescantName() {
		return descantName;
	}

	public String getPublishTime() {
		return publishTime;
	}

	/**
	 * This may return null when the JSON had no "score" key.
	 */
	public Float getScore() {
		return score;
	}

	public String getScreenSmall() {
		return screenSmall;
	}

	public String getScreenBig() {
		return screenBig;
	}

	public String getScreenRecom() {
		return screenRecom;
	}

	public String getYoukuID() {
		return youkuID;
	}

	public void setYoukuID(String youkuID) {
		this.youkuID = youkuID;
	}

	public String getWebvideoId() {
		return webvideoId;
	}

	public String getWebarticleId() {
		return webarticleId;
	}

	public String getWebvideourl() {
		return webvideourl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public UserBean getUserInfo() {
		return userInfo;
	}

	public List<VideoBean> getRelatedVideoList() {
		return relatedVideoList;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}
}
