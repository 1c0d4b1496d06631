package ch.miretec.ilp.book.etesting.model;

import ch.miretec.ilp.book.ves.lms.model.DetailResultResponse;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(description = "")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2024-11-11T13:24:00.299+01:00")
public class ETestingRatingDetail {
	@SerializedName("detail_result_response") private DetailResultResponse detailResultResponse = null;

	@SerializedName("etesting_rating_dto") private ETestingRatingDTO etestingRatingDto = null;

	public ETestingRatingDetail detailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}

	/**
	 * Get detailResultResponse
	 *
	 * @return detailResultResponse
	 **/
	@ApiModelProperty(required = true, value = "")
	public DetailResultResponse getDetailResultResponse() {
		return detailResultResponse;
	}

	public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
	}

	public ETestingRatingDetail etestingRatingDto(ETestingRatingDTO etestingRatingDto) {
		this.etestingRatingDto = etestingRatingDto;
		return this;
	}

	/**
	 * Get etestingRatingDto
	 *
	 * @return etestingRatingDto
	 **/
	@ApiModelProperty(required = true, value = "")
	public ETestingRatingDTO getEtestingRatingDto() {
		return etestingRatingDto;
	}

	public void setEtestingRatingDto(ETestingRatingDTO etestingRatingDto) {
		this.etestingRatingDto = etestingRatingDto;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null
		    || getClass() != o.getClass()) {
			return false;
		}
		ETestingRatingDetail other = (ETestingRatingDetail) o;
		if (Objects.equals(this.detailResultResponse, other.detailResultResponse)
		    && Objects.equals(this.etestingRatingDto, other.etestingRatingDto)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(detailResultResponse, etestingRatingDto);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ETestingRatingDetail1 {\n");

		sb.append("    detailResultResponse: ")
		  .append(toIndentedString(detailResultResponse))
		  .append("\n");
		sb.append("    etestingRatingDto: ")
		  .append(toIndentedString(etestingRatingDto))
		  .append("\n");
		sb.append("}");
		return sb.toString();
	}

	private String toIndentedString(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}
}
