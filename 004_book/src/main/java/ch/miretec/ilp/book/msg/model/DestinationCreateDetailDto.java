package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Response object which contains details about new created destination.
 */
@ApiModel(description = "Response object which contains details about new created destination.")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationCreateDetailDto {
	@SerializedName("dto_id")
	private String dtoId = null;

	@SerializedName("destination_uid")
	private String destinationUid = null;

	@SerializedName("domain")
	private String domain = null;

	@SerializedName("alias")
	private String alias = null;

	public DestinationCreateDetailDto dtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}

	/**
	 * DTO identifier to correlate.
	 * 
	 * @return dtoId
	 **/
	@ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate.")

	public String getDtoId() {
		return dtoId;
	}

	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	public DestinationCreateDetailDto destinationUid(String destinationUid) {
		this.destinationUid = destinationUid;
		return this;
	}

	/**
	 * The destination identifier needed to send/receive messages to/from the
	 * destination.
	 * 
	 * @return destinationUid
	 **/
	@ApiModelProperty(required = true, value = "The destination identifier needed to send/receive messages to/from the destination.")

	public String getDestinationUid() {
		return destinationUid;
	}

	public void setDestinationUid(String destinationUid) {
		this.destinationUid = destinationUid;
	}

	public DestinationCreateDetailDto domain(String domain) {
		this.domain = domain;
		return this;
	}

	/**
	 * This works as a namespace for a destination alias. An alias is unique within
	 * the same domain.
	 * 
	 * @return domain
	 **/
	@ApiModelProperty(required = true, value = "This works as a namespace for a destination alias. An alias is unique within the same domain.")

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public DestinationCreateDetailDto alias(String alias) {
		this.alias = alias;
		return this;
	}

	/**
	 * Can be used to discover the destination UID. Mostly used to share a
	 * destination with other users.
	 * 
	 * @return alias
	 **/
	@ApiModelProperty(required = true, value = "Can be used to discover the destination UID. Mostly used to share a destination with other users.")

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DestinationCreateDetailDto destinationCreateDetailDTO1 = (DestinationCreateDetailDto) o;
		return Objects.equals(this.dtoId, destinationCreateDetailDTO1.dtoId)
				&& Objects.equals(this.destinationUid, destinationCreateDetailDTO1.destinationUid)
				&& Objects.equals(this.domain, destinationCreateDetailDTO1.domain)
				&& Objects.equals(this.alias, destinationCreateDetailDTO1.alias);
	}

	@Override
	public int hashCode() {
		return Objects.hash(dtoId, destinationUid, domain, alias);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class DestinationCreateDetailDTO1 {\n");

		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    destinationUid: ").append(toIndentedString(destinationUid)).append("\n");
		sb.append("    domain: ").append(toIndentedString(domain)).append("\n");
		sb.append("    alias: ").append(toIndentedString(alias)).append("\n");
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
