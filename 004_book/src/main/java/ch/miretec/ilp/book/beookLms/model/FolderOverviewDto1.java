/*
 * Carries a single string identifier as the JSON object {"dto_id": ...}. The key is always
 * written, even when it is null. The id is set through withDtoId or the Jackson setter, and
 * equality, hashing and printing depend on it alone.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

@JsonPropertyOrder({ FolderOverviewDto1.DTO_ID })
public class FolderOverviewDto1 {

	public static final String DTO_ID = "dto_id";
	private String dtoId;

	public FolderOverviewDto1 withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}
	
	// Include.ALWAYS writes dto_id even when it has not been set. The @Nonnull marker is not
	// enforced, so the getter can return null.
	@Nonnull
	@JsonProperty(DTO_ID)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public String getDtoId() {
		return dtoId;
	}

	@JsonProperty(DTO_ID)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	// Two instances of exactly this class are equal when their ids are equal or both are null.
	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		FolderOverviewDto1 other = (FolderOverviewDto1) o;
		if (!(java.util.Objects.equals(this.dtoId, other.dtoId))) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(dtoId);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("class FolderOverviewDTO1 {\n");
		builder.append("    dtoId: ").append(indent(dtoId)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	// Returns "null" for an unset id; otherwise any line breaks in the id text gain four spaces of
	// padding.
	private String indent(Object o) {
		if (o == null) {
			return "null";
		} else {
			return o.toString().replace("\n", "\n    ");
		}
	}

}
