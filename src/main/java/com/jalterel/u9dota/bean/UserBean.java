/*
 * Holds a commentator as the server sends it, reads one object or an array of them, and writes
 * itself back to JSON so VideoBean can save it with its video.
 */
package com.jalterel.u9dota.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A commentator as the server sends it: id, name, avatar, intro and HP.
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = -2750519036493722871L;
	private int id;
	private String name;
	private String image;
	private String intro;
	private Integer hp;

	public UserBean(JSONObject obj) throws JSONException {
		// A missing id becomes 0.
		id = obj.optInt("id");
		name = VideoBean.optString(obj, "name");
		image = VideoBean.optString(obj, "image");
		intro = VideoBean.optString(obj, "intro");
		// hp stays null unless the key is present; a JSON null value there makes getInt throw.
		if (obj.has("hp"))
			hp = obj.getInt("hp");
	}

	/**
	 * Reads an array of commentators (the name is the one the callers use).
	 */
	public static List<UserBean> constractVideoBeans(JSONArray array) throws JSONException {
		List<UserBean> list = new ArrayList<UserBean>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new UserBean(array.getJSONObject(i)));
		}
		return list;
	}

	/**
	 * A null string or hp makes put drop the key, so reading the result back restores the same
	 * nulls.
	 */
	JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("id", id);
		obj.put("name", name);
		obj.put("image", image);
		obj.put("intro", intro);
		obj.put("hp", hp);
		return obj;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getIntro() {
		return intro;
	}

	/**
	 * This may return null when the JSON had no "hp" key.
	 */
	public Integer getHp() {
		return hp;
	}
}
