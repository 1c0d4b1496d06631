package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * global_response is always written, even as null. form_statement_detail follows the mapper's
 * default inclusion.
 */
@JsonPropertyOrder({
		StatementFormResponse.GLOBAL_RESPONSE,
		StatementFormResponse.FORM_STATEMENT_DETAIL
})
public class StatementFormResponse {

	public static final String GLOBAL_RESPONSE = "global_response";
	private GlobalResultResponse globalResponse;
	public static final String FORM_STATEMENT_DETAIL = "form_statement_detail";
	private FormStatementDetail formStatementDetail;

	/**
	 * Set the 'globalResponse' field.
	 *
	 * @param globalResponse
	 */
	public StatementFormResponse withGlobalResponse(GlobalResultResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}

	/**
	 * Get the 'globalResponse' field.
	 *
	 * @return value of the 'globalResponse' field.
	 */
	@Nonnull
	@JsonProperty(GLOBAL_RESPONSE)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public GlobalResultResponse getGlobalResponse() {
		// @Nonnull is not enforced here. The field is null until a caller sets it.
		return globalResponse;
	}

	/**
	 * Set the 'globalResponse' field.
	 *
	 * @param globalResponse value for the 'globalResponse' field.
	 */
	@JsonProperty(GLOBAL_RESPONSE)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public void setGlobalResponse(GlobalResultResponse globalResponse) {
		this.globalResponse = globalResponse;
	}

	/**
	 * Set the 'formStatementDetail' field.
	 *
	 * @param formStatementDetail
	 */
	public StatementFormResponse withFormStatementDetail(FormStatementDetail formStatementDetail) {
		this.formStatementDetail = formStatementDetail;
		return this;
	}

	/**
	 * Get the 'formStatementDetail' field.
	 *
	 * @return value of the 'formStatementDetail' field.
	 */
	@Nullable
	@JsonProperty(FORM_STATEMENT_DETAIL)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public FormStatementDetail getFormStatementDetail() {
		// This may be null, for example when only a global result is returned.
		return formStatementDetail;
	}

	/**
	 * Set the 'formStatementDetail' field.
	 *
	 * @param formStatementDetail value for the 'formStatementDetail' field.
	 */
	@JsonProperty(FORM_STATEMENT_DETAIL)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setFormStatementDetail(FormStatementDetail formStatementDetail) {
		this.formStatementDetail = formStatementDetail;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		StatementFormResponse statementFormResponseDTO1 = (StatementFormResponse) o;
		// Both fields take part in equality, and hashCode uses the same pair. Update the two
		// together.
		return Objects.equals(globalResponse, statementFormResponseDTO1.globalResponse) &&
			Objects.equals(formStatementDetail, statementFormResponseDTO1.formStatementDetail);
	}

	@Override
	public int hashCode() {
		return Objects.hash(globalResponse, formStatementDetail);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class StatementFormResponse1 {\n");
		sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
		sb.append("    formStatementDetail: ").append(toIndentedString(formStatementDetail)).append("\n");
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
