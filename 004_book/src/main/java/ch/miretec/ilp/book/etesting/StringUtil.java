package ch.miretec.ilp.book.etesting;

import javax.annotation.Generated;

/**
 * String utility methods.
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2024-11-11T13:24:00.299+01:00")
public class StringUtil {
	/**
	 * Check if the given array contains the given value, ignoring case.
	 * 
	 * @param array  The array
	 * @param value  The value to search
	 * @return true if the array contains the value
	 */
	public static boolean containsIgnoreCase(String[] array, String value) {
		for (String str : array) {
			if (value == null && str == null) {
				return true;
			}
			if (value != null && value.equalsIgnoreCase(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * join an array of string with the given separator
	 * 
	 * @param array The array of strings
	 * @param separator The separator
	 * @return the resulting string
	 */
	public static String join(String[] array, String separator) {
		int len = array.length;
		if (len == 0) {
			return "";
		}

		StringBuilder out = new StringBuilder();
		out.append(array[0]);
		for (int i = 1; i < len; i++) {
			out.append(separator).append(array[i]);
		}
		return out.toString();
	}
}
