/*
 * Home page data parsed from one JSON object: two counters and six video lists. The constructor
 * reads each key only if it is present, so an absent key leaves its field null. Each array is
 * turned into VideoBean items by VideoBean.constractVideoBeans, and the getters and setters then
 * expose the fields unchanged.
 */
package com.jalterel.u9dota.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBean implements Serializable {

	/**
	 * Fixed serialization version id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 6442326571230364886L;
	/**
	 * Boxed Integer rather than int, so a missing videoCount or todayUpdate stays null instead of
	 * 0; callers must check for null before unboxing.
	 */
	private Integer videoCount;
	private Integer todayUpdate;
	private List<VideoBean> recomList;
	private List<VideoBean> descantList;
	private List<VideoBean> wonderfulList;
	private List<VideoBean> teachList;
	private List<VideoBean> amusementList;
	private List<VideoBean> otherList;
	
	/**
	 * A null obj yields an object with every field null. getInt and getJSONArray throw
	 * JSONException when a present key has the wrong type, e.g. "videoCount":"abc", and that
	 * exception aborts construction. Keys map to fields as recoms to recomList, descants to
	 * descantList, wonderfuls to wonderfulList, teachs to teachList, amusements to amusementList
	 * and others to otherList.
	 */
	public HomeBean(JSONObject obj) throws JSONException {
		if(obj != null) {
			if(obj.has("videoCount"))
				this.videoCount = obj.getInt("videoCount");
			if(obj.has("todayUpdate"))
				this.todayUpdate = obj.getInt("todayUpdate");
			if(obj.has("recoms")) {
				JSONArray array = obj.getJSONArray("recoms");
				if(array != null) 
					this.recomList = VideoBean.constractVideoBeans(array);
			}
			if(obj.has("descants")) {
				JSONArray array = obj.getJSONArray("descants");
				if(array != null) 
					this.descantList = VideoBean.constractVideoBeans(array);
			}
			if(obj.has("wonderfuls")) {
				JSONArray array = obj.getJSONArray("wonderfuls");
				if(array != null) 
					this.wonderfulList = VideoBean.constractVideoBeans(array);
			}
			if(obj.has("teachs")) {
				JSONArray array = obj.getJSONArray("teachs");
				if(array != null) 
					this.teachList = VideoBean.constractVideoBeans(array);
			}
			if(obj.has("amusements")) {
				JSONArray array = obj.getJSONArray("amusements");
				if(array != null) 
					this.amusementList = VideoBean.constractVideoBeans(array);
			}
			if(obj.has("others")) {
				JSONArray array = obj.getJSONArray("others");
				if(array != null) 
					this.otherList = VideoBean.constractVideoBeans(array);
			}
		}
	}

	public Integer getVideoCount() {
		return videoCount;
	}



	public void setVideoCount(Integer videoCount) {
		this.videoCount = videoCount;
	}



	public Integer getTodayUpdate() {
		return todayUpdate;
	}



	public void setTodayUpdate(Integer todayUpdate) {
		this.todayUpdate = todayUpdate;
	}



	public List<VideoBean> getRecomList() {
		return recomList;
	}



	public void setRecomList(List<VideoBean> recomList) {
		this.recomList = recomList;
	}



	public List<VideoBean> getDescantList() {
		return descantList;
	}



	public void setDescantList(List<VideoBean> descantList) {
		this.descantList = descantList;
	}



	public List<VideoBean> getWonderfulList() {
		return wonderfulList;
	}



	public void setWonderfulList(List<VideoBean> wonderfulList) {
		this.wonderfulList = wonderfulList;
	}



	public List<VideoBean> getTeachList() {
		return teachList;
	}



	public void setTeachList(List<VideoBean> teachList) {
		this.teachList = teachList;
	}



	public List<VideoBean> getAmusementList() {
		return amusementList;
	}



	public void setAmusementList(List<VideoBean> amusementList) {
		this.amusementList = amusementList;
	}



	public List<VideoBean> getOtherList() {
		return otherList;
	}



	public void setOtherList(List<VideoBean> otherList) {
		this.otherList = otherList;
	}



	
}
