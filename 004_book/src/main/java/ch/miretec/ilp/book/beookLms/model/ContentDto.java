/*
 * Describes one content item for JSON exchange: a file reference, an optional title, a version
 * number, a MIME type and a nested ContentTypeDto that wraps the content-type enum. Fields are
 * filled either through the chaining with* methods or by Jackson through the annotated setters.
 * They are written in the order fixed by the JsonPropertyOrder list. Equality, hashing and the
 * text form all cover the same five fields, so two instances read from identical JSON compare
 * equal.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Fixes the order of the written keys as file_reference, title, version, mime_type, content_type.
 * The same constants are the keys on the getters and setters, so renaming one changes both places.
 */
@JsonPropertyOrder({
    ContentDto.fileReferenceProperty,
    ContentDto.titleProperty,
    ContentDto.versionProperty,
    ContentDto.mimeTypeProperty,
    ContentDto.contentTypeProperty
})
public class ContentDto 
{
	/**
	 * File reference
	 */
	public static final String fileReferenceProperty = "file_reference";
	private String fileReference;

	/**
	 * Title
	 */
	public static final String titleProperty = "title";
	private String title;

	/**
	 * Version
	 */
	public static final String versionProperty = "version";
	// A boxed Integer, so an unset version stays null rather than 0 and is written as JSON null,
	// because its getter uses Include.ALWAYS.
	private Integer version;

	/**
	 * MIME type of the content
	 */
	public static final String mimeTypeProperty = "mime_type";
	private String mimeType;

	public static final String contentTypeProperty = "content_type";
	// A nested object rather than a bare enum, so a video item is written as "content_type":
	// {"content_type": "VIDEO"}.
	private ContentTypeDto contentType;


	// Returns this so calls chain, e.g. new ContentDto().withFileReference(ref).withVersion(1); it
	// sets the same field as the Jackson setter.
	public ContentDto withFileReference(String fileReference) {
		this.fileReference = fileReference;
		return this;
	}

	/**
	  * Get fileReference
	  * @return fileReference
	  **/
	@JsonProperty(value = ContentDto.fileReferenceProperty)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	@Nonnull
	public String getFileReference() {
	    // @Nonnull declares the expectation only; the getter returns the field as stored, which is
	    // null until a value is set.
	    return fileReference;
	}

	@JsonProperty(value = ContentDto.fileReferenceProperty)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setFileReference(String fileReference) {
	    this.fileReference = fileReference;
	}

	public ContentDto withTitle(String title) {
	    this.title = title;
	    return this;
	}

	/**
	  * Get title
	  * @return title
	  **/
	@JsonProperty(value = ContentDto.titleProperty)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	@Nullable
	public String getTitle() {
	    // Unlike the other fields, title uses USE_DEFAULTS, so whether a null title is written is
	    // left to the mapper's default inclusion setting instead of being forced.
	    return title;
	}

	@JsonProperty(value = ContentDto.titleProperty)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTitle(String title) {
	    this.title = title;
	}

	public ContentDto withVersion(Integer version) {
	    this.version = version;
	    return this;
	}

	/**
	  * Get version
	  * @return version
	  **/
	@JsonProperty(value = ContentDto.versionProperty)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	@Nonnull
	public Integer getVersion() {
	    return version;
	}

	@JsonProperty(value = ContentDto.versionProperty)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setVersion(Integer version) {
	    this.version = version;
	}

	public ContentDto withMimeType(String mimeType) {
	    this.mimeType = mimeType;
	    return this;
	}

	/**
	  * MIME type of the content
	  * @return mimeType
	  **/
	@JsonProperty(value = ContentDto.mimeTypeProperty)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	@Nonnull
	public String getMimeType() {
	    return mimeType;
	}

	@JsonProperty(value = ContentDto.mimeTypeProperty)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setMimeType(String mimeType) {
	    this.mimeType = mimeType;
	}

	public ContentDto withContentType(ContentTypeDto contentType) {
	    this.contentType = contentType;
	    return this;
	}

	/**
	  * Get contentType
	  * @return contentType
	  **/
	@JsonProperty(value = ContentDto.contentTypeProperty)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	@Nonnull
	public ContentTypeDto getContentType() {
	    return contentType;
	}

	@JsonProperty(value = ContentDto.contentTypeProperty)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setContentType(ContentTypeDto contentType) {
	    this.contentType = contentType;
	}



	// =================================
	// Override equals(), hashCode() and toString() methods of Object
	// =================================

	@Override
	public boolean equals(java.lang.Object o) {
	    if (this == o) {
	      return true;
	    }
	    if (o == null || getClass() != o.getClass()) {
	      return false;
	    }
	    ContentDto contentDTO1 = (ContentDto) o;
	    // Compares all five fields with Objects.equals, so a null on both sides counts as equal.
	    // contentType is compared through ContentTypeDto.equals, which looks only at its enum.
	    return Objects.equals(fileReference, contentDTO1.fileReference) &&
	        Objects.equals(title, contentDTO1.title) &&
	        Objects.equals(version, contentDTO1.version) &&
	        Objects.equals(mimeType, contentDTO1.mimeType) &&
	        Objects.equals(contentType, contentDTO1.contentType);
	}

	@Override
	public int hashCode() {
	    return Objects.hash(fileReference, title, version, mimeType, contentType);
	}

	@Override
	public String toString() {
	    StringBuilder sb = new StringBuilder();
	    sb.append("class ContentDTO1 {\n");
	    sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
	    sb.append("    title: ").append(toIndentedString(title)).append("\n");
	    sb.append("    version: ").append(toIndentedString(version)).append("\n");
	    sb.append("    mimeType: ").append(toIndentedString(mimeType)).append("\n");
	    sb.append("    contentType: ").append(toIndentedString(contentType)).append("\n");
	    sb.append("}");
	    return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(java.lang.Object o) {
	    if (o == null) {
	      return "null";
	    }
	    // A nested multi-line text, such as the ContentTypeDto form with its own contentType line
	    // and closing brace, gets every line after the first shifted four spaces so that it lines
	    // up under its field label.
	    return o.toString().replace("\n", "\n    ");
	}

}
