package ch.miretec.ilp.book.etesting;

import javax.annotation.Generated;

/**
 * A name/value pair, e.g. for a query parameter. Blank names and values are
 * ignored.
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2024-11-11T13:24:00.299+01:00")
public class Pair {
	private String name = "";
	private String value = "";

	/**
	 * Build a pair to pass as a query parameter.
	 *
	 * @param name
	 *            The query parameter name.
	 * @param value
	 *            The query parameter value.
	 */
	public Pair(String name, String value) {
		setName(name);
		setValue(value);
	}

	/**
	 * setName String
	 *
	 * @param name
	 *            The name to set.
	 */
	private void setName(String name) {
		if (!isValidString(name)) {
			return;
		}

		this.name = name;
	}

	/**
	 * setValue String.
	 *
	 * @param value
	 *            The value to set.
	 */
	private void setValue(String value) {
		if (!isValidString(value)) {
			return;
		}

		this.value = value;
	}

	/**
	 * getName String.
	 *
	 * @return The name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * getValue String.
	 *
	 * @return The value.
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * Check whether a String is valid or not.
	 *
	 * @param arg
	 *            The String to check.
	 *
	 * @return true if the String is valid; otherwise false.
	 */
	private boolean isValidString(String arg) {
		if (arg == null) {
			return false;
		}

		if (arg.trim().isEmpty()) {
			return false;
		}

		return true;
	}
}
