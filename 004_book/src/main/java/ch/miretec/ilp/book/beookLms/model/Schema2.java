package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.ws.rs.core.GenericType;

import java.util.Map;
import java.util.Objects;

/**
 * Base for oneOf wrappers. Only the wrapped value is serialized, and nullable and schemaType never
 * reach the JSON.
 */
public abstract class Schema2 {
	
	private Object value;
	
	private Boolean nullable;
	
	private final String schemaType;
	
	public Schema2(String schemaType, Boolean nullable) {
		this.schemaType = schemaType;
		this.nullable = nullable;
	}
	
	/**
	 * @return A mapping from type name to the type class for all possible types
	 *         that can be used within this oneOf model, e.g. within an array.
	 */
	public abstract Map<String, GenericType<?>> getTypeMappings();
	
	/**
	 * @return This schema's value.
	 */
	@JsonValue
	public Object getValue() {
		return this.value;
	}
	
	public void setValue(Object object) {
		this.value = object;
	}
	
	/**
	 * @return The value of this schema, with any nested schemas unwrapped too.
	 */
	public Object getUnwrappedValue() {
		return this.unwrap(this);
	}
	
	/**
	 * Follows nested wrappers until it reaches a non-wrapper value. For example, A wrapping B
	 * wrapping "x" yields "x", and a null at any level yields null. A wrapper that contains itself
	 * would recurse until the stack overflows.
	 */
	private Object unwrap(Schema2 schema) {
		if (schema.getValue() == null) {
			return null;
		} else if (schema.getValue() instanceof Schema2) {
			return this.unwrap((Schema2) schema.getValue());
		} else {
			return schema.getValue();
		}
	}
	
	/**
	 * @return The type of the schema
	 */
	public String getSchemaType() {
		return this.schemaType;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ").append(getClass()).append(" {\n");
		sb.append("    instance: ").append(indent(this.value)).append("\n");
		sb.append("    isNullable: ").append(indent(this.nullable)).append("\n");
		sb.append("    schemaType: ").append(indent(this.schemaType)).append("\n");
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Convert the given object to string with each line indented by 4 spaces (except the first line).
	 */
	private String indent(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		Schema2 other = (Schema2) o;
		// Equality compares nullable as the raw Boolean, so a null flag and false are not equal
		// here, even though isNullable reports both as false.
		return Objects.equals(this.value, other.value) && Objects.equals(this.nullable, other.nullable) && Objects.equals(this.schemaType, other.schemaType);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(this.value, this.nullable, this.schemaType);
	}
	
	/**
	 * @return true if the schema is nullable, otherwise false.
	 */
	public Boolean isNullable() {
		// Treats a null flag as false, so the result is never null.
		if (Boolean.TRUE.equals(this.nullable)) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}
}
