/*
 * Reads a play reply into the mp4 address and the list of barrages, each built with isSend false.
 */
package com.jalterel.u9dota.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The play address of a video and its barrages, from the videoPlayNew reply.
 */
public class PlayerBean {

	private String mp4;
	private List<BarrageBean> barrageBeans = new ArrayList<BarrageBean>();

	public PlayerBean(JSONObject obj) throws JSONException {
		mp4 = VideoBean.optString(obj, "mp4");
		JSONArray array = obj.optJSONArray("barrages");
		// Without a barrages key the list stays empty, never null. An item lacking message, color,
		// size or stime throws, and the bean is not created.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				barrageBeans.add(new BarrageBean(item.getString("message"), item.getString("color"),
						item.getString("size"), item.getString("stime"), false));
			}
		}
	}

	public String getMp4() {
		return mp4;
	}

	/** Never null; the player sorts it and adds the barrages it sends. */
	public List<BarrageBean> getBarrageBeans() {
		return barrageBeans;
	}
}
