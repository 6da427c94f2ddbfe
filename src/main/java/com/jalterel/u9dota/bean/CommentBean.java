/*
 * Holds one comment with its author, text, time and vote counts, and builds lists of them from
 * JSON, replies included.
 */
package com.jalterel.u9dota.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment on a video's article, with the replies made to it ("replyList", oldest first).
 */
public class CommentBean {

	private int commentid;
	private int articleid;
	private String homepage;
	private String replyname;
	private String content;
	private String writetime;
	/**
	 * These initial zeros are overwritten during parsing by optInt, which also gives 0 for a
	 * missing key.
	 */
	private Integer support = 0;
	private Integer against = 0;
	private List<CommentBean> replayList;

	/**
	 * Only commentid is required. The strings are null when absent or JSON null, and articleid,
	 * support and against become 0. Replies are read by this same method, so they nest to any
	 * depth and follow the same rules.
	 */
	public static List<CommentBean> constractCommentBeans(JSONArray array) throws JSONException {
		List<CommentBean> list = new ArrayList<CommentBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			CommentBean bean = new CommentBean();
			bean.commentid = obj.getInt("commentid");
			bean.articleid = obj.optInt("articleid");
			bean.homepage = VideoBean.optString(obj, "homepage");
			bean.replyname = VideoBean.optString(obj, "replyname");
			bean.content = VideoBean.optString(obj, "content");
			bean.writetime = VideoBean.optString(obj, "writetime");
			bean.support = obj.optInt("support");
			bean.against = obj.optInt("against");
			// Without a replyList key, getReplayList returns null, not an empty list.
			if (obj.has("replyList"))
				bean.replayList = constractCommentBeans(obj.getJSONArray("replyList"));
			list.add(bean);
		}
		return list;
	}

	public int getCommentid() {
		return commentid;
	}

	public int getArticleid() {
		return articleid;
	}

	public String getHomepage() {
		return homepage;
	}

	public String getReplyname() {
		return replyname;
	}

	public String getContent() {
		return content;
	}

	public String getWritetime() {
		return writetime;
	}

	public Integer getSupport() {
		return support;
	}

	public void setSupport(Integer support) {
		this.support = support;
	}

	public Integer getAgainst() {
		return against;
	}

	public void setAgainst(Integer against) {
		this.against = against;
	}

	public List<CommentBean> getReplayList() {
		return replayList;
	}
}
