package ch.miretec.ilp.base.he;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * Base64 encoding and decoding of text.
 */
public class Base64Util {

	/** The Base64 form of the text's bytes in the given charset. */
	public static String encodeBase64(String text, Charset charset) {
		// Standard alphabet with padding, e.g. "hi" in UTF-8 gives "aGk=".
		return Base64.getEncoder().encodeToString(text.getBytes(charset));
	}

	/** The text whose bytes in the given charset the Base64 form holds; text that is not Base64 as it is. */
	public static String decodeBase64(String base64, Charset charset) {
		try {
			// Bytes not valid in the charset are replaced, not rejected.
			return new String(Base64.getDecoder().decode(base64), charset);
		} catch (IllegalArgumentException e) {
			// Not Base64 (the navigation handlers also hand in plain URLs): the text as it is.
			return base64;
		}
	}
}
