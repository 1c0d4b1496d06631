package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * TopicDto
 */
@JsonPropertyOrder({ TopicDto.TITLE, TopicDto.TOPIC_TYPE, TopicDto.REFERENCE, TopicDto.ORDER, TopicDto.SUB_ORDER,
		TopicDto.ACCESS_PATH, TopicDto.USER_TOPIC, TopicDto.LEVEL })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class TopicDto {
	public static final String TITLE = "title";
	@JsonProperty(TITLE)
	private String title;

	/**
	 * Type of topic
	 */
	public enum TopicType {
		STATIC_HTML("TOPIC_TYPE_STATIC_HTML"),

		EDITABLE_HTML("TOPIC_TYPE_EDITABLE_HTML"),

		LINK("TOPIC_TYPE_LINK"),

		EDITABLE_STANDALONE_HTML("TOPIC_TYPE_EDITABLE_STANDALONE_HTML");

		private String value;

		TopicType(final String value) {
			this.value = value;
		}

		@Override
		@JsonValue
		public String toString() {
			return String.valueOf(value);
		}

		@JsonCreator
		public static TopicType fromValue(final String value) {
			for (final TopicType b : TopicType.values()) {
				if (b.value.equals(value)) {
					return b;
				}
			}
			throw new IllegalArgumentException("Unexpected value '" + value + "'");
		}
	}

	public static final String TOPIC_TYPE = "topic_type";
	@JsonProperty(TOPIC_TYPE)
	private TopicType topicType;

	public static final String REFERENCE = "reference";
	@JsonProperty(REFERENCE)
	private String reference;

	public static final String ORDER = "order";
	@JsonProperty(ORDER)
	private Integer order;

	public static final String SUB_ORDER = "sub_order";
	@JsonProperty(SUB_ORDER)
	private Integer subOrder;

	public static final String ACCESS_PATH = "access_path";
	@JsonProperty(ACCESS_PATH)
	private String accessPath;

	public static final String USER_TOPIC = "user_topic";
	@JsonProperty(USER_TOPIC)
	private Boolean userTopic;

	public static final String LEVEL = "level";
	@JsonProperty(LEVEL)
	private Integer level;

	public TopicDto withTitle(final String title) {
		this.title = title;
		return this;
	}

	/**
	 * Title of topic
	 *
	 * @return title
	 **/
	@JsonProperty(TITLE)
	@ApiModelProperty(example = "Topic title", required = true, value = "Title of topic")
	@NotNull

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public TopicDto withTopicType(final TopicType topicType) {
		this.topicType = topicType;
		return this;
	}

	/**
	 * Type of topic
	 *
	 * @return topicType
	 **/
	@JsonProperty(TOPIC_TYPE)
	@ApiModelProperty(example = "TOPIC_TYPE_EDITABLE_HTML", value = "Type of topic")

	public TopicType getTopicType() {
		return topicType;
	}

	public void setTopicType(final TopicType topicType) {
		this.topicType = topicType;
	}

	public TopicDto withReference(final String reference) {
		this.reference = reference;
		return this;
	}

	/**
	 * Reference of topic
	 *
	 * @return reference
	 **/
	@JsonProperty(REFERENCE)
	@ApiModelProperty(example = "Topic reference", value = "Reference of topic")

	public String getReference() {
		return reference;
	}

	public void setReference(final String reference) {
		this.reference = reference;
	}

	public TopicDto withOrder(final Integer order) {
		this.order = order;
		return this;
	}

	/**
	 * Order of topic
	 *
	 * @return order
	 **/
	@JsonProperty(ORDER)
	@ApiModelProperty(example = "1", required = true, value = "Order of topic")
	@NotNull

	public Integer getOrder() {
		return order;
	}

	public void setOrder(final Integer order) {
		this.order = order;
	}

	public TopicDto withSubOrder(final Integer subOrder) {
		this.subOrder = subOrder;
		return this;
	}

	/**
	 * SubOrder of topic
	 *
	 * @return subOrder
	 **/
	@JsonProperty(SUB_ORDER)
	@ApiModelProperty(example = "2", value = "SubOrder of topic")

	public Integer getSubOrder() {
		return subOrder;
	}

	public void setSubOrder(final Integer subOrder) {
		this.subOrder = subOrder;
	}

	public TopicDto withAccessPath(final String accessPath) {
		this.accessPath = accessPath;
		return this;
	}

	/**
	 * Access path of topic
	 *
	 * @return accessPath
	 **/
	@JsonProperty(ACCESS_PATH)
	@ApiModelProperty(example = "2", value = "Access path of topic")

	public String getAccessPath() {
		return accessPath;
	}

	public void setAccessPath(final String accessPath) {
		this.accessPath = accessPath;
	}

	public TopicDto withUserTopic(final Boolean userTopic) {
		this.userTopic = userTopic;
		return this;
	}

	/**
	 * Get userTopic
	 *
	 * @return userTopic
	 **/
	@JsonProperty(USER_TOPIC)
	@ApiModelProperty(example = "false", value = "Access path of topic")

	public Boolean getUserTopic() {
		return userTopic;
	}

	public void setUserTopic(final Boolean userTopic) {
		this.userTopic = userTopic;
	}

	public TopicDto withLevel(final Integer level) {
		this.level = level;
		return this;
	}

	/**
	 * Level of topic
	 *
	 * @return level
	 **/
	@JsonProperty(LEVEL)
	@ApiModelProperty(example = "2", required = true, value = "Level of topic")
	@NotNull

	public Integer getLevel() {
		return level;
	}

	public void setLevel(final Integer level) {
		this.level = level;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		final TopicDto other = (TopicDto) o;
		return Objects.equals(title, other.title) && Objects.equals(topicType, other.topicType)
				&& Objects.equals(reference, other.reference) && Objects.equals(order, other.order)
				&& Objects.equals(subOrder, other.subOrder) && Objects.equals(accessPath, other.accessPath)
				&& Objects.equals(userTopic, other.userTopic) && Objects.equals(level, other.level);
	}

	@Override
	public int hashCode() {
		return Objects.hash(title, topicType, reference, order, subOrder, accessPath, userTopic, level);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBTopicDTO1 {\n");

		builder.append("    title: ").append(toIndentedString(title)).append("\n");
		builder.append("    topicType: ").append(toIndentedString(topicType)).append("\n");
		builder.append("    reference: ").append(toIndentedString(reference)).append("\n");
		builder.append("    order: ").append(toIndentedString(order)).append("\n");
		builder.append("    subOrder: ").append(toIndentedString(subOrder)).append("\n");
		builder.append("    accessPath: ").append(toIndentedString(accessPath)).append("\n");
		builder.append("    userTopic: ").append(toIndentedString(userTopic)).append("\n");
		builder.append("    level: ").append(toIndentedString(level)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	private String toIndentedString(final Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
