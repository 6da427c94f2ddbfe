/*
 * Holds one server category and turns a JSON array into a list of them; loadAllCatAndInsertDb
 * stores that list in place of the old categories.
 */
package com.jalterel.u9dota.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video category. Top categories have parentId -1.
 */
public class CatBean {

	private int catId;
	private String catName;
	private int parentId;
	private int ord;

	/**
	 * catId, catName and parentId are required: an entry missing any of them throws, and no list
	 * is returned. A missing ord becomes 0.
	 */
	public static List<CatBean> constractCatBeans(JSONArray array) throws JSONException {
		List<CatBean> list = new ArrayList<CatBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			CatBean bean = new CatBean();
			bean.catId = obj.getInt("catId");
			bean.catName = obj.getString("catName");
			bean.parentId = obj.getInt("parentId");
			bean.ord = obj.optInt("ord");
			list.add(bean);
		}
		return list;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getOrd() {
		return ord;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}
}
