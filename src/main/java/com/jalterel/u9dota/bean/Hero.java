/*
 * Holds one hero and builds a list of heroes from a JSON array for loadAllCatAndInsertDb.
 */
package com.jalterel.u9dota.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A hero: camp 1 or 2, type 1 power, 2 agile, 3 brains.
 */
public class Hero {

	private int id;
	private String name;
	private String avatar;
	/**
	 * Not checked against the values listed above; any int the server sends is kept.
	 */
	private int camp;
	private int type;

	/**
	 * id, name, camp and type are required, and a missing one throws and loses the whole list.
	 * Only avatar may be absent or JSON null, which gives null.
	 */
	public static List<Hero> constractHeros(JSONArray array) throws JSONException {
		List<Hero> list = new ArrayList<Hero>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Hero hero = new Hero();
			hero.id = obj.getInt("id");
			hero.name = obj.getString("name");
			hero.avatar = VideoBean.optString(obj, "avatar");
			hero.camp = obj.getInt("camp");
			hero.type = obj.getInt("type");
			list.add(hero);
		}
		return list;
	}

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCamp() {
		return camp;
	}

	public void setCamp(int camp) {
		this.camp = camp;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
