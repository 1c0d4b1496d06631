package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Holds one optional form statement under the key form_statement_dto. Its inclusion when null
 * follows the mapper's defaults.
 */
@JsonPropertyOrder({
		StatementFormRequest.FORM_STATEMENT_DTO
})
public class StatementFormRequest {

	public static final String FORM_STATEMENT_DTO = "form_statement_dto";
	private FormStatement formStatementDto;

	/**
	 * Set the 'formStatementDto' field.
	 *
	 * @param formStatementDto
	 */
	public StatementFormRequest withFormStatementDto(FormStatement formStatementDto) {
		this.formStatementDto = formStatementDto;
		return this;
	}

	/**
	 * Get the 'formStatementDto' field.
	 *
	 * @return value of the 'formStatementDto' field.
	 */
	@Nullable
	@JsonProperty(FORM_STATEMENT_DTO)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public FormStatement getFormStatementDto() {
		// This returns null when the incoming JSON lacked form_statement_dto, and callers must
		// check for that.
		return formStatementDto;
	}

	/**
	 * Set the 'formStatementDto' field.
	 *
	 * @param formStatementDto value for the 'formStatementDto' field.
	 */
	@JsonProperty(FORM_STATEMENT_DTO)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setFormStatementDto(FormStatement formStatementDto) {
		this.formStatementDto = formStatementDto;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		StatementFormRequest statementFormRequestDTO1 = (StatementFormRequest) o;
		// Equality delegates entirely to FormStatement.equals.
		return Objects.equals(formStatementDto, statementFormRequestDTO1.formStatementDto);
	}

	@Override
	public int hashCode() {
		return Objects.hash(formStatementDto);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class StatementFormRequest1 {\n");
		sb.append("    formStatementDto: ").append(toIndentedString(formStatementDto)).append("\n");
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
