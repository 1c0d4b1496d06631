package ch.miretec.ilp.base.webview;

import java.util.Locale;

/**
 * A class represents a set of unicode characters.
 */

public class CharacterSet {

	private String value;

	public CharacterSet(String object) {
		value = object;
	}

	public static CharacterSet of(String string) {
		return new CharacterSet(string);
	}

	public String toString() {
		return value;
	}

	/**
	 * Returns a character set containing the whitespace characters,
	 * plus those defined in Unicode as paragraph and line separators.
	 * @return
	 */
	public static CharacterSet whitespaceAndNewlines() {

		return of(String.format(Locale.ENGLISH, " \t\n\r%C%C%C%C", 0x00000085, 0x0000000C, 0x00002028, 0x00002029));
	}

	/**
	 * Apple: Returns a character set containing the punctuation characters.
	 * @return
	 */

	public static CharacterSet punctuation() {
		return of(".,;-?:(){}[]/'\"");
	}

	/**
	 * Apple: Returns a new character set made by adding to the receiver
	 * the characters in a given set.
	 * @param set
	 * @return
	 */

	public CharacterSet union(CharacterSet set) {
		return of(value + set.value);
	}

}
