/*
 * Text helpers: a blank test and an MD5 hex digest, which ImageFetcher uses for cache file names.
 */
package com.jalterel.u9dota.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {
	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * The lower-case 32-hex MD5 of the text (UTF-8), usable as a file name. The same text always
	 * gives the same sign.
	 */
	public static String createSign(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte value : digest) {
				// Each byte gives two hex digits, high nibble first; masking drops the sign, so
				// byte -1 (0xFF) gives "ff" and 10 gives "0a".
				sb.append(Character.forDigit((value >> 4) & 0xF, 16));
				sb.append(Character.forDigit(value & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these are not expected.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
