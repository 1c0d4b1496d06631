package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Keys are written in this order. topic_result is the only one omitted under the mapper's default
 * inclusion rules; the other five are written even when null.
 */
@JsonPropertyOrder({
		TopicStatementDto.DTO_ID,
		TopicStatementDto.VERB_MODEL,
		TopicStatementDto.BEOOK_MODEL,
		TopicStatementDto.TOPIC_MODEL,
		TopicStatementDto.TOPIC_RESULT,
		TopicStatementDto.APP_INFORMATION
})
public class TopicStatementDto {

	// Each constant pairs a JSON key with the field below it. Changing a value changes the wire
	// contract for every client.
	public static final String DTO_ID = "dto_id";
	private String dtoId;
	public static final String VERB_MODEL = "verb_model";
	private VerbModelDto verbModel;
	public static final String BEOOK_MODEL = "beook_model";
	private BookModelDto beookModel;
	public static final String TOPIC_MODEL = "topic_model";
	private TopicModelDto topicModel;
	public static final String TOPIC_RESULT = "topic_result";
	private TopicResultDto topicResult;
	public static final String APP_INFORMATION = "app_information";
	private PlatformInformationDto appInformation;

	/**
	 * Set the 'dtoId' field.
	 *
	 * @param dtoId
	 */
	public TopicStatementDto withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}

	/**
	 * Get the 'dtoId' field.
	 *
	 * @return value of the 'dtoId' field.
	 */
	@Nonnull
	@JsonProperty(DTO_ID)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public String getDtoId() {
		return dtoId;
	}

	/**
	 * Set the 'dtoId' field.
	 *
	 * @param dtoId value for the 'dtoId' field.
	 */
	@JsonProperty(DTO_ID)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	/**
	 * Set the 'verbModel' field.
	 *
	 * @param verbModel
	 */
	public TopicStatementDto withVerbModel(VerbModelDto verbModel) {
		this.verbModel = verbModel;
		return this;
	}

	/**
	 * Get the 'verbModel' field.
	 *
	 * @return value of the 'verbModel' field.
	 */
	@Nonnull
	@JsonProperty(VERB_MODEL)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public VerbModelDto getVerbModel() {
		// Marked @Nonnull, but nothing here checks that. A freshly built instance returns null
		// until a value is set.
		return verbModel;
	}

	/**
	 * Set the 'verbModel' field.
	 *
	 * @param verbModel value for the 'verbModel' field.
	 */
	@JsonProperty(VERB_MODEL)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public void setVerbModel(VerbModelDto verbModel) {
		this.verbModel = verbModel;
	}

	/**
	 * Set the 'beookModel' field.
	 *
	 * @param beookModel
	 */
	public TopicStatementDto withBeookModel(BookModelDto beookModel) {
		this.beookModel = beookModel;
		return this;
	}

	/**
	 * Get the 'beookModel' field.
	 *
	 * @return value of the 'beookModel' field.
	 */
	@Nonnull
	@JsonProperty(BEOOK_MODEL)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public BookModelDto getBeookModel() {
		return beookModel;
	}

	/**
	 * Set the 'beookModel' field.
	 *
	 * @param beookModel value for the 'beookModel' field.
	 */
	@JsonProperty(BEOOK_MODEL)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public void setBeookModel(BookModelDto beookModel) {
		this.beookModel = beookModel;
	}

	/**
	 * Set the 'topicModel' field.
	 *
	 * @param topicModel
	 */
	public TopicStatementDto withTopicModel(TopicModelDto topicModel) {
		this.topicModel = topicModel;
		return this;
	}

	/**
	 * Get the 'topicModel' field.
	 *
	 * @return value of the 'topicModel' field.
	 */
	@Nonnull
	@JsonProperty(TOPIC_MODEL)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public TopicModelDto getTopicModel() {
		return topicModel;
	}

	/**
	 * Set the 'topicModel' field.
	 *
	 * @param topicModel value for the 'topicModel' field.
	 */
	@JsonProperty(TOPIC_MODEL)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public void setTopicModel(TopicModelDto topicModel) {
		this.topicModel = topicModel;
	}

	/**
	 * Set the 'topicResult' field.
	 *
	 * @param topicResult
	 */
	public TopicStatementDto withTopicResult(TopicResultDto topicResult) {
		this.topicResult = topicResult;
		return this;
	}

	/**
	 * Get the 'topicResult' field.
	 *
	 * @return value of the 'topicResult' field.
	 */
	@Nullable
	@JsonProperty(TOPIC_RESULT)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public TopicResultDto getTopicResult() {
		return topicResult;
	}

	/**
	 * Set the 'topicResult' field.
	 *
	 * @param topicResult value for the 'topicResult' field.
	 */
	@JsonProperty(TOPIC_RESULT)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setTopicResult(TopicResultDto topicResult) {
		this.topicResult = topicResult;
	}

	/**
	 * Set the 'appInformation' field.
	 *
	 * @param appInformation
	 */
	public TopicStatementDto withAppInformation(PlatformInformationDto appInformation) {
		this.appInformation = appInformation;
		return this;
	}

	/**
	 * Get the 'appInformation' field.
	 *
	 * @return value of the 'appInformation' field.
	 */
	@Nonnull
	@JsonProperty(APP_INFORMATION)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public PlatformInformationDto getAppInformation() {
		return appInformation;
	}

	/**
	 * Set the 'appInformation' field.
	 *
	 * @param appInformation value for the 'appInformation' field.
	 */
	@JsonProperty(APP_INFORMATION)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public void setAppInformation(PlatformInformationDto appInformation) {
		this.appInformation = appInformation;
	}

	// Equality needs the exact same runtime class, so a subclass instance never equals a base
	// instance even when all fields match.
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		TopicStatementDto topicStatementDTO1 = (TopicStatementDto) o;
		// All six fields are compared, and this must stay in step with hashCode. Adding a field to
		// one without the other breaks hash-based collections.
		return Objects.equals(dtoId, topicStatementDTO1.dtoId) &&
			Objects.equals(verbModel, topicStatementDTO1.verbModel) &&
			Objects.equals(beookModel, topicStatementDTO1.beookModel) &&
			Objects.equals(topicModel, topicStatementDTO1.topicModel) &&
			Objects.equals(topicResult, topicStatementDTO1.topicResult) &&
			Objects.equals(appInformation, topicStatementDTO1.appInformation);
	}

	@Override
	public int hashCode() {
		return Objects.hash(dtoId, verbModel, beookModel, topicModel, topicResult, appInformation);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The label printed here differs from the class name and is used only in log text.
		sb.append("class TopicStatementDTO1 {\n");
		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    verbModel: ").append(toIndentedString(verbModel)).append("\n");
		sb.append("    beookModel: ").append(toIndentedString(beookModel)).append("\n");
		sb.append("    topicModel: ").append(toIndentedString(topicModel)).append("\n");
		sb.append("    topicResult: ").append(toIndentedString(topicResult)).append("\n");
		sb.append("    appInformation: ").append(toIndentedString(appInformation)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces (except the first line).
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
