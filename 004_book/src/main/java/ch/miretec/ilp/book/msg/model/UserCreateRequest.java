package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * List of the create users request
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class UserCreateRequest {
	@SerializedName("user_create_dtos")
	private List<UserCreateDTO> userCreateDtos = new ArrayList<UserCreateDTO>();

	public UserCreateRequest userCreateDtos(List<UserCreateDTO> userCreateDtos) {
		this.userCreateDtos = userCreateDtos;
		return this;
	}

	public UserCreateRequest addUserCreateDtosItem(UserCreateDTO userCreateDtosItem) {
		this.userCreateDtos.add(userCreateDtosItem);
		return this;
	}

	/**
	 * Get userCreateDtos
	 * 
	 * @return userCreateDtos
	 **/
	@ApiModelProperty(required = true, value = "")

	public List<UserCreateDTO> getUserCreateDtos() {
		return userCreateDtos;
	}

	public void setUserCreateDtos(List<UserCreateDTO> userCreateDtos) {
		this.userCreateDtos = userCreateDtos;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		UserCreateRequest userCreateRequest1 = (UserCreateRequest) o;
		return Objects.equals(this.userCreateDtos, userCreateRequest1.userCreateDtos);
	}

	@Override
	public int hashCode() {
		return Objects.hash(userCreateDtos);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class UserCreateRequest1 {\n");

		sb.append("    userCreateDtos: ").append(toIndentedString(userCreateDtos)).append("\n");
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
