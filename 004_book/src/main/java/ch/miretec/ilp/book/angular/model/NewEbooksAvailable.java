package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * NewEbooksAvailable
 * 
 */
@JsonPropertyOrder(NewEbooksAvailable.COUNT)
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class NewEbooksAvailable {
	public static final String COUNT = "count";
	@JsonProperty(NewEbooksAvailable.COUNT)
	private Integer count;

	public NewEbooksAvailable withCount(Integer count) {
		this.count = count;
		return this;
	}

	/**
	 * Get count
	 * 
	 * @return count
	 **/
	@JsonProperty(NewEbooksAvailable.COUNT)

	@ApiModelProperty(example = "10", value = "")
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (this.getClass() != o.getClass())) {
			return false;
		}
		NewEbooksAvailable other = (NewEbooksAvailable) o;
		if (Objects.equals(this.count, other.count)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.count);
	}

	@Override
	public String toString() {

		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBEbookActionsDTO1NewEbooks {\n");

		builder.append("    count: ").append(this.toIndentedString(this.count)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	/**
	Convert the given object to string with each line indented by 4 spaces
	(except the first line).
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
