package ch.miretec.ilp.book.msg.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.annotations.ApiModelProperty;

import java.io.IOException;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationMember {
	/**
	 * Defines what a member can do.   READ = the member can only read
	 * messages   WRITE = the member can only write messages   READWRITE =
	 * the member can read and write messages This property is always 'WRITE'
	 * when the destination is of type 'QUEUE'.
	 */
	@JsonAdapter(Permission.PermissionAdapter.class)
	public enum Permission {
		READ("READ"),

		WRITE("WRITE"),

		READWRITE("READWRITE");

		private String value;

		Permission(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return String.valueOf(value);
		}

		public static Permission fromValue(String input) {
			for (Permission b : Permission.values()) {
				if (String.valueOf(b.value).equals(input)) {
					return b;
				}
			}
			return null;
		}

		public static class PermissionAdapter extends
				TypeAdapter<Permission> {
			@Override
			public void write(final JsonWriter jsonWriter,
					final Permission enumeration) throws IOException {

				jsonWriter.value(enumeration.getValue());
			}

			@Override
			public Permission read(JsonReader jsonReader)
					throws IOException {

				String value = String.valueOf(jsonReader.nextString());
				return Permission.fromValue(String.valueOf(value));
			}
		}
	}

	@SerializedName("permissions")
	private Permission permissions = null;

	/**
	 * Whether the member's state is pending (join sent - not yet accepted),
	 * allowed or banned
	 */
	@JsonAdapter(State2.StateAdapter.class)
	public enum State2 {
		PENDING("PENDING"),

		ALLOWED("ALLOWED"),

		BANNED("BANNED");

		private String value;

		State2(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return String.valueOf(value);
		}

		public static State2 fromValue(String input) {
			for (State2 b : State2.values()) {
				if (String.valueOf(b.value).equals(input)) {
					return b;
				}
			}
			return null;
		}

		public static class StateAdapter extends TypeAdapter<State2> {
			@Override
			public void write(final JsonWriter jsonWriter,
					final State2 enumeration) throws IOException {

				jsonWriter.value(enumeration.getValue());
			}

			@Override
			public State2 read(JsonReader jsonReader)
					throws IOException {

				String value = String.valueOf(jsonReader.nextString());
				return State2.fromValue(String.valueOf(value));
			}
		}
	}

	@SerializedName("state")
	private State2 state = null;

	@SerializedName("ia_subject")
	private String iaSubject = null;

	public DestinationMember withIaSubject(String iaSubject) {
		this.iaSubject = iaSubject;
		return this;
	}

	/**
	 * The IA subject of the destination member.
	 *
	 * @return iaSubject
	 **/
	@ApiModelProperty(required = true, value = "The IA subject of the destination member.")
	public String getIaSubject() {
		return iaSubject;
	}

	public void setIaSubject(String iaSubject) {
		this.iaSubject = iaSubject;
	}

	public DestinationMember withState(State2 state) {
		this.state = state;
		return this;
	}

	/**
	 * Whether the member's state is pending (join sent - not yet accepted),
	 * allowed or banned
	 *
	 * @return state
	 **/
	@ApiModelProperty(required = true, value = "Whether the member's state is pending (join sent - not yet accepted), allowed or banned")
	public State2 getState() {
		return state;
	}

	public void setState(State2 state) {
		this.state = state;
	}

	public DestinationMember withPermissions(Permission permissions) {
		this.permissions = permissions;
		return this;
	}

	/**
	 * Defines what a member can do.   READ = the member can only read
	 * messages   WRITE = the member can only write messages   READWRITE =
	 * the member can read and write messages This property is always 'WRITE'
	 * when the destination is of type 'QUEUE'.
	 *
	 * @return permissions
	 **/
	@ApiModelProperty(required = true, value = "Defines what a member can do.   READ = the member can only read messages   WRITE = the member can only write messages   READWRITE = the member can read and write messages This property is always 'WRITE' when the destination is of type 'QUEUE'. ")
	public Permission getPermissions() {
		return permissions;
	}

	public void setPermissions(Permission permissions) {
		this.permissions = permissions;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DestinationMember _destinationMembersDetailDTO1Members = (DestinationMember) o;
		return Objects.equals(
				this.iaSubject,
				_destinationMembersDetailDTO1Members.iaSubject)
				&& Objects.equals(this.state,
						_destinationMembersDetailDTO1Members.state)
				&& Objects
						.equals(this.permissions,
								_destinationMembersDetailDTO1Members.permissions);
	}

	@Override
	public int hashCode() {
		return Objects.hash(iaSubject, state, permissions);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class DestinationMembersDetailDTO1Members {\n");

		sb.append("    iaSubject: ").append(toIndentedString(iaSubject))
				.append("\n");
		sb.append("    state: ").append(toIndentedString(state)).append("\n");
		sb.append("    permissions: ").append(toIndentedString(permissions))
				.append("\n");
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
