/*
 * Wraps every server call the app makes in a method that posts its arguments as a form and returns
 * the reply as a JSON object. Each public method only names its call and lists name/value pairs.
 * request builds the URL-encoded body and posts it to Constants.SERVER followed by the method
 * name. It then requires status 200, reads the whole reply and parses it. The class keeps no
 * state, and each call blocks its thread until the reply comes or a timeout ends it. Every failure
 * reaches the caller as a SystemException whose message starts with the method name.
 */
package com.jalterel.u9dota.helper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.jalterel.u9dota.Constants;
import com.jalterel.u9dota.SystemException;
import com.jalterel.u9dota.util.FileUtil;

/**
 * The app's calls to its server. Each method posts its arguments to Constants.SERVER + its own
 * name and returns the reply's JSON object.
 */
public class BusinessHelper {

	/** Categories, heroes and commentators that the app keeps in its database. */
	public JSONObject baseData() throws SystemException {
		// No pairs are passed, so the POST goes out with an empty body.
		return request("baseData");
	}

	public JSONObject home() throws SystemException {
		return request("home");
	}

	/** Each id of -1 means no filter on it; page starts at 1. */
	public JSONObject videoListFilter(int parentId, int catId, int heroId, int descantId, int page)
			throws SystemException {
		// Ints reach the body as their decimal text, so a -1 filter is sent as "-1" and page 2 as
		// "2".
		return request("videoListFilter", "parentId", parentId, "catId", catId, "heroId", heroId,
				"descantId", descantId, "page", page);
	}

	/** The type is 1 for the week rank, 2 for the month rank. */
	public JSONObject weekMonthRank(int type) throws SystemException {
		return request("weekMonthRank", "type", type);
	}

	public JSONObject hotVideo(int page) throws SystemException {
		return request("hotVideo", "page", page);
	}

	public JSONObject hotExplain(int page) throws SystemException {
		return request("hotExplain", "page", page);
	}

	public JSONObject search(String keyword, int page) throws SystemException {
		// A null keyword is sent as an empty value, "keyword=", rather than being left out.
		return request("search", "keyword", keyword, "page", page);
	}

	/** The commentators this device follows. */
	public JSONObject myDescant(int page, String imei, int pageSize) throws SystemException {
		return request("myDescant", "page", page, "imei", imei, "pageSize", pageSize);
	}

	/** The ids are commentator ids separated by commas. */
	public JSONObject cancelFollow(String imei, String ids) throws SystemException {
		return request("cancelFollow", "imei", imei, "ids", ids);
	}

	public JSONObject getVersionUpgrade(int versionCode, String channelId) throws SystemException {
		return request("getVersionUpgrade", "versionCode", versionCode, "channelId", channelId);
	}

	public JSONObject analysisAdd(String imei, int sdk, String model, String screen,
			String version, String channel) throws SystemException {
		return request("analysisAdd", "imei", imei, "sdk", sdk, "model", model, "screen", screen,
				"version", version, "channel", channel);
	}

	/** The refid is 0 for a new comment, else the id of the comment replied to. */
	public JSONObject addComment(String aid, String content, String title, int refid, String url)
			throws SystemException {
		// The content and title are URL-encoded as UTF-8 in request, so Chinese text or a & or =
		// inside a comment cannot break the form.
		return request("addComment", "aid", aid, "content", content, "title", title, "refid", refid,
				"url", url);
	}

	public JSONObject hotCommentByArticleId(String aid, String cid) throws SystemException {
		return request("hotCommentByArticleId", "aid", aid, "cid", cid);
	}

	/** Pages start at 0. */
	public JSONObject commentAndReplyListByPage(String aid, int pageSize, int page)
			throws SystemException {
		return request("commentAndReplyListByPage", "aid", aid, "pageSize", pageSize, "page", page);
	}

	/** A type of 1 supports the comment, 0 is against it. */
	public JSONObject upVote(int aid, int commentId, int type) throws SystemException {
		return request("upVote", "aid", aid, "commentId", commentId, "type", type);
	}

	public JSONObject descantDetail(int id, int page) throws SystemException {
		return request("descantDetail", "id", id, "page", page);
	}

	public JSONObject followDescant(int id, String imei) throws SystemException {
		return request("followDescant", "id", id, "imei", imei);
	}

	/** The hp is 1 to add to the commentator's HP, -1 to take from it. */
	public JSONObject hp(int id, int hp, String type) throws SystemException {
		return request("hp", "id", id, "hp", hp, "type", type);
	}

	public JSONObject videoPlayNew(String webVideoId, String format) throws SystemException {
		return request("videoPlayNew", "webVideoId", webVideoId, "format", format);
	}

	/** Sends a barrage for the video cid, shown at stime seconds. */
	public JSONObject cellchat(String cid, String message, String color, String size,
			String stime, String ip) throws SystemException {
		return request("cellchat", "cid", cid, "message", message, "color", color, "size", size,
				"stime", stime, "ip", ip);
	}

	public JSONObject videoDetail(int id) throws SystemException {
		return request("videoDetail", "id", id);
	}

	/** The score is 0 to 10. */
	public JSONObject starapi(int id, int score) throws SystemException {
		return request("starapi", "id", id, "score", score);
	}

	/**
	 * Posts the name/value pairs, URL-encoded (a null value is sent empty), and reads the reply.
	 */
	private JSONObject request(String method, Object... params) throws SystemException {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Walks name/value pairs; with an odd count the last name has no value and is dropped.
			// For ("keyword", "a b", "page", 1) the body becomes keyword=a+b&page=1, since
			// URLEncoder turns a space into +. Names are appended as they are, unencoded.
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (body.length() > 0)
					body.append('&');
				Object value = params[i + 1];
				body.append(params[i]).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
			// The method name is appended straight to Constants.SERVER, with no separator added
			// here.
			conn = (HttpURLConnection) new URL(Constants.SERVER + method).openConnection();
			// Ten seconds to connect and twenty to read; a timeout is an IOException and is
			// wrapped by the first catch.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Output must be enabled, and the method and header set, before getOutputStream opens
			// the connection; moving these lines after it makes HttpURLConnection throw.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getResponseCode waits for the reply; any status but 200 fails, e.g. a 500 from home
			// gives "home: server answered 500".
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new SystemException(method + ": server answered " + code);
			InputStream in = conn.getInputStream();
			byte[] reply = FileUtil.readAll(in);
			in.close();
			// The body must be a JSON object: an empty reply or a top-level array throws
			// JSONException, reported as a bad reply.
			return new JSONObject(new String(reply, "UTF-8"));
		} catch (IOException e) {
			throw new SystemException(method + ": " + e, e);
		} catch (JSONException e) {
			throw new SystemException(method + ": bad reply, " + e.getMessage(), e);
		} finally {
			// Runs on success and on every failure, so no connection is left open.
			if (conn != null)
				conn.disconnect();
		}
	}
}
