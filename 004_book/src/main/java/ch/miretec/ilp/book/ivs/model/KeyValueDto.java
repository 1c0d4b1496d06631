/*
 * Jackson bean with two strings, written in the order key then value as set by JsonPropertyOrder.
 * The public constants are the JSON names, and the annotations and the property order all refer to
 * them.
 */
package ch.miretec.ilp.book.ivs.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Objects;

/**
 * One stored value and its key, as put to and read from the value store.
 */
@JsonPropertyOrder({ KeyValueDto.KEY, KeyValueDto.VALUE })
public class KeyValueDto {

    // Changing a constant renames the JSON property for both reading and writing at once.
    public static final String KEY = "key";
    private String key;

    public static final String VALUE = "value";
    private String value;

    @JsonProperty ( KEY )
    public String getKey() {
        return key;
    }

    @JsonProperty ( KEY )
    public void setKey(String key) {
        this.key = key;
    }

    @JsonProperty ( VALUE )
    public String getValue() {
        return value;
    }

    @JsonProperty ( VALUE )
    public void setValue(String value) {
        this.value = value;
    }

    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        KeyValueDto that = (KeyValueDto) o;
        // Equal only when both key and value match. Two entries with the same key and different
        // values stay distinct, so a Set can hold one key twice.
        return Objects.equals(this.key, that.key) && Objects.equals(this.value, that.value);
    }

    @java.lang.Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @java.lang.Override
    public java.lang.String toString() {
        return "class KeyValueDto {\n    key: " + key + "\n    value: " + value + "\n}";
    }
}
