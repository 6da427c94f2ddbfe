/*
 * Percent-encodes a string one UTF-16 unit at a time.
 */
package com.jalterel.u9dota.util;

public class EscapeUtil {
	/**
	 * Encodes text like JavaScript's escape(): letters, digits and @*_+-./ stay, other characters
	 * below 256 become %XX and the rest %uXXXX. Null gives "".
	 */
	public static String escape(String src) {
		if (src == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(src.length() * 3);
		for (int i = 0; i < src.length(); i++) {
			char character = src.charAt(i);
			// The < 128 test keeps letters such as é from passing through plain.
			if ((character < 128 && Character.isLetterOrDigit(character)) || "@*_+-./".indexOf(character) >= 0) {
				sb.append(character);
			} else if (character < 256) {
				// A space gives %20, é (0xE9) gives %E9.
				sb.append(String.format("%%%02X", (int) character));
			} else {
				// 中 gives %u4E2D; a character outside the BMP gives two %u codes, one per
				// surrogate.
				sb.append(String.format("%%u%04X", (int) character));
			}
		}
		return sb.toString();
	}
}
