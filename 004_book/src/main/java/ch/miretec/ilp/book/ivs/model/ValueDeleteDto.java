/*
 * Carries a service name and a list of string keys as a Jackson-mapped bean, serialized as service
 * then keys, both written even when null. The keys list starts empty and can be replaced wholesale
 * through withKeys or setKeys, or grown one entry at a time through addKey. equals, hashCode and
 * toString compare and print both fields.
 */
package ch.miretec.ilp.book.ivs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({ ValueDeleteDto.SERVICE, ValueDeleteDto.KEYS })
public class ValueDeleteDto {


    public static final String SERVICE = "service";
    private String service;

    public static final String KEYS = "keys";
    // Starts as an empty ArrayList, so a fresh instance serializes keys as [] and addKey needs no
    // setup; withKeys or setKeys can still set it to null.
    private List<String> keys = new ArrayList<>();

    public ValueDeleteDto withService(String service) {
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

    // Stores the caller's list object itself, not a copy, so later changes to that list show up
    // here.
    public ValueDeleteDto withKeys(List<String> keys) {
        this.keys = keys;
        return this;
    }

    // Creates a new list if an earlier withKeys or setKeys left null; if the stored list rejects
    // add, as one from List.of does, this throws UnsupportedOperationException. Duplicate keys are
    // kept.
    public ValueDeleteDto addKey(String key) {
        if (keys == null) {
            keys = new ArrayList<>();
        }
        keys.add(key);
        return this;
    }

    // Returns the live list, so changes made by the caller alter this DTO and its hashCode.
    @Nonnull
    @JsonProperty ( KEYS )
    @JsonInclude ( JsonInclude.Include.ALWAYS )
    public List<String> getKeys() {
        return keys;
    }

    @JsonProperty ( KEYS )
    @JsonInclude ( JsonInclude.Include.ALWAYS )
    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ValueDeleteDto that = (ValueDeleteDto) o;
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
        builder.append("class ValueDeleteDTO1 {\n");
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
