package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * EbookUpdatesAvailable
 * 
 */
@JsonPropertyOrder(EbookUpdatesAvailable.COUNT)
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class EbookUpdatesAvailable {
	public static final String COUNT = "count";
	@JsonProperty(EbookUpdatesAvailable.COUNT)
	private Integer count;

	public EbookUpdatesAvailable withCount(Integer count) {
		this.count = count;
		return this;
	}

	/**
	 * Get count
	 * 
	 * @return count
	 **/
	@JsonProperty(EbookUpdatesAvailable.COUNT)

	@ApiModelProperty(example = "2", value = "")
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
		EbookUpdatesAvailable other = (EbookUpdatesAvailable) o;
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
		builder.append("class ICBEbookActionsDTO1AvailableUpdates {\n");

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
