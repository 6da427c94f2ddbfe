/*
 * Plain stand-in for the social networks' sign-in services (Sina Weibo, QQ), which can't be had
 * here. It gives the answer a sign-in would give: an access token, its life in seconds, and the
 * account's id (the Weibo uid or the QQ openid).
 */
package sns;

import java.util.UUID;

public class SnsAuth {

	/** Seconds a token lives: seven days. */
	public static final long EXPIRES_IN = 7 * 24 * 60 * 60;

	public static class Token {
		public final String accessToken;
		public final long expiresIn;
		/** The Weibo uid or the QQ openid. */
		public final String uid;

		Token(String accessToken, long expiresIn, String uid) {
			this.accessToken = accessToken;
			this.expiresIn = expiresIn;
			this.uid = uid;
		}
	}

	/** Signs in to the network: SnsClient.SINA_WEIBO or SnsClient.QQ_ZONE. */
	public static Token signIn(int network) {
		return new Token(UUID.randomUUID().toString(), EXPIRES_IN, UUID.randomUUID().toString());
	}
}
