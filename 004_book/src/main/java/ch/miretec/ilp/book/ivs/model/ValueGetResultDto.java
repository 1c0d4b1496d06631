/*
 * Carries a service name and a list of KeyValueDto entries as a Jackson-mapped bean, serialized as
 * service then key_value_dtos. service is always written, while the list uses USE_DEFAULTS and is
 * marked @Nullable, so a null list may be omitted under a non-null mapper setting. The list starts
 * empty and grows through addKeyValueDto, or is replaced through withKeyValueDtos or
 * setKeyValueDtos; equals, hashCode and toString cover both fields.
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

@JsonPropertyOrder({ ValueGetResultDto.SERVICE, ValueGetResultDto.KEY_VALUE_DTOS })
public class ValueGetResultDto {


    public static final String SERVICE = "service";
    private String service;

    public static final String KEY_VALUE_DTOS = "key_value_dtos";
    // Starts empty, so a fresh result serializes [] and addKeyValueDto can append at once.
    private List<KeyValueDto> keyValueDtos = new ArrayList<>();

    public ValueGetResultDto withService(String service) {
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

    // Stores the given list object itself, so later changes by the caller, or a null argument,
    // show directly in this DTO.
    public ValueGetResultDto withKeyValueDtos(List<KeyValueDto> keyValueDtos) {
        this.keyValueDtos = keyValueDtos;
        return this;
    }

    // Creates a list first when the field is null; for example, setKeyValueDtos(null) followed by
    // addKeyValueDto(e) leaves a one-element list [e]. Duplicate and null entries are appended as
    // given.
    public ValueGetResultDto addKeyValueDto(KeyValueDto keyValueDto) {
        if (keyValueDtos == null) {
            keyValueDtos = new ArrayList<>();
        }
        keyValueDtos.add(keyValueDto);
        return this;
    }

    @Nullable
    @JsonProperty ( KEY_VALUE_DTOS )
    @JsonInclude ( JsonInclude.Include.USE_DEFAULTS )
    public List<KeyValueDto> getKeyValueDtos() {
        // Returns the live list, so adding to it changes what this DTO's equals and hashCode
        // return.
        return keyValueDtos;
    }

    @JsonProperty ( KEY_VALUE_DTOS )
    @JsonInclude ( JsonInclude.Include.USE_DEFAULTS )
    public void setKeyValueDtos(List<KeyValueDto> keyValueDtos) {
        this.keyValueDtos = keyValueDtos;
    }

    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ValueGetResultDto that = (ValueGetResultDto) o;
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
        builder.append("class ValueGetResultDTO1 {\n");
        builder.append("    service: ").append(indent(service)).append("\n");
        builder.append("    keyValueDtos: ").append(indent(keyValueDtos)).append("\n");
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
