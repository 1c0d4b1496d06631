package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Result of user create request where we have the global result, and detail
 * about each user created or not
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class UserCreateResponse {
	@SerializedName("global_response")
	private GlobalResultResponse globalResponse = null;

	@SerializedName("user_create_details")
	private List<UserCreateDetail> userCreateDetails = null;

	public UserCreateResponse globalResponse(GlobalResultResponse globalResponse) {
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

	public UserCreateResponse userCreateDetails(List<UserCreateDetail> userCreateDetails) {
		this.userCreateDetails = userCreateDetails;
		return this;
	}

	public UserCreateResponse addUserCreateDetailsItem(UserCreateDetail userCreateDetailsItem) {
		if (this.userCreateDetails == null) {
			this.userCreateDetails = new ArrayList<UserCreateDetail>();
		}
		this.userCreateDetails.add(userCreateDetailsItem);
		return this;
	}

	/**
	 * Get userCreateDetails
	 * 
	 * @return userCreateDetails
	 **/
	@ApiModelProperty(value = "")

	public List<UserCreateDetail> getUserCreateDetails() {
		return userCreateDetails;
	}

	public void setUserCreateDetails(List<UserCreateDetail> userCreateDetails) {
		this.userCreateDetails = userCreateDetails;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		UserCreateResponse userCreateResponse1 = (UserCreateResponse) o;
		return Objects.equals(this.globalResponse, userCreateResponse1.globalResponse)
				&& Objects.equals(this.userCreateDetails, userCreateResponse1.userCreateDetails);
	}

	@Override
	public int hashCode() {
		return Objects.hash(globalResponse, userCreateDetails);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class UserCreateResponse1 {\n");

		sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
		sb.append("    userCreateDetails: ").append(toIndentedString(userCreateDetails)).append("\n");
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
