/*
 * Wraps a list of metadata update DTOs as the single JSON property file_update_metadata_dtos,
 * which is always written. The list starts empty and can be replaced whole or grown one item at a
 * time. equals, hashCode and toString delegate to the list.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * list of file update metadata entries
 */
@JsonPropertyOrder(value = { FileUpdateMetadataRequest.FILE_UPDATE_METADATA_DTOS })
public class FileUpdateMetadataRequest {
	public static final String FILE_UPDATE_METADATA_DTOS = "file_update_metadata_dtos";
	// Starts as an empty ArrayList so items can be added at once, and a request that is never
	// filled is written as an empty array.
	private List<FileUpdateMetadataDto> fileUpdateMetadataDtos = new ArrayList<>();

	public FileUpdateMetadataRequest() {}

	public FileUpdateMetadataRequest withFileUpdateMetadataDtos(List<FileUpdateMetadataDto> fileUpdateMetadataDtos) {
		// Stores the given list reference as is, so later changes the caller makes to that list
		// show up here; null is accepted.
		this.fileUpdateMetadataDtos = fileUpdateMetadataDtos;
		return this;
	}

	public FileUpdateMetadataRequest addFileUpdateMetadataDtoItem(FileUpdateMetadataDto fileUpdateMetadataDtoItem) {
		// Recreates the list when a setter or with-call left it null, so adding still works:
		// setting null and then adding one item gives a one-item list.
		if (this.fileUpdateMetadataDtos == null) {
			this.fileUpdateMetadataDtos = new ArrayList<>();
		}

		this.fileUpdateMetadataDtos.add(fileUpdateMetadataDtoItem);
		return this;
	}

	/**
	 * Get fileUpdateMetadataDtos
	 *
	 * @return fileUpdateMetadataDtos
	 */
	@Nonnull
	@JsonProperty(value = FILE_UPDATE_METADATA_DTOS)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public List<FileUpdateMetadataDto> getFileUpdateMetadataDtos() {
		return fileUpdateMetadataDtos;
	}

	@JsonProperty(value = FILE_UPDATE_METADATA_DTOS)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setFileUpdateMetadataDtos(List<FileUpdateMetadataDto> fileUpdateMetadataDtos) {
		// Jackson calls this on read with the list it built from the JSON array, replacing the
		// initial empty list.
		this.fileUpdateMetadataDtos = fileUpdateMetadataDtos;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		final FileUpdateMetadataRequest fileUpdateMetadataRequest1 = (FileUpdateMetadataRequest) o;
		// List equality goes by element and order, so the same DTOs in a different order make two
		// requests unequal.
		return Objects.equals(this.fileUpdateMetadataDtos, fileUpdateMetadataRequest1.fileUpdateMetadataDtos);
	}

	@Override
	public int hashCode() {
		return Objects.hash(fileUpdateMetadataDtos);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("class FileUpdateMetadataRequest1 {\n");
		sb.append("    fileUpdateMetadataDtos: ").append(toIndentedString(fileUpdateMetadataDtos)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}
}
