/*
 * A small working replacement for the app's video server, for tests and the start command.
 * It serves every call of com.jalterel.u9dota.helper.BusinessHelper (POST or GET, URL-encoded
 * parameters, a JSON object back with "status", 1 for success) from the seed data in stubs/data
 * (seed.json, img/, video/), keeps follows, HP, ratings, comments, barrages and device reports in
 * memory, and serves the images and the videos (with HTTP Range). A device is its "imei"
 * parameter where the call has one, else the caller's address.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AppServer implements HttpHandler {

	private static final int PAGE_SIZE = 10;
	/** Videos per home section, and related videos per detail. */
	private static final int ROW_SIZE = 6;
	private static final int HOT_COMMENTS = 5;
	private static final String[] SECTIONS = { "descants", "wonderfuls", "teachs", "amusements",
			"others" };
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	private static final Pattern VIDEO = Pattern.compile("video/(\\d+)\\.mp4");

	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final File data;
	private final String base;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final List<JSONObject> cats, heros, descants, videos, comments, barrages;
	private final JSONObject version;
	/** Publish time of the newest video: the server's "today" for the counters and ranks. */
	private String latest = "";
	private final Map<String, Set<Integer>> follows = new HashMap<String, Set<Integer>>();
	/** "hp|device|id|delta" and "star|device|id" once done. */
	private final Set<String> done = new HashSet<String>();
	private final List<JSONObject> reports = new ArrayList<JSONObject>();
	private int nextCommentId;

	private AppServer(int port) throws IOException, JSONException {
		data = new File(System.getProperty("stubserver.data", "stubs/data"));
		JSONObject seed = new JSONObject(new String(readAll(new FileInputStream(new File(data,
				"seed.json"))), "UTF-8"));
		cats = list(seed.getJSONArray("cats"));
		heros = list(seed.getJSONArray("heros"));
		descants = list(seed.getJSONArray("descants"));
		videos = list(seed.getJSONArray("videos"));
		comments = list(seed.getJSONArray("comments"));
		barrages = list(seed.getJSONArray("barrages"));
		version = seed.getJSONObject("version");
		for (JSONObject video : videos) {
			video.put("section", first(cats, "catId", video.get("catId")).getInt("parentId"));
			if (video.getString("publishTime").compareTo(latest) > 0)
				latest = video.getString("publishTime");
		}
		for (JSONObject comment : comments) {
			nextCommentId = Math.max(nextCommentId, comment.getInt("commentid") + 1);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		http.createContext("/", this);
		http.setExecutor(executor);
		http.start();
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free port. */
	public static AppServer start(int port) throws IOException {
		try {
			return new AppServer(port);
		} catch (JSONException e) {
			throw new IOException("bad seed data: " + e.getMessage(), e);
		}
	}

	public String getBaseUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("App server at " + server.getBaseUrl());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			Matcher video = VIDEO.matcher(path);
			if (path.matches("img/[\\w-]+\\.png")) {
				sendFile(ex, new File(data, path), "image/png");
			} else if (video.matches() && first(videos, "id", video.group(1)) != null) {
				sendFile(ex, new File(data, "video/sample.mp4"), "video/mp4");
			} else {
				Map<String, String> query = params(ex);
				String device = query.containsKey("imei") ? query.get("imei") : ex.getRemoteAddress()
						.getAddress().getHostAddress();
				JSONObject reply;
				synchronized (this) {
					reply = call(path, query, device);
				}
				if (reply == null)
					send(ex, 404, "text/plain", ("no method " + path).getBytes("UTF-8"));
				else
					send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	/** The reply of one method, or null for an unknown method. */
	private JSONObject call(String method, Map<String, String> query, String device)
			throws JSONException {
		try {
			if ("baseData".equals(method)) {
				JSONArray heroArray = new JSONArray();
				for (JSONObject hero : heros) {
					heroArray.put(copy(hero).put("avatar", img("h" + hero.getInt("id"))));
				}
				JSONArray descantArray = new JSONArray();
				for (JSONObject descant : descants) {
					descantArray.put(userOut(descant).put("ord", descant.getInt("ord"))
							.put("webtopidid", descant.getString("webtopidid")));
				}
				return ok().put("cats", new JSONArray(cats)).put("heros", heroArray)
						.put("descants", descantArray);
			} else if ("home".equals(method)) {
				List<JSONObject> newest = sort(videos, "publishTime");
				int today = 0;
				for (JSONObject video : videos) {
					if (video.getString("publishTime").startsWith(latest.substring(0, 10)))
						today++;
				}
				JSONObject home = new JSONObject().put("videoCount", videos.size())
						.put("todayUpdate", today)
						.put("recoms", videosOut(where(newest, "recom", true), 0));
				for (int section = 0; section < SECTIONS.length; section++) {
					home.put(SECTIONS[section], videosOut(where(newest, "section", section), ROW_SIZE));
				}
				return ok().put("data", home);
			} else if ("videoListFilter".equals(method)) {
				List<JSONObject> found = sort(videos, "publishTime");
				String[][] filters = { { "parentId", "section" }, { "catId", "catId" },
						{ "heroId", "heroId" }, { "descantId", "descantId" } };
				for (String[] filter : filters) {
					if (num(query, filter[0]) != -1)
						found = where(found, filter[1], num(query, filter[0]));
				}
				return page(videosOut(found, 0), num(query, "page"), PAGE_SIZE, "videos");
			} else if ("weekMonthRank".equals(method)) {
				int type = num(query, "type");
				if (type != 1 && type != 2)
					return fail("type must be 1 (week) or 2 (month)");
				String since = timeFormat.format(new Date(timeFormat.parse(latest).getTime()
						- (type == 1 ? 7 : 30) * 86400000L));
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject video : sort(videos, "score")) {
					if (video.getString("publishTime").compareTo(since) >= 0 && found.size() < PAGE_SIZE)
						found.add(video);
				}
				return page(videosOut(found, 0), 1, PAGE_SIZE, "videos");
			} else if ("hotVideo".equals(method)) {
				return page(videosOut(sort(videos, "hits"), 0), num(query, "page"), PAGE_SIZE, "videos");
			} else if ("hotExplain".equals(method)) {
				return page(usersOut(sort(descants, "hp")), num(query, "page"), PAGE_SIZE, "descants");
			} else if ("search".equals(method)) {
				String keyword = str(query, "keyword").trim().toLowerCase();
				if (keyword.length() == 0)
					return fail("keyword is empty");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject video : sort(videos, "publishTime")) {
					String text = video.getString("title") + " "
							+ first(descants, "id", video.get("descantId")).getString("name");
					if (text.toLowerCase().contains(keyword))
						found.add(video);
				}
				return page(videosOut(found, 0), num(query, "page"), PAGE_SIZE, "videos");
			} else if ("myDescant".equals(method)) {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (int id : followed(device)) {
					found.add(first(descants, "id", id));
				}
				return page(usersOut(found), num(query, "page"), num(query, "pageSize"), "descants");
			} else if ("followDescant".equals(method)) {
				int id = num(query, "id");
				if (first(descants, "id", id) == null)
					return fail("解说不存在");
				if (!followed(device).add(id))
					return fail("已经关注过了");
				return ok().put("data", "关注成功");
			} else if ("cancelFollow".equals(method)) {
				Set<Integer> ids = followed(device);
				for (String id : str(query, "ids").split(",")) {
					if (id.trim().length() > 0)
						ids.remove(Integer.valueOf(Integer.parseInt(id.trim())));
				}
				return ok();
			} else if ("descantDetail".equals(method)) {
				int id = num(query, "id");
				if (first(descants, "id", id) == null)
					return fail("no commentator " + id);
				return page(videosOut(where(sort(videos, "publishTime"), "descantId", id), 0),
						num(query, "page"), PAGE_SIZE, "videos");
			} else if ("hp".equals(method)) {
				JSONObject descant = first(descants, "id", num(query, "id"));
				int delta = num(query, "hp");
				if (descant == null || (delta != 1 && delta != -1))
					return fail("no commentator or hp not 1 or -1");
				if (!done.add("hp|" + device + "|" + descant.getInt("id") + "|" + delta))
					return new JSONObject().put("status", -1);
				descant.put("hp", Math.max(0, descant.getInt("hp") + delta));
				return ok().put("hp", descant.getInt("hp"));
			} else if ("videoDetail".equals(method)) {
				JSONObject video = first(videos, "id", num(query, "id"));
				if (video == null)
					return fail("no video " + query.get("id"));
				List<JSONObject> related = new ArrayList<JSONObject>();
				for (JSONObject other : where(sort(videos, "publishTime"), "section",
						video.get("section"))) {
					if (other != video)
						related.add(other);
				}
				return ok().put("data",
						videoOut(video).put("relatedVideoList", videosOut(related, ROW_SIZE)));
			} else if ("starapi".equals(method)) {
				JSONObject video = first(videos, "id", num(query, "id"));
				int score = num(query, "score");
				if (video == null || score < 0 || score > 10)
					return fail("视频不存在或评分不在0到10之间");
				if (!done.add("star|" + device + "|" + video.getInt("id")))
					return new JSONObject().put("status", -1);
				int votes = video.getInt("votes");
				double sum = video.getDouble("score") * votes + score;
				video.put("score", Math.round(sum / (votes + 1) * 10) / 10.0);
				video.put("votes", votes + 1);
				return ok().put("score", video.getDouble("score"));
			} else if ("videoPlayNew".equals(method)) {
				JSONObject video = first(videos, "webvideoId", str(query, "webVideoId"));
				if (video == null)
					return fail("no video " + query.get("webVideoId"));
				video.put("hits", video.getInt("hits") + 1);
				JSONArray array = new JSONArray();
				for (JSONObject barrage : where(barrages, "cid", video.getString("youkuID"))) {
					array.put(new JSONObject().put("message", barrage.getString("message"))
							.put("color", barrage.getString("color")).put("size", barrage.getString("size"))
							.put("stime", barrage.getString("stime")));
				}
				return ok().put("mp4", base + "video/" + video.getInt("id") + ".mp4").put("barrages", array);
			} else if ("cellchat".equals(method)) {
				String message = str(query, "message").trim();
				if (first(videos, "youkuID", str(query, "cid")) == null || message.length() == 0)
					return fail("视频不存在或内容为空");
				Float.parseFloat(str(query, "stime"));
				barrages.add(new JSONObject().put("cid", str(query, "cid")).put("message", message)
						.put("color", str(query, "color")).put("size", str(query, "size"))
						.put("stime", str(query, "stime")).put("ip", str(query, "ip")));
				return ok();
			} else if ("hotCommentByArticleId".equals(method)) {
				List<JSONObject> hot = new ArrayList<JSONObject>();
				for (JSONObject comment : sort(threads(num(query, "aid")), "support")) {
					if (comment.getInt("support") > 0 && hot.size() < HOT_COMMENTS)
						hot.add(comment);
				}
				return ok().put("data", commentsOut(hot));
			} else if ("commentAndReplyListByPage".equals(method)) {
				List<JSONObject> newest = sort(threads(num(query, "aid")), "commentid");
				return page(commentsOut(newest), num(query, "page") + 1, num(query, "pageSize"), "data");
			} else if ("addComment".equals(method)) {
				int aid = num(query, "aid");
				String content = unescape(str(query, "content")).trim();
				int refid = num(query, "refid");
				JSONObject ref = first(where(comments, "articleid", aid), "commentid", refid);
				if (first(videos, "webarticleId", String.valueOf(aid)) == null
						|| content.length() == 0 || (refid != 0 && ref == null))
					return fail("文章或回复的评论不存在，或内容为空");
				// A reply to a reply joins the thread of the comment that one answers.
				int thread = refid == 0 || ref.getInt("refid") == 0 ? refid : ref.getInt("refid");
				JSONObject comment = new JSONObject().put("commentid", nextCommentId++)
						.put("articleid", aid).put("refid", thread).put("homepage", device)
						.put("replyname", "网友").put("content", content)
						.put("writetime", timeFormat.format(new Date())).put("support", 0)
						.put("against", 0);
				comments.add(comment);
				return ok().put("commentid", comment.getInt("commentid"));
			} else if ("upVote".equals(method)) {
				JSONObject comment = first(where(comments, "articleid", num(query, "aid")), "commentid",
						num(query, "commentId"));
				int type = num(query, "type");
				if (comment == null || (type != 0 && type != 1))
					return fail("no comment or type not 0 or 1");
				String key = type == 1 ? "support" : "against";
				comment.put(key, comment.getInt(key) + 1);
				return ok();
			} else if ("getVersionUpgrade".equals(method)) {
				if (version.getInt("versionCode") <= num(query, "versionCode"))
					return new JSONObject().put("status", 0);
				return copy(version).put("status", 1)
						.put("downloadUrl", base + version.getString("downloadUrl"));
			} else if ("analysisAdd".equals(method)) {
				reports.add(new JSONObject(query).put("time", timeFormat.format(new Date())));
				return ok();
			}
			return null;
		} catch (IllegalArgumentException e) {
			return fail("bad parameter: " + e.getMessage());
		} catch (ParseException e) {
			return fail(e.getMessage());
		}
	}

	private JSONObject videoOut(JSONObject video) throws JSONException {
		int id = video.getInt("id");
		int section = video.getInt("section");
		JSONObject descant = first(descants, "id", video.get("descantId"));
		return new JSONObject().put("id", id).put("title", video.getString("title"))
				.put("descantName", descant.getString("name")).put("publishTime", video.getString("publishTime"))
				.put("createTime", video.getString("publishTime")).put("score", video.getDouble("score"))
				.put("screenSmall", img("s" + section)).put("screenBig", img("b" + section))
				.put("screenRecom", img("b" + section)).put("youkuID", video.getString("youkuID"))
				.put("webvideoId", video.getString("webvideoId"))
				.put("webarticleId", video.getString("webarticleId"))
				.put("webvideourl", base + "videoDetail?id=" + id)
				.put("videoUrl", base + "video/" + id + ".mp4").put("userInfo", userOut(descant));
	}

	/** At most max videos (0 for all). */
	private JSONArray videosOut(List<JSONObject> list, int max) throws JSONException {
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size() && (max == 0 || i < max); i++) {
			array.put(videoOut(list.get(i)));
		}
		return array;
	}

	private JSONObject userOut(JSONObject descant) throws JSONException {
		return new JSONObject().put("id", descant.getInt("id")).put("name", descant.getString("name"))
				.put("image", img("u" + descant.getInt("id"))).put("intro", descant.getString("intro"))
				.put("hp", descant.getInt("hp"));
	}

	private JSONArray usersOut(List<JSONObject> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject descant : list) {
			array.put(userOut(descant));
		}
		return array;
	}

	/** The article's comments that reply to none. */
	private List<JSONObject> threads(int aid) {
		return where(where(comments, "articleid", aid), "refid", 0);
	}

	/** Each comment with its replies, oldest first, under "replyList". */
	private JSONArray commentsOut(List<JSONObject> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject comment : list) {
			array.put(copy(comment).put("replyList", new JSONArray(where(comments, "refid",
					comment.getInt("commentid")))));
		}
		return array;
	}

	private String img(String name) {
		return base + "img/" + name + ".png";
	}

	private Set<Integer> followed(String device) {
		Set<Integer> ids = follows.get(device);
		if (ids == null) {
			ids = new LinkedHashSet<Integer>();
			follows.put(device, ids);
		}
		return ids;
	}

	/** One page (from 1) of the items, with the number of pages. */
	private static JSONObject page(JSONArray items, int page, int size, String key)
			throws JSONException {
		if (page < 1 || size < 1)
			throw new IllegalArgumentException("page or page size");
		JSONArray array = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(items.length(), page * size); i++) {
			array.put(items.get(i));
		}
		return ok().put("totalPage", (items.length() + size - 1) / size).put(key, array);
	}

	/** A copy sorted by the key, greatest first; equal items keep their order. */
	private static List<JSONObject> sort(List<JSONObject> list, final String key) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(list);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject left, JSONObject right) {
				Object leftValue = left.opt(key);
				Object rightValue = right.opt(key);
				if (leftValue instanceof Number)
					return Double.compare(((Number) rightValue).doubleValue(), ((Number) leftValue).doubleValue());
				return String.valueOf(rightValue).compareTo(String.valueOf(leftValue));
			}
		});
		return sorted;
	}

	private static List<JSONObject> where(List<JSONObject> list, String key, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : list) {
			if (String.valueOf(item.opt(key)).equals(String.valueOf(value)))
				found.add(item);
		}
		return found;
	}

	private static JSONObject first(List<JSONObject> list, String key, Object value) {
		List<JSONObject> found = where(list, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static JSONObject copy(JSONObject object) throws JSONException {
		return new JSONObject(object.toString());
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", 1);
	}

	/** Status 0 with the reason under both keys the screens read. */
	private static JSONObject fail(String reason) throws JSONException {
		return new JSONObject().put("status", 0).put("error", reason).put("error_info", reason);
	}

	private static int num(Map<String, String> query, String key) {
		try {
			return Integer.parseInt(str(query, key).trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(key);
		}
	}

	private static String str(Map<String, String> query, String key) {
		return query.containsKey(key) ? query.get(key) : "";
	}

	/** Undoes JavaScript's escape(): %XX and %uXXXX. */
	private static String unescape(String text) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			int hex = text.startsWith("%u", i) ? 4 : text.charAt(i) == '%' ? 2 : 0;
			int from = i + (hex == 4 ? 2 : 1);
			if (hex > 0 && from + hex <= text.length()) {
				try {
					out.append((char) Integer.parseInt(text.substring(from, from + hex), 16));
					i = from + hex - 1;
					continue;
				} catch (NumberFormatException e) {
				}
			}
			out.append(text.charAt(i));
		}
		return out.toString();
	}

	/** The query's and the form body's parameters. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String text = ex.getRequestURI().getRawQuery();
		String body = new String(readAll(ex.getRequestBody()), "UTF-8");
		text = (text == null ? "" : text) + "&" + body;
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return query;
	}

	/** The file, or from the start of a "Range: bytes=a-[b]" header with 206 and Content-Range. */
	private static void sendFile(HttpExchange ex, File file, String type) throws IOException {
		if (!file.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		long total = file.length();
		long start = 0;
		long end = total - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher matcher = RANGE.matcher(range == null ? "" : range.trim());
		if (matcher.matches()) {
			start = Long.parseLong(matcher.group(1));
			if (matcher.group(2).length() > 0)
				end = Math.min(end, Long.parseLong(matcher.group(2)));
			if (start > end) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
				send(ex, 416, "text/plain", "range not satisfiable".getBytes("UTF-8"));
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, end - start + 1);
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek(start);
			byte[] buffer = new byte[8192];
			OutputStream out = ex.getResponseBody();
			for (long left = end - start + 1; left > 0;) {
				int count = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				out.write(buffer, 0, count);
				left -= count;
			}
		} finally {
			in.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		try {
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		return bytes.toByteArray();
	}
}
