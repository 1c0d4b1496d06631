package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * A request of an always good metric, based on {@link KpiGetDto}
 */

@JsonPropertyOrder({
		KpiAlwaysGoodViewRequest.kpiAlwaysGoodViewGetDtoKey
})
public class KpiAlwaysGoodViewRequest   {
	
	// Wire name of the only field; this request wraps a single KpiGetDto under this key.
	public static final String kpiAlwaysGoodViewGetDtoKey = "kpi_always_good_view_get_dto";
	private KpiGetDto kpiAlwaysGoodViewGetDto;

	
	/**
	 * The KPIGetDTO.
	 * @param kpiAlwaysGoodViewGetDto
	 * @return
	 */
	public KpiAlwaysGoodViewRequest withKpiAlwaysGoodViewGetDto(KpiGetDto kpiAlwaysGoodViewGetDto) {
		// Stores the reference as given, with no copy, so later changes to the passed object are
		// visible here.
		this.kpiAlwaysGoodViewGetDto = kpiAlwaysGoodViewGetDto;
		return this;
	}

	/**
	 * The KPIGetDTO.
	 * @return kpiAlwaysGoodViewGetDto
	 */
	@Nullable
	@JsonProperty(kpiAlwaysGoodViewGetDtoKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public KpiGetDto getKpiAlwaysGoodViewGetDto() {
		return kpiAlwaysGoodViewGetDto;
	}

	// Jackson writes through this setter; an absent key leaves the value null, which the getter
	// allows.
	@JsonProperty(kpiAlwaysGoodViewGetDtoKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public void setKpiAlwaysGoodViewGetDto(KpiGetDto kpiAlwaysGoodViewGetDto) {
		this.kpiAlwaysGoodViewGetDto = kpiAlwaysGoodViewGetDto;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		KpiAlwaysGoodViewRequest kPIAlwaysGoodViewRequest = (KpiAlwaysGoodViewRequest) o;
		// Equality depends only on the wrapped get DTO, so it inherits that class's equality
		// rules.
		return Objects.equals(this.kpiAlwaysGoodViewGetDto, kPIAlwaysGoodViewRequest.kpiAlwaysGoodViewGetDto);
	}

	@Override
	public int hashCode() {
		return Objects.hash(kpiAlwaysGoodViewGetDto);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The printed label is not the class name.
		sb.append("class KPIAlwaysGoodViewRequest1 {\n");
		sb.append("    kpiAlwaysGoodViewGetDto: ").append(formatValue(kpiAlwaysGoodViewGetDto)).append("\n");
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
		// Each line break in the nested text is followed by four spaces, so nested objects print
		// indented.
		return value.toString().replace("\n", "\n    ");
	}

}
