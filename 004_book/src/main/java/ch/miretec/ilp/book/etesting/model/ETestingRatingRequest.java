package ch.miretec.ilp.book.etesting.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2024-11-11T13:24:00.299+01:00")
public class ETestingRatingRequest {
	@SerializedName("etesting_rating_dtos") private List<ETestingRatingDTO> etestingRatingDtos = new ArrayList<>();

	public ETestingRatingRequest etestingRatingDtos(List<ETestingRatingDTO> etestingRatingDtos) {
		this.etestingRatingDtos = etestingRatingDtos;
		return this;
	}

	public ETestingRatingRequest addEtestingRatingDto(ETestingRatingDTO etestingRatingDto) {
		this.etestingRatingDtos.add(etestingRatingDto);
		return this;
	}

	/**
	 * Get etestingRatingDtos
	 *
	 * @return etestingRatingDtos
	 **/
	@ApiModelProperty(required = true, value = "")
	public List<ETestingRatingDTO> getEtestingRatingDtos() {
		return etestingRatingDtos;
	}

	public void setEtestingRatingDtos(List<ETestingRatingDTO> etestingRatingDtos) {
		this.etestingRatingDtos = etestingRatingDtos;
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
		ETestingRatingRequest other = (ETestingRatingRequest) o;
		return Objects.equals(this.etestingRatingDtos, other.etestingRatingDtos);
	}

	@Override
	public int hashCode() {
		return Objects.hash(etestingRatingDtos);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ETestingRatingRequest1 {\n");

		sb.append("    etestingRatingDtos: ")
		  .append(toIndentedString(etestingRatingDtos))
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
