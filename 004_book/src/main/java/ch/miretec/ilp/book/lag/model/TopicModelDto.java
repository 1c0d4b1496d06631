package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * A Topic model.
 */
@JsonPropertyOrder({
    // Title is written first and is the only property here that is always written, even when null.
    TopicModelDto.TITLE_PROPERTY,
    TopicModelDto.ACCESS_PATH_PROPERTY,
    TopicModelDto.REFERENCE_PROPERTY,
    TopicModelDto.USER_TOPIC_PROPERTY,
    TopicModelDto.PAGE_NUMBER_PROPERTY,
    TopicModelDto.BOOKMARKED_PROPERTY,
    TopicModelDto.DESCRIPTION_PROPERTY,
    TopicModelDto.HAS_EDITABLE_FIELDS_PROPERTY
})
public class TopicModelDto {

    /**
     * The descriptive title of this topic
     */
    public static final String TITLE_PROPERTY = "title";
    private String title;
    /**
     * The access path of this topic
     */
    public static final String ACCESS_PATH_PROPERTY = "access_path";
    private String accessPath;
    // The reference has no description; it is a nullable String.
    public static final String REFERENCE_PROPERTY = "reference";
    private String reference;
    /**
     * specifies if this topic was created by the user
     */
    public static final String USER_TOPIC_PROPERTY = "user_topic";
    // userTopic, bookmarked and hasEditableFields are Boolean, so each can be true, false or null.
    private Boolean userTopic;
    /**
     * optional: The page number of the topic
     */
    public static final String PAGE_NUMBER_PROPERTY = "page_number";
    // The page number is a String, not a number, so values are not checked or converted and need
    // not be numeric.
    private String pageNumber;
    /**
     * if the topic has been bookmarked
     */
    public static final String BOOKMARKED_PROPERTY = "bookmarked";
    private Boolean bookmarked;
    /**
     * description of this topic
     */
    public static final String DESCRIPTION_PROPERTY = "description";
    private String description;
    /**
     * if the topic has editable fields
     */
    public static final String HAS_EDITABLE_FIELDS_PROPERTY = "has_editable_fields";
    private Boolean hasEditableFields;

