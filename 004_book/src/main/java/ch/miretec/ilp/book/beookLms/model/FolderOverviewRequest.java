/*
 * Wraps one FolderOverviewDto1 under the JSON key folder_overview_dto as a request body bean.
 * Jackson fills it through the implicit no-argument constructor and the annotated setter, and
 * callers can build it with the chaining with-method instead. Equality, hash and text form depend
 * only on that one field.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({FolderOverviewRequest.FOLDER_OVERVIEW_DTO})
public class FolderOverviewRequest {
	
	public static final String FOLDER_OVERVIEW_DTO = "folder_overview_dto";
	
	private FolderOverviewDto1 folderOverviewDto;
	
	
	public FolderOverviewRequest withFolderOverviewDto(FolderOverviewDto1 folderOverviewDto) {
		this.folderOverviewDto = folderOverviewDto;
		return this;
	}
	
	@JsonProperty(FOLDER_OVERVIEW_DTO)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public @Nullable FolderOverviewDto1 getFolderOverviewDto() {
		return this.folderOverviewDto;
	}
	
	@JsonProperty(FOLDER_OVERVIEW_DTO)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public void setFolderOverviewDto(FolderOverviewDto1 folderOverviewDto) {
		this.folderOverviewDto = folderOverviewDto;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Comparing exact classes rather than using instanceof means a subclass instance never
		// equals a plain one, which keeps equals symmetric.
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		FolderOverviewRequest other = (FolderOverviewRequest) o;
		return Objects.equals(this.folderOverviewDto, other.folderOverviewDto);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(this.folderOverviewDto);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class FolderOverviewRequest1 {\n");
		sb.append("    folderOverviewDto: ").append(indent(this.folderOverviewDto)).append("\n");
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
}
