/*
 * Carries a service name and a list of KeyValueDto entries as a Jackson-mapped bean, serialized as
 * service then key_value_dtos. Unlike ValueGetResultDto, which has the same two fields, both keys
 * here use ALWAYS inclusion and are written even when null. The list can be replaced through
 * withKeyValueDtos or setKeyValueDtos or extended through addKeyValueDto, and equals, hashCode and
 * toString cover both fields.
 */
package ch.miretec.ilp.book.ivs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({ ValuePutDto.SERVICE, ValuePutDto.KEY_VALUE_DTOS })
public class ValuePutDto {


    public static final String SERVICE = "service";
    private String service;

    public static final String KEY_VALUE_DTOS = "key_value_dtos";
    // The elements are KeyValueDto although the field and key are named key_value_dtos. Starts empty,
    // so a fresh instance serializes [].
    private List<KeyValueDto> keyValueDtos = new ArrayList<>();

    public ValuePutDto withService(String service) {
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

    // Keeps the caller's list object, not a copy, so later edits by the caller show here; passing
    // null leaves the field null until addKeyValueDto replaces it.
    public ValuePutDto withKeyValueDtos(List<KeyValueDto> keyValueDtos) {
        this.keyValueDtos = keyValueDtos;
        return this;
    }

    // Example: after withKeyValueDtos(null), addKeyValueDto(a).addKeyValueDto(b) builds a fresh
    // list [a, b]; a stored list that rejects add makes this throw UnsupportedOperationException.
    public ValuePutDto addKeyValueDto(KeyValueDto keyValueDto) {
        if (keyValueDtos == null) {
            keyValueDtos = new ArrayList<>();
        }
        keyValueDtos.add(keyValueDto);
        return this;
    }

    // Written even when null, giving "key_value_dtos": null in the output; @Nonnull here is only a
    // marker.
    @Nonnull
    @JsonProperty ( KEY_VALUE_DTOS )
    @JsonInclude ( JsonInclude.Include.ALWAYS )
    public List<KeyValueDto> getKeyValueDtos() {
        return keyValueDtos;
    }

    @JsonProperty ( KEY_VALUE_DTOS )
    @JsonInclude ( JsonInclude.Include.ALWAYS )
    public void setKeyValueDtos(List<KeyValueDto> keyValueDtos) {
        this.keyValueDtos = keyValueDtos;
    }

    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ValuePutDto that = (ValuePutDto) o;
        return (Objects.equals(this.service, that.service)
                && Objects.equals(this.keyValueDtos, that.keyValueDtos));
    }

    @java.lang.Override
    public int hashCode() {
        return Objects.hash(service, keyValueDtos);
    }

    @java.lang.Override
    public java.lang.String toString() {
        java.lang.StringBuilder builder = new java.lang.StringBuilder();
        builder.append("class ValuePutDTO1 {\n");
        builder.append("    service: ").append(indent(service)).append("\n");
        builder.append("    keyValueDtos: ").append(indent(keyValueDtos)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    // Returns null as text for a missing field; any line breaks in the list's printed form get
    // four extra spaces after them so they nest under the field label.
    private java.lang.String indent(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