    // The with methods change this object and return it; the setters do the same without returning
    // it.
    public TopicModelDto withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The descriptive title of this topic
     * 
     * @return
     *     title
     */
    @Nonnull
    @JsonProperty(TITLE_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public String getTitle() {
        return title;
    }

    /**
     * The descriptive title of this topic
     * 
     * @param title
     *     title
     */
    @JsonProperty(TITLE_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setTitle(String title) {
        this.title = title;
    }

    public TopicModelDto withAccessPath(String accessPath) {
        this.accessPath = accessPath;
        return this;
    }

    /**
     * The access path of this topic
     * 
     * @return
     *     accessPath
     */
    @Nullable
    @JsonProperty(ACCESS_PATH_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public String getAccessPath() {
        return accessPath;
    }

    /**
     * The access path of this topic
     * 
     * @param accessPath
     *     accessPath
     */
    @JsonProperty(ACCESS_PATH_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setAccessPath(String accessPath) {
        this.accessPath = accessPath;
    }

    public TopicModelDto withReference(String reference) {
        this.reference = reference;
        return this;
    }

    /**
     * @return
     *     reference
     */
    @Nullable
    @JsonProperty(REFERENCE_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public String getReference() {
        return reference;
    }

    /**
     * @param reference
     *     reference
     */
    @JsonProperty(REFERENCE_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setReference(String reference) {
        this.reference = reference;
    }

    public TopicModelDto withUserTopic(Boolean userTopic) {
        this.userTopic = userTopic;
        return this;
    }

    /**
     * specifies if this topic was created by the user
     * 
     * @return
     *     userTopic
     */
    @Nullable
    @JsonProperty(USER_TOPIC_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public Boolean getUserTopic() {
        return userTopic;
    }

    /**
     * specifies if this topic was created by the user
     * 
     * @param userTopic
     *     userTopic
     */
    @JsonProperty(USER_TOPIC_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setUserTopic(Boolean userTopic) {
        this.userTopic = userTopic;
    }

    public TopicModelDto withPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    /**
     * optional: The page number of the topic
     * 
     * @return
     *     pageNumber
     */
    @Nullable
    @JsonProperty(PAGE_NUMBER_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public String getPageNumber() {
        return pageNumber;
    }

    /**
     * optional: The page number of the topic
     * 
     * @param pageNumber
     *     pageNumber
     */
    @JsonProperty(PAGE_NUMBER_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public TopicModelDto withBookmarked(Boolean bookmarked) {
        this.bookmarked = bookmarked;
        return this;
    }

    /**
     * if the topic has been bookmarked
     * 
     * @return
     *     bookmarked
     */
    @Nullable
    @JsonProperty(BOOKMARKED_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public Boolean getBookmarked() {
        return bookmarked;
    }

    /**
     * if the topic has been bookmarked
     * 
     * @param bookmarked
     *     bookmarked
     */
    @JsonProperty(BOOKMARKED_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setBookmarked(Boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public TopicModelDto withDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * description of this topic
     * 
     * @return
     *     description
     */
    @Nullable
    @JsonProperty(DESCRIPTION_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public String getDescription() {
        return description;
    }

    /**
     * description of this topic
     * 
     * @param description
     *     description
     */
    @JsonProperty(DESCRIPTION_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setDescription(String description) {
        this.description = description;
    }

    public TopicModelDto withHasEditableFields(Boolean hasEditableFields) {
        this.hasEditableFields = hasEditableFields;
        return this;
    }

    /**
     * if the topic has editable fields
     * 
     * @return
     *     hasEditableFields
     */
    @Nullable
    @JsonProperty(HAS_EDITABLE_FIELDS_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public Boolean getHasEditableFields() {
        return hasEditableFields;
    }

    /**
     * if the topic has editable fields
     * 
     * @param hasEditableFields
     *     hasEditableFields
     */
    @JsonProperty(HAS_EDITABLE_FIELDS_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setHasEditableFields(Boolean hasEditableFields) {
        this.hasEditableFields = hasEditableFields;
    }

    // Equality compares all eight fields; two topics with the same title but different bookmark
    // flags are not equal.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass check makes subclass instances unequal to this class.
        if ((obj == null)||(getClass()!= obj.getClass())) {
            return false;
        }
        TopicModelDto other = ((TopicModelDto) obj);
        return ((((((((Objects.equals(title, other.title))&&Objects.equals(accessPath, other.accessPath))&&Objects.equals(reference, other.reference))&&Objects.equals(userTopic, other.userTopic))&&Objects.equals(pageNumber, other.pageNumber))&&Objects.equals(bookmarked, other.bookmarked))&&Objects.equals(description, other.description))&&Objects.equals(hasEditableFields, other.hasEditableFields));
    }

    // Hashes the same fields as equals so equal topics hash the same.
    @Override
    public int hashCode() {
        return Objects.hash(title, accessPath, reference, userTopic, pageNumber, bookmarked, description, hasEditableFields);
    }

    // The header text differs from the class name; it is display only.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class TopicModelDTO1 {\n");
        sb.append("    title: ").append(toIndentedString(title)).append("\n");
        sb.append("    accessPath: ").append(toIndentedString(accessPath)).append("\n");
        sb.append("    reference: ").append(toIndentedString(reference)).append("\n");
        sb.append("    userTopic: ").append(toIndentedString(userTopic)).append("\n");
        sb.append("    pageNumber: ").append(toIndentedString(pageNumber)).append("\n");
        sb.append("    bookmarked: ").append(toIndentedString(bookmarked)).append("\n");
        sb.append("    description: ").append(toIndentedString(description)).append("\n");
        sb.append("    hasEditableFields: ").append(toIndentedString(hasEditableFields)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Converts the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Null fields print as the word null.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
