/*
 * Holds one emoji as a String, built either from given chars or from a Unicode code point. Two
 * instances are equal when their strings match, so they work as map keys.
 */
package com.calnovan.client.view.im.emoji;

import java.io.Serializable;

public class Emojicon implements Serializable {

	private String emoji;

	private Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public static Emojicon fromChars(String chars) {
		return new Emojicon(chars);
	}

	public static Emojicon fromCodePoint(int codePoint) {
		// Code points above U+FFFF become a surrogate pair of two chars.
		return new Emojicon(new String(Character.toChars(codePoint)));
	}

	public String getEmoji() {
		return emoji;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
	}

	@Override
	public int hashCode() {
		return emoji.hashCode();
	}
}
