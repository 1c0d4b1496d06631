package ch.miretec.ilp.book.etesting.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2024-11-11T13:24:00.299+01:00")
public class ETestingRatingResponse {
	@SerializedName("global_response") private GlobalResultResponse globalResponse = null;

	@SerializedName("etesting_rating_details") private List<ETestingRatingDetail> etestingRatingDetails = new ArrayList<>();

	public ETestingRatingResponse globalResponse(GlobalResultResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}

	/**
	 * Get globalResponse
	 *
	 * @return globalResponse
	 **/
	@ApiModelProperty(required = true, value = "")
	public GlobalResultResponse getGlobalResponse() {
		return globalResponse;
	}

	public void setGlobalResponse(GlobalResultResponse globalResponse) {
		this.globalResponse = globalResponse;
	}

	public ETestingRatingResponse etestingRatingDetails(List<ETestingRatingDetail> etestingRatingDetails) {
		this.etestingRatingDetails = etestingRatingDetails;
		return this;
	}

	public ETestingRatingResponse addEtestingRatingDetail(ETestingRatingDetail etestingRatingDetail) {
		this.etestingRatingDetails.add(etestingRatingDetail);
		return this;
	}

	/**
	 * Get etestingRatingDetails
	 *
	 * @return etestingRatingDetails
	 **/
	@ApiModelProperty(required = true, value = "")
	public List<ETestingRatingDetail> getEtestingRatingDetails() {
		return etestingRatingDetails;
	}

	public void setEtestingRatingDetails(List<ETestingRatingDetail> etestingRatingDetails) {
		this.etestingRatingDetails = etestingRatingDetails;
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
		ETestingRatingResponse other = (ETestingRatingResponse) o;
		if (Objects.equals(this.globalResponse, other.globalResponse)
		    && Objects.equals(this.etestingRatingDetails, other.etestingRatingDetails)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(globalResponse, etestingRatingDetails);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ETestingRatingResponse1 {\n");

		sb.append("    globalResponse: ")
		  .append(toIndentedString(globalResponse))
		  .append("\n");
		sb.append("    etestingRatingDetails: ")
		  .append(toIndentedString(etestingRatingDetails))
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
