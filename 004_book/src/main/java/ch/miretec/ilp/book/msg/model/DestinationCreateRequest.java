package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * List of the create destinations request.
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationCreateRequest {
	@SerializedName("destination_create_dtos")
	private List<DestinationCreateDto> destinationCreateDtos = new ArrayList<DestinationCreateDto>();

	public DestinationCreateRequest destinationCreateDtos(
			List<DestinationCreateDto> destinationCreateDtos) {
		this.destinationCreateDtos = destinationCreateDtos;
		return this;
	}

	public DestinationCreateRequest addDestinationCreateDtosItem(
			DestinationCreateDto destinationCreateDtosItem) {
		this.destinationCreateDtos.add(destinationCreateDtosItem);
		return this;
	}

	/**
	 * Get destinationCreateDtos
	 * 
	 * @return destinationCreateDtos
	 **/
	@ApiModelProperty(required = true, value = "")

	public List<DestinationCreateDto> getDestinationCreateDtos() {
		return destinationCreateDtos;
	}

	public void setDestinationCreateDtos(
			List<DestinationCreateDto> destinationCreateDtos) {
		this.destinationCreateDtos = destinationCreateDtos;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DestinationCreateRequest destinationCreateRequest1 = (DestinationCreateRequest) o;
		return Objects.equals(this.destinationCreateDtos, destinationCreateRequest1.destinationCreateDtos);
	}

	@Override
	public int hashCode() {
		return Objects.hash(destinationCreateDtos);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class DestinationCreateRequest1 {\n");

		sb.append("    destinationCreateDtos: ").append(toIndentedString(destinationCreateDtos)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}
}
