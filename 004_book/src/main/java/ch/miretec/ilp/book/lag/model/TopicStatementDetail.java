package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * All three members are nullable with USE_DEFAULTS, so whether null members appear in JSON depends
 * on the mapper's configuration.
 */
@JsonPropertyOrder({
		TopicStatementDetail.DETAIL_RESULT_RESPONSE,
		TopicStatementDetail.TOPIC_STATEMENT_DTO,
		TopicStatementDetail.INSERTED_RECORD
})
public class TopicStatementDetail {

	public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
	private DetailResultResponse detailResultResponse;
	public static final String TOPIC_STATEMENT_DTO = "topic_statement_dto";
	private TopicStatementDto topicStatementDto;
	public static final String INSERTED_RECORD = "inserted_record";
	// Typed as Object, so the JSON type of this value is whatever the assigned object serialises
	// to.
	private Object insertedRecord;

	/**
	 * Set the 'detailResultResponse' field.
	 *
	 * @param detailResultResponse
	 */
	public TopicStatementDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}

	/**
	 * Get the 'detailResultResponse' field.
	 *
	 * @return value of the 'detailResultResponse' field.
	 */
	@Nullable
	@JsonProperty(DETAIL_RESULT_RESPONSE)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public DetailResultResponse getDetailResultResponse() {
		return detailResultResponse;
	}

	/**
	 * Set the 'detailResultResponse' field.
	 *
	 * @param detailResultResponse value for the 'detailResultResponse' field.
	 */
	@JsonProperty(DETAIL_RESULT_RESPONSE)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
	}

	/**
	 * Set the 'topicStatementDto' field.
	 *
	 * @param topicStatementDto
	 */
	public TopicStatementDetail withTopicStatementDto(TopicStatementDto topicStatementDto) {
		this.topicStatementDto = topicStatementDto;
		return this;
	}

	/**
	 * Get the 'topicStatementDto' field.
	 *
	 * @return value of the 'topicStatementDto' field.
	 */
	@Nullable
	@JsonProperty(TOPIC_STATEMENT_DTO)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public TopicStatementDto getTopicStatementDto() {
		return topicStatementDto;
	}

	/**
	 * Set the 'topicStatementDto' field.
	 *
	 * @param topicStatementDto value for the 'topicStatementDto' field.
	 */
	@JsonProperty(TOPIC_STATEMENT_DTO)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setTopicStatementDto(TopicStatementDto topicStatementDto) {
		this.topicStatementDto = topicStatementDto;
	}

	/**
	 * Set the 'insertedRecord' field.
	 *
	 * @param insertedRecord
	 */
	public TopicStatementDetail withInsertedRecord(Object insertedRecord) {
		this.insertedRecord = insertedRecord;
		return this;
	}

	/**
	 * Get the 'insertedRecord' field.
	 *
	 * @return value of the 'insertedRecord' field.
	 */
	@Nullable
	@JsonProperty(INSERTED_RECORD)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public Object getInsertedRecord() {
		return insertedRecord;
	}

	/**
	 * Set the 'insertedRecord' field.
	 *
	 * @param insertedRecord value for the 'insertedRecord' field.
	 */
	@JsonProperty(INSERTED_RECORD)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setInsertedRecord(Object insertedRecord) {
		this.insertedRecord = insertedRecord;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		TopicStatementDetail topicStatementDetail1 = (TopicStatementDetail) o;
		// insertedRecord takes part in equality, so two details are equal only if their record
		// objects are equal by their own rules.
		return Objects.equals(detailResultResponse, topicStatementDetail1.detailResultResponse) &&
			Objects.equals(topicStatementDto, topicStatementDetail1.topicStatementDto) &&
			Objects.equals(insertedRecord, topicStatementDetail1.insertedRecord);
	}

	@Override
	public int hashCode() {
		return Objects.hash(detailResultResponse, topicStatementDto, insertedRecord);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TopicStatementDetail1 {\n");
		sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
		sb.append("    topicStatementDto: ").append(toIndentedString(topicStatementDto)).append("\n");
		sb.append("    insertedRecord: ").append(toIndentedString(insertedRecord)).append("\n");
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
