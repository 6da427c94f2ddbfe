/*
 * Plain stand-in for the social networks' posting services (Sina Weibo, Tencent Weibo, QQ Zone),
 * which can't be had here. It takes a post and refuses a blank text.
 */
package sns;

public class SnsClient {

	public static final int SINA_WEIBO = 1;
	public static final int QQ_ZONE = 4;

	/** Returns true when the post is taken, false when it is refused. */
	public static boolean post(int shareType, String text) {
		return text != null && text.trim().length() > 0;
	}
}
