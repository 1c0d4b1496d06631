/*
 * Carries a service name and a list of string keys as a Jackson-mapped bean, serialized as service
 * then keys. The service key is always written, while keys uses USE_DEFAULTS and is marked
 * @Nullable, so a null list may be omitted under a non-null mapper setting. The list starts empty
 * and can be replaced through withKeys or setKeys, or extended entry by entry through addKey.
 */
package ch.miretec.ilp.book.ivs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({ ValueGetDto.SERVICE, ValueGetDto.KEYS })
public class ValueGetDto {


    public static final String SERVICE = "service";
    private String service;

    public static final String KEYS = "keys";
    // Initialized empty, so a fresh DTO serializes keys as [] and addKey works without setup.
    private List<String> keys = new ArrayList<>();

    public ValueGetDto withService(String service) {
        this.service = service;
        return this;
    }

    @Nonnull
    @JsonProperty ( SERVICE )
    @JsonInclude ( JsonInclude.Include.ALWAYS )
    public String getService() {
        return service;
    }

    @JsonProperty ( SERVICE )
    @JsonInclude ( JsonInclude.Include.ALWAYS )
    public void setService(String service) {
        this.service = service;
    }

    // Keeps the passed list object, not a copy; if that list rejects add, later addKey calls throw
    // UnsupportedOperationException.
    public ValueGetDto withKeys(List<String> keys) {
        this.keys = keys;
        return this;
    }

    // Example: on a fresh DTO, addKey("a").addKey("b") leaves keys as [a, b]; after setKeys(null)
    // the first addKey creates a new list instead of throwing.
    public ValueGetDto addKey(String key) {
        if (keys == null) {
            keys = new ArrayList<>();
        }
        keys.add(key);
        return this;
    }

    @Nullable
    @JsonProperty ( KEYS )
    @JsonInclude ( JsonInclude.Include.USE_DEFAULTS )
    public List<String> getKeys() {
        return keys;
    }

    @JsonProperty ( KEYS )
    @JsonInclude ( JsonInclude.Include.USE_DEFAULTS )
    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ValueGetDto that = (ValueGetDto) o;
        // List equality goes element by element in order, so keys [a, b] and [b, a] make the DTOs
        // unequal.
        return (Objects.equals(this.service, that.service)
                && Objects.equals(this.keys, that.keys));
    }

    @java.lang.Override
    public int hashCode() {
        return Objects.hash(service, keys);
    }

    @java.lang.Override
    public java.lang.String toString() {
        java.lang.StringBuilder builder = new java.lang.StringBuilder();
        builder.append("class ValueGetDTO1 {\n");
        builder.append("    service: ").append(indent(service)).append("\n");
        builder.append("    keys: ").append(indent(keys)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    private java.lang.String indent(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
