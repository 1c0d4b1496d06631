package ch.miretec.ilp.book.msg.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.IOException;
import java.util.Objects;

/**
 * Request object to create a new destination.
 */
@ApiModel(description = "Request object to create a new destination.")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationCreateDto {
	/**
	 * Gets or Sets destType
	 */
	@JsonAdapter(DestType.DestTypeAdapter.class)
	public enum DestType {
		QUEUE("QUEUE"), TOPIC("TOPIC");

		private String value;

		DestType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return String.valueOf(value);
		}

		public static DestType fromValue(String text) {
			for (DestType b : DestType.values()) {
				if (String.valueOf(b.value).equals(text)) {
					return b;
				}
			}
			return null;
		}
		
		public static class DestTypeAdapter extends TypeAdapter<DestType> {
	        @Override
	        public void write(final JsonWriter jsonWriter, final DestType enumeration) throws IOException {
	            jsonWriter.value(enumeration.getValue());
	        }

	        @Override
	        public DestType read(final JsonReader jsonReader) throws IOException {
	        	String value  = String.valueOf(jsonReader.nextString());
	            return DestType.fromValue(value);
	        }
	    }
	}

	/**
	 * Gets or Sets joinPolicy
	 */
	@JsonAdapter(JoinPolicy.JoinPolicyAdapter.class)
	public enum JoinPolicy {
		PUBLIC("PUBLIC"), PRIVATE("PRIVATE"), PROPERTY("PROPERTY");

		private String value;

		JoinPolicy(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return String.valueOf(value);
		}

		public static JoinPolicy fromValue(String text) {
			for (JoinPolicy b : JoinPolicy.values()) {
				if (String.valueOf(b.value).equals(text)) {
					return b;
				}
			}
			return null;
		}

		public static class JoinPolicyAdapter extends TypeAdapter<JoinPolicy> {
	        @Override
	        public void write(final JsonWriter jsonWriter, final JoinPolicy enumeration) throws IOException {
	        	
	            jsonWriter.value(enumeration.getValue());
	        }

	        @Override
	        public JoinPolicy read(final JsonReader jsonReader) throws IOException {
	        	String value  = String.valueOf(jsonReader.nextString());
	            return JoinPolicy.fromValue(value);
	        }
	    }
	}

	@SerializedName("dto_id")
	private String dtoId = null;

	@SerializedName("owner_identity")
	private IdentityDTO ownerIdentity = null;

	@SerializedName("domain")
	private String domain = null;

	@SerializedName("alias")
	private String alias = null;

	@SerializedName("join_policy")
	private JoinPolicy joinPolicy = null;

	@SerializedName("dest_type")
	private DestType destType = null;

	@SerializedName("title")
	private String title = null;

	@SerializedName("name")
	private String name = null;

	@SerializedName("receive_interval")
	private Integer receiveInterval = null;

	@SerializedName("send_interval")
	private Integer sendInterval = null;

	public DestinationCreateDto dtoId(String dtoId) {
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

	public DestinationCreateDto ownerIdentity(IdentityDTO ownerIdentity) {
		this.ownerIdentity = ownerIdentity;
		return this;
	}

	/**
	 * The owner of the destination. Must be a registered subject.
	 * 
	 * @return ownerIdentity
	 **/
	@ApiModelProperty(required = true, value = "The owner of the destination. Must be a registered subject.")

	public IdentityDTO getOwnerIdentity() {
		return ownerIdentity;
	}

	public void setOwnerIdentity(IdentityDTO ownerIdentity) {
		this.ownerIdentity = ownerIdentity;
	}

	public DestinationCreateDto domain(String domain) {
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

	public DestinationCreateDto alias(String alias) {
		this.alias = alias;
		return this;
	}

	/**
	 * An alias is used to discover a destination UID without knowing its owner. If
	 * not provided, it will be generated by the broker.
	 * 
	 * @return alias
	 **/
	@ApiModelProperty(value = "An alias is used to discover a destination UID without knowing its owner. If not provided, it will be generated by the broker.")

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public DestinationCreateDto joinPolicy(JoinPolicy joinPolicy) {
		this.joinPolicy = joinPolicy;
		return this;
	}

	/**
	 * Defines what happens when a user wants to join the destination. PUBLIC = the
	 * user is accepted automatically PRIVATE = the owner must allow/deny every join
	 * request PROPERTY = a join request is automatically allowed/denied according
	 * to a property set on the user (not yet implemented)
	 * 
	 * @return joinPolicy
	 **/
	@ApiModelProperty(required = true, value = "Defines what happens when a user wants to join the destination.  "
			+ " PUBLIC = the user is accepted automatically  "
			+ " PRIVATE = the owner must allow/deny every join request  "
			+ " PROPERTY = a join request is automatically allowed/denied according to a property set on the user (not yet implemented) ")

	public JoinPolicy getJoinPolicy() {
		return joinPolicy;
	}

	public void setJoinPolicy(JoinPolicy joinPolicy) {
		this.joinPolicy = joinPolicy;
	}

	public DestinationCreateDto destType(DestType destType) {
		this.destType = destType;
		return this;
	}

	/**
	 * The type of the destination. QUEUE = only the owner can read messages,
	 * allowed users can write only TOPIC = other users can join the destination
	 * (according to &#39;join_policy&#39;) and can be able to read, write or
	 * read-write messages
	 * 
	 * @return destType
	 **/
	@ApiModelProperty(required = true, value = "The type of the destination.  "
			+ " QUEUE = only the owner can read messages, allowed users can write only  "
			+ " TOPIC = other users can join the destination (according to 'join_policy') and can be able to read, write or read-write messages ")

	public DestType getDestType() {
		return destType;
	}

	public void setDestType(DestType destType) {
		this.destType = destType;
	}

	public DestinationCreateDto title(String title) {
		this.title = title;
		return this;
	}

	/**
	 * A title which describes the destination.
	 * 
	 * @return title
	 **/
	@ApiModelProperty(example = "My public queue", required = true, value = "A title which describes the destination.")

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public DestinationCreateDto name(String name) {
		this.name = name;
		return this;
	}

	/**
	 * A name which can be used to discover a destination. A user cannot own 2
	 * destinations with the same name.
	 * 
	 * @return name
	 **/
	@ApiModelProperty(example = "public", required = true, value = "A name which can be used to discover a destination. A user cannot own 2 destinations with the same name.")

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DestinationCreateDto receiveInterval(Integer receiveInterval) {
		this.receiveInterval = receiveInterval;
		return this;
	}

	/**
	 * Defines how many seconds a user (including the owner) has to wait between 2
	 * receive requests.
	 * 
	 * @return receiveInterval
	 **/
	@ApiModelProperty(required = true, value = "Defines how many seconds a user (including the owner) has to wait between 2 receive requests.")

	public Integer getReceiveInterval() {
		return receiveInterval;
	}

	public void setReceiveInterval(Integer receiveInterval) {
		this.receiveInterval = receiveInterval;
	}

	public DestinationCreateDto sendInterval(Integer sendInterval) {
		this.sendInterval = sendInterval;
		return this;
	}

	/**
	 * Defines how many seconds a user (including the owner) has to wait between 2
	 * send requests.
	 * 
	 * @return sendInterval
	 **/
	@ApiModelProperty(required = true, value = "Defines how many seconds a user (including the owner) has to wait between 2 send requests.")

	public Integer getSendInterval() {
		return sendInterval;
	}

	public void setSendInterval(Integer sendInterval) {
		this.sendInterval = sendInterval;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DestinationCreateDto destinationCreateDTO1 = (DestinationCreateDto) o;
		return Objects.equals(this.dtoId, destinationCreateDTO1.dtoId)
				&& Objects.equals(this.ownerIdentity, destinationCreateDTO1.ownerIdentity)
				&& Objects.equals(this.domain, destinationCreateDTO1.domain)
				&& Objects.equals(this.alias, destinationCreateDTO1.alias)
				&& Objects.equals(this.joinPolicy, destinationCreateDTO1.joinPolicy)
				&& Objects.equals(this.destType, destinationCreateDTO1.destType)
				&& Objects.equals(this.title, destinationCreateDTO1.title)
				&& Objects.equals(this.name, destinationCreateDTO1.name)
				&& Objects.equals(this.receiveInterval, destinationCreateDTO1.receiveInterval)
				&& Objects.equals(this.sendInterval, destinationCreateDTO1.sendInterval);
	}

	@Override
	public int hashCode() {
		return Objects.hash(dtoId, ownerIdentity, domain, alias, joinPolicy, destType, title, name, receiveInterval,
				sendInterval);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class DestinationCreateDTO1 {\n");

		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    ownerIdentity: ").append(toIndentedString(ownerIdentity)).append("\n");
		sb.append("    domain: ").append(toIndentedString(domain)).append("\n");
		sb.append("    alias: ").append(toIndentedString(alias)).append("\n");
		sb.append("    joinPolicy: ").append(toIndentedString(joinPolicy)).append("\n");
		sb.append("    destType: ").append(toIndentedString(destType)).append("\n");
		sb.append("    title: ").append(toIndentedString(title)).append("\n");
		sb.append("    name: ").append(toIndentedString(name)).append("\n");
		sb.append("    receiveInterval: ").append(toIndentedString(receiveInterval)).append("\n");
		sb.append("    sendInterval: ").append(toIndentedString(sendInterval)).append("\n");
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
