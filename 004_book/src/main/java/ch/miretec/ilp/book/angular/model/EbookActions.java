package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;

/**
 * EbookActions
 * 
 */
@JsonPropertyOrder({ EbookActions.AVAILABLE_UPDATES, EbookActions.NEW_EBOOKS })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class EbookActions {
	public static final String AVAILABLE_UPDATES = "available_updates";
	@JsonProperty(EbookActions.AVAILABLE_UPDATES)
	private EbookUpdatesAvailable availableUpdates;

	public static final String NEW_EBOOKS = "new_ebooks";
	@JsonProperty(EbookActions.NEW_EBOOKS)
	private NewEbooksAvailable newEbooks;

	public EbookActions withAvailableUpdates(EbookUpdatesAvailable availableUpdates) {
		this.availableUpdates = availableUpdates;
		return this;
	}

	/**
	 * Get availableUpdates
	 * 
	 * @return availableUpdates
	 **/
	@JsonProperty(EbookActions.AVAILABLE_UPDATES)

	@ApiModelProperty(value = "")
	@Valid
	public EbookUpdatesAvailable getAvailableUpdates() {
		return availableUpdates;
	}

	public void setAvailableUpdates(EbookUpdatesAvailable availableUpdates) {
		this.availableUpdates = availableUpdates;
	}

	public EbookActions withNewEbooks(NewEbooksAvailable newEbooks) {
		this.newEbooks = newEbooks;
		return this;
	}

	/**
	 * Get newEbooks
	 * 
	 * @return newEbooks
	 **/
	@JsonProperty(EbookActions.NEW_EBOOKS)

	@ApiModelProperty(value = "")
	@Valid
	public NewEbooksAvailable getNewEbooks() {
		return newEbooks;
	}

	public void setNewEbooks(NewEbooksAvailable newEbooks) {
		this.newEbooks = newEbooks;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (this.getClass() != o.getClass())) {
			return false;
		}
		EbookActions other = (EbookActions) o;
		if (Objects.equals(this.availableUpdates, other.availableUpdates)
				&& Objects.equals(this.newEbooks, other.newEbooks)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.availableUpdates, this.newEbooks);
	}

	@Override
	public String toString() {

		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBEbookActionsDTO1 {\n");

		builder.append("    availableUpdates: ").append(this.toIndentedString(this.availableUpdates)).append("\n");
		builder.append("    newEbooks: ").append(this.toIndentedString(this.newEbooks)).append("\n");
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
