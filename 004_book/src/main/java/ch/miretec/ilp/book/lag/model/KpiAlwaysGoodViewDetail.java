package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * The detail of an always good view: the detailed result, the request parameters and the computed KPI.
 */

@JsonPropertyOrder({
		// The order of these keys fixes the order of the fields in the serialized JSON.
		KpiAlwaysGoodViewDetail.detailResultResponseKey,
		KpiAlwaysGoodViewDetail.kpiGetDtoKey,
		KpiAlwaysGoodViewDetail.kpiViewDtoKey
})
public class KpiAlwaysGoodViewDetail   {
	
	// Wire name of the field; the getter and setter both refer to this constant, so renaming it
	// changes the JSON contract in both directions.
	public static final String detailResultResponseKey = "detail_result_response";
	private DetailResultResponse detailResultResponse;

	public static final String kpiGetDtoKey = "kpi_get_dto";
	private KpiGetDto kpiGetDto;

	public static final String kpiViewDtoKey = "kpi_view_dto";
	private KpiViewDto kpiViewDto;

	
	/**
	 * The detailed response compoenent.
	 * @param detailResultResponse
	 * @return
	 */
	public KpiAlwaysGoodViewDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
		// Stores the reference as given, so a later change to the passed object shows through this
		// detail.
		this.detailResultResponse = detailResultResponse;
		return this;
	}

	/**
	 * The detailed response compoenent.
	 * @return detailResultResponse
	 */
	@Nullable
	@JsonProperty(detailResultResponseKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public DetailResultResponse getDetailResultResponse() {
		return detailResultResponse;
	}

	// Setter used by Jackson when reading JSON; a missing key leaves the field null.
	@JsonProperty(detailResultResponseKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
	}

	public KpiAlwaysGoodViewDetail withKpiGetDto(KpiGetDto kpiGetDto) {
		this.kpiGetDto = kpiGetDto;
		return this;
	}

	/**
	 * The parameters used for the requested KPI.
	 * @return kpiGetDto
	 */
	@Nullable
	@JsonProperty(kpiGetDtoKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public KpiGetDto getKpiGetDto() {
		return kpiGetDto;
	}

	@JsonProperty(kpiGetDtoKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public void setKpiGetDto(KpiGetDto kpiGetDto) {
		this.kpiGetDto = kpiGetDto;
	}

	public KpiAlwaysGoodViewDetail withKpiViewDto(KpiViewDto kpiViewDto) {
		this.kpiViewDto = kpiViewDto;
		return this;
	}

	/**
	 * The KPI computed.
	 * @return kpiViewDto
	 */
	@Nullable
	@JsonProperty(kpiViewDtoKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public KpiViewDto getKpiViewDto() {
		return kpiViewDto;
	}

	@JsonProperty(kpiViewDtoKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public void setKpiViewDto(KpiViewDto kpiViewDto) {
		this.kpiViewDto = kpiViewDto;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		KpiAlwaysGoodViewDetail kPIAlwaysGoodViewDetail = (KpiAlwaysGoodViewDetail) o;
		// Equality compares all three parts by value; two details with all parts null are equal.
		return Objects.equals(this.detailResultResponse, kPIAlwaysGoodViewDetail.detailResultResponse) &&
				Objects.equals(this.kpiGetDto, kPIAlwaysGoodViewDetail.kpiGetDto) &&
				Objects.equals(this.kpiViewDto, kPIAlwaysGoodViewDetail.kpiViewDto);
	}

	@Override
	public int hashCode() {
		// Hash uses the same fields as equals, keeping the two consistent for use in sets and map
		// keys.
		return Objects.hash(detailResultResponse, kpiGetDto, kpiViewDto);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The label printed here differs from the class name, so log searches must use this text.
		sb.append("class KPIAlwaysGoodViewDetail1 {\n");
		sb.append("    detailResultResponse: ").append(formatValue(detailResultResponse)).append("\n");
		sb.append("    kpiGetDto: ").append(formatValue(kpiGetDto)).append("\n");
		sb.append("    kpiViewDto: ").append(formatValue(kpiViewDto)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	* Format the given value to a string.
	*
	* @param value the possible null value or object
	* @return the string representation of the value with line feeds
	* 					followed with indent or {@code "null"} if null
	*/
	private String formatValue(Object value) {
		if(value == null) {
			return "null";
		}
		// Nested values are indented by four spaces on each new line so multi-line children stay
		// aligned under their field name.
		return value.toString().replace("\n", "\n    ");
	}

}
