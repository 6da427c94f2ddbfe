/*
 * Plain stand-in for the social networks' posting services (Sina Weibo, Tencent Weibo, QQ Zone),
 * which can't be had here. It takes a post, keeps the posted texts in memory, and refuses a
 * blank text.
 */
package sns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnsClient {

	public static final int SINA_WEIBO = 1;
	public static final int TENCENT_WEIBO = 2;
	public static final int QQ_ZONE = 4;

	private static final Map<Integer, List<String>> posts = new HashMap<Integer, List<String>>();

	/** Returns true when the post is taken, false when it is refused. */
	public static synchronized boolean post(int shareType, String text) {
		if (text == null || text.trim().length() == 0) {
			return false;
		}
		List<String> list = posts.get(shareType);
		if (list == null) {
			list = new ArrayList<String>();
			posts.put(shareType, list);
		}
		list.add(text);
		return true;
	}

	/** The texts posted so far to that network, oldest first. */
	public static synchronized List<String> getPosts(int shareType) {
		List<String> list = posts.get(shareType);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}
}
