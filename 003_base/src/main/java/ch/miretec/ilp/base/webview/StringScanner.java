package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.he.StringHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * Constructs string scanners, objects that scan substrings from within larger strings
 */

public class StringScanner {

	private int position;
	private String text;

	public static class StringHolder {
		public String value = "";
	}

	public static class FloatHolder {
		public Float value;
	}

	public static class BooleanHolder {
		public boolean value = false;
	}

	/**
	 * The scan methods never read charactersToBeSkipped; nothing is skipped automatically.
	 */
	private boolean caseSensitive = false;
	private CharacterSet charactersToBeSkipped;

	public static StringScanner of(String text) {
		return new StringScanner(text);
	}

	public StringScanner(String text) {
		this.text = text;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Returns a Boolean value that indicates whether the receiver has
	 * reached the end of the scanned string.
	 * @return
	 */

	public boolean isAtEnd() {

		if (position >= text.length()) {
			return true;
		}

		return false;
	}

	/**
	 * Scans the receiver for a given string.
	 * 
	 */

	public boolean scanString(String string, StringHolder value) {

		// The scanner only advances on success; a failed scan leaves position unchanged.
		int startSearchPosition = 0;

		// Blank strings, including whitespace-only, never match.
		if (StringUtils.isBlank(string)) {
			return false;
		}

		boolean found;
		if (this.caseSensitive == true) {
			// Matches only if the string starts exactly at position, not somewhere later.
			found = StringUtils.indexOf(text, string, position) == position;

		} else {
			found = StringUtils.indexOfIgnoreCase(text, string.toLowerCase(), position) == position;

		}
		if (found) {
			if (value != null) {
				value.value = text.substring(position, position + string.length());
			}

			position += string.length();

		}

		return found;
	}

	/**
	  Scans the receiver for characters that belong to a given set.
	 
	 If the scan is successful, text: receives the matching characters, and the receiver is positioned 
	 at the end of the scanned string and returns true. 
	 
	 If no characters from the set are available, no content is scanned, text: is returned unchanged, and this method returns false.
	
	 */

	public boolean scanCharactersFromSet(CharacterSet set, StringHolder nextSubstring) {

		int startSearchPosition = 0;
		int initialPosition;
		initialPosition = this.position;

		boolean found;
		do {

			if (this.caseSensitive == true) {
				// indexOfAny is relative to position, so 0 means the current character is in the
				// set; the loop consumes characters one at a time until one is not.
				found = StringHelper.indexOfAny(text, this.position, set.toString(), false) == 0;

			} else {
				found = StringHelper.indexOfAny(text, this.position, set.toString(), true) == 0;
			}

			if (found) {
				this.position++;
			}

		} while (found == true);

		// Success means at least one character was consumed.
		if (this.position != initialPosition) {
			if (nextSubstring != null) {
				nextSubstring.value = text.substring(initialPosition, this.position);
			}
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Scans the receiver until a given string is found.
	 * 
	 *  	If the scan is successful, text: receives the characters scanned so far, 
	 *  	and the receiver is positioned immediately before the first occurrence of string.
	 */

	public boolean scanUpToString(String string, StringHolder value) {

		int found = -1;
		if (this.caseSensitive == true) {
			found = StringUtils.indexOf(text, string, position);

		} else {
			found = StringUtils.indexOfIgnoreCase(text, string, position);
		}

		// With an empty target the scan runs to the end of the text.
		if (false == StringUtils.isEmpty(string)) {

		} else {
			found = text.length();
		}

		boolean rc = false;
		// A match at the current position with position > 0 gives an empty result and still
		// returns true; a match at index 0 from position 0 returns false.
		if (found >= this.position && found > 0) {
			if (value != null) {
				value.value = text.substring(position, found);
			}

			this.position = found;
			rc = true;

		} else if (found < 0) {
			if (value != null) {
				value.value = text.substring(position);
			}

			this.position = text.length();

			rc = true;
		}

		return rc;
	}

	/**
	 * Scans the receiver until a character from a given set is found.
	 * 
	 * @param set
	 * @param value
	 * @return
	 */

	public boolean scanUpToCharactersFromSet(CharacterSet set, StringHolder value) {

		int found = -1;
		if (this.caseSensitive == true) {
			found = StringHelper.indexOfAny(text, this.position, set.toString(), false);

		} else {
			found = StringHelper.indexOfAny(text, this.position, set.toString(), true);
		}

		boolean rc = false;
		// found is relative to position; 0 means a set character is right here, which returns
		// false without moving.
		if (found + this.position >= this.position && found > 0) {
			if (value != null) {
				value.value = text.substring(this.position, this.position + found);
			}

			this.position += found;
			rc = true;

		} else if (found < 0) {
			if (value != null) {
				value.value = text.substring(this.position);
			}

			this.position = text.length();
			rc = true;
		}

		return rc;

	}

	/**
	 * Scans digits, dots and whitespace and parses them as a float.
	 * 
	 * @param value receives the parsed float, or null on failure
	 * @return
	 */

	public boolean scanFloat(FloatHolder value) {

		try {
			StringBuffer floatString = new StringBuffer();

			while (this.position < text.length()) {

				char character = text.charAt(this.position);

				// Collects digits, dots and whitespace only, so signs and exponents stop the scan;
				// "1.2.3" is consumed but fails to parse.
				if (Character.isDigit(character) || character == '.' || Character.isWhitespace(character)) {
					floatString.append(character);
				} else {
					break;
				}

				this.position++;
			}

			value.value = Float.parseFloat(floatString.toString().trim());

			return true;

		} catch (Exception e) {

			// On failure the characters read are still consumed; position is not restored.
			value.value = null;
			return false;
		}
	}

	// ------------------------------------------------------------------------

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getText() {
		return text;
	}

	public CharacterSet getCharactersToBeSkipped() {
		return charactersToBeSkipped;
	}

	public void setCharactersToBeSkipped(CharacterSet charactersToBeSkipped) {
		this.charactersToBeSkipped = charactersToBeSkipped;
	}

	public String toString() {
		StringBuffer desc = new StringBuffer();

		desc.append("NSScanner: position = " + position + " remainder = " + this.getRemainingText());
		return desc.toString();
	}
	
	public String getRemainingText() {
		
		return text.substring(position);
	}

}
