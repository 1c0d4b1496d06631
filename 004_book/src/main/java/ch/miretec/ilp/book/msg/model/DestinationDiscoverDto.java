package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Request object to retrieve info about a destination. One of the properties
 * must be set. If multiple properties are set, only one of them will be used.
 * 
 */
@ApiModel(description = "Request object to retrieve info about a destination. One of the properties must be set. If multiple properties are set, only one of them will be used. ")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationDiscoverDto {
	@SerializedName("dto_id")
	private String dtoId = null;

	@SerializedName("domain_and_alias")
	private DestinationDomainAndAlias domainAndAlias = null;

	@SerializedName("owner_and_name")
	private DestinationOwnerAndName ownerAndName = null;

	@SerializedName("uid")
	private DestinationUid uid = null;

	public DestinationDiscoverDto dtoId(String dtoId) {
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

	public DestinationDiscoverDto domainAndAlias(DestinationDomainAndAlias domainAndAlias) {
		this.domainAndAlias = domainAndAlias;
		return this;
	}

	/**
	 * Get domainAndAlias
	 * 
	 * @return domainAndAlias
	 **/
	@ApiModelProperty(value = "")

	public DestinationDomainAndAlias getDomainAndAlias() {
		return domainAndAlias;
	}

	public void setDomainAndAlias(DestinationDomainAndAlias domainAndAlias) {
		this.domainAndAlias = domainAndAlias;
	}

	public DestinationDiscoverDto ownerAndName(DestinationOwnerAndName ownerAndName) {
		this.ownerAndName = ownerAndName;
		return this;
	}

	/**
	 * Get ownerAndName
	 * 
	 * @return ownerAndName
	 **/
	@ApiModelProperty(value = "")

	public DestinationOwnerAndName getOwnerAndName() {
		return ownerAndName;
	}

	public void setOwnerAndName(DestinationOwnerAndName ownerAndName) {
		this.ownerAndName = ownerAndName;
	}

	public DestinationDiscoverDto uid(DestinationUid uid) {
		this.uid = uid;
		return this;
	}

	/**
	 * Get uid
	 * 
	 * @return uid
	 **/
	@ApiModelProperty(value = "")

	public DestinationUid getUid() {
		return uid;
	}

	public void setUid(DestinationUid uid) {
		this.uid = uid;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DestinationDiscoverDto destinationDiscoverDTO1 = (DestinationDiscoverDto) o;
		return Objects.equals(this.dtoId, destinationDiscoverDTO1.dtoId)
				&& Objects.equals(this.domainAndAlias, destinationDiscoverDTO1.domainAndAlias)
				&& Objects.equals(this.ownerAndName, destinationDiscoverDTO1.ownerAndName)
				&& Objects.equals(this.uid, destinationDiscoverDTO1.uid);
	}

	@Override
	public int hashCode() {
		return Objects.hash(dtoId, domainAndAlias, ownerAndName, uid);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class DestinationDiscoverDTO1 {\n");

		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    domainAndAlias: ").append(toIndentedString(domainAndAlias)).append("\n");
		sb.append("    ownerAndName: ").append(toIndentedString(ownerAndName)).append("\n");
		sb.append("    uid: ").append(toIndentedString(uid)).append("\n");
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
