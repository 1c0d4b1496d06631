/*
 * Lists the kinds of asset file, each tied to a fixed wire string that Jackson writes through
 * getValue and reads back through fromValue.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The type of asset files. Values
 * FILE_TYPE_DOCUMENT FILE_TYPE_AUDIO FILE_TYPE_VIDEO FILE_TYPE_IMAGE
 * FILE_TYPE_SCENARIO FILE_TYPE_OTHER
 */
public enum FileType {
	DOCUMENT("FILE_TYPE_DOCUMENT"),
	
	AUDIO("FILE_TYPE_AUDIO"),
	
	VIDEO("FILE_TYPE_VIDEO"),
	
	IMAGE("FILE_TYPE_IMAGE"),
	
	SCENARIO("FILE_TYPE_SCENARIO"),
	
	OTHER("FILE_TYPE_OTHER");

	private String value;
	
	FileType(String value) {
	    this.value = value;
	}
	
	@JsonValue
	public String getValue() {
	    return value;
	}

	@Override
	public String toString() {
	    return String.valueOf(value);
	}

	@JsonCreator
	public static FileType fromValue(String value) {
	    // Linear scan with an exact, case-sensitive match: "FILE_TYPE_AUDIO" gives AUDIO, while
	    // "AUDIO" or null throws IllegalArgumentException.
	    for (FileType b : FileType.values()) {
		    if (b.value.equals(value)) {
				return b;
		    }
	    }
	    throw new IllegalArgumentException("Unexpected value '" + value + "'");
	}
}
