/*
 * Holds one commentator row and builds a list of them from a JSON array; loadAllCatAndInsertDb
 * replaces the stored commentators with that list.
 */
package com.jalterel.u9dota.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A commentator as stored in the local database for the filter panel.
 */
public class Descant {

	private int id;
	private String name;
	private String image;
	private String intro;
	private int ord;
	private String webtopidid;
	/**
	 * A missing key gives 0, so absent and zero look the same here, unlike the Integer hp of
	 * UserBean.
	 */
	private int hp;

	/**
	 * id and name are required, so one bad entry makes the whole call throw, before
	 * loadAllCatAndInsertDb deletes the old rows. image, intro and webtopidid become null when
	 * missing or JSON null, and ord and hp become 0.
	 */
	public static List<Descant> constractDescants(JSONArray array) throws JSONException {
		List<Descant> list = new ArrayList<Descant>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Descant descant = new Descant();
			descant.id = obj.getInt("id");
			descant.name = obj.getString("name");
			descant.image = VideoBean.optString(obj, "image");
			descant.intro = VideoBean.optString(obj, "intro");
			descant.ord = obj.optInt("ord");
			descant.webtopidid = VideoBean.optString(obj, "webtopidid");
			descant.hp = obj.optInt("hp");
			list.add(descant);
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getOrd() {
		return ord;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}

	public String getWebtopidid() {
		return webtopidid;
	}

	public void setWebtopidid(String webtopidid) {
		this.webtopidid = webtopidid;
	}

	public int getHp() {
		return hp;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}
}
