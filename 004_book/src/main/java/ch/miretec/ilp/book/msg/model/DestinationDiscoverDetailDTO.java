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

@ApiModel(description = "Response object which contains info about a destination.")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationDiscoverDetailDTO {
    /**
     * Destination type.
     */
    @JsonAdapter(DestinationType.DestinationTypeAdapter.class)
    public enum DestinationType {
        QUEUE("QUEUE"), TOPIC("TOPIC");

        private String value;

        DestinationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        public static class DestinationTypeAdapter extends TypeAdapter<DestinationType> {
            @Override
            public void write(JsonWriter jsonWriter, DestinationType enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public DestinationType read(JsonReader jsonReader) throws IOException {
                Object value = jsonReader.nextString();
                return DestinationType.fromValue(String.valueOf(value));
            }
        }

        public static DestinationType fromValue(String value) {
            for (DestinationType b : DestinationType.values()) {
                if (String.valueOf(b.value).equals(value)) {
                    return b;
                }
            }
            return null;
        }
    }

    @SerializedName("dto_id")
    private String dtoId = null;

    @SerializedName("discovered")
    private Boolean discovered = null;

    @SerializedName("uid")
    private String uid = null;

    @SerializedName("dest_name")
    private String destName = null;

    @SerializedName("title")
    private String title = null;

    @SerializedName("owner_ia_subject")
    private String ownerIaSubject = null;

    /**
     * Join policy.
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

        public static class JoinPolicyAdapter extends TypeAdapter<JoinPolicy> {
            @Override
            public void write(JsonWriter jsonWriter, JoinPolicy enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public JoinPolicy read(JsonReader jsonReader) throws IOException {
                Object value = jsonReader.nextString();
                return JoinPolicy.fromValue(String.valueOf(value));
            }
        }

        public static JoinPolicy fromValue(String value) {
            for (JoinPolicy b : JoinPolicy.values()) {
                if (String.valueOf(b.value).equals(value)) {
                    return b;
                }
            }
            return null;
        }
    }

    @SerializedName("join_policy")
    private JoinPolicy joinPolicy = null;

    @SerializedName("dest_type")
    private DestinationType destType = null;

    @SerializedName("domain")
    private String domain = null;

    @SerializedName("alias")
    private String alias = null;

    @SerializedName("receive_interval")
    private Integer receiveInterval = null;

    @SerializedName("send_interval")
    private Integer sendInterval = null;

    public DestinationDiscoverDetailDTO dtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }

    /**
     * DTO identifier to correlate.
     * @return dtoId
     **/
    @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate.")
    public String getDtoId() {
        return dtoId;
    }

    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }

    public DestinationDiscoverDetailDTO discovered(Boolean discovered) {
        this.discovered = discovered;
        return this;
    }

    /**
     * Whether the destination has been discovered (true) or not (false).
     * @return discovered
     **/
    @ApiModelProperty(required = true, value = "Whether the destination has been discovered (true) or not (false).")
    public Boolean getDiscovered() {
        return discovered;
    }

    public void setDiscovered(Boolean discovered) {
        this.discovered = discovered;
    }

    public DestinationDiscoverDetailDTO uid(String uid) {
        this.uid = uid;
        return this;
    }

    /**
     * Destination identifier.
     * @return uid
     **/
    @ApiModelProperty(required = true, value = "Destination identifier.")
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public DestinationDiscoverDetailDTO destName(String destName) {
        this.destName = destName;
        return this;
    }

    /**
     * Destination name.
     * @return destName
     **/
    @ApiModelProperty(required = true, value = "Destination name.")
    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public DestinationDiscoverDetailDTO title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Destination title.
     * @return title
     **/
    @ApiModelProperty(required = true, value = "Destination title.")
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DestinationDiscoverDetailDTO ownerIaSubject(String ownerIaSubject) {
        this.ownerIaSubject = ownerIaSubject;
        return this;
    }

    /**
     * The IA subject of the destination owner.
     * @return ownerIaSubject
     **/
    @ApiModelProperty(required = true, value = "The IA subject of the destination owner.")
    public String getOwnerIaSubject() {
        return ownerIaSubject;
    }

    public void setOwnerIaSubject(String ownerIaSubject) {
        this.ownerIaSubject = ownerIaSubject;
    }

    public DestinationDiscoverDetailDTO joinPolicy(JoinPolicy joinPolicy) {
        this.joinPolicy = joinPolicy;
        return this;
    }

    /**
     * Destination join policy.
     * @return joinPolicy
     **/
    @ApiModelProperty(required = true, value = "Destination join policy.")
    public JoinPolicy getJoinPolicy() {
        return joinPolicy;
    }

    public void setJoinPolicy(JoinPolicy joinPolicy) {
        this.joinPolicy = joinPolicy;
    }

    public DestinationDiscoverDetailDTO destType(DestinationType destType) {
        this.destType = destType;
        return this;
    }

    /**
     * Destination type.
     * @return destType
     **/
    @ApiModelProperty(required = true, value = "Destination type.")
    public DestinationType getDestType() {
        return destType;
    }

    public void setDestType(DestinationType destType) {
        this.destType = destType;
    }

    public DestinationDiscoverDetailDTO domain(String domain) {
        this.domain = domain;
        return this;
    }

    /**
     * Destination domain.
     * @return domain
     **/
    @ApiModelProperty(required = true, value = "Destination domain.")
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public DestinationDiscoverDetailDTO alias(String alias) {
        this.alias = alias;
        return this;
    }

    /**
     * Destination alias.
     * @return alias
     **/
    @ApiModelProperty(required = true, value = "Destination alias.")
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public DestinationDiscoverDetailDTO receiveInterval(Integer receiveInterval) {
        this.receiveInterval = receiveInterval;
        return this;
    }

    /**
     * Defines how many seconds a user (including the owner) has to wait between 2 receive requests.
     * @return receiveInterval
     **/
    @ApiModelProperty(required = true, value = "Defines how many seconds a user (including the owner) has to wait between 2 receive requests.")
    public Integer getReceiveInterval() {
        return receiveInterval;
    }

    public void setReceiveInterval(Integer receiveInterval) {
        this.receiveInterval = receiveInterval;
    }

    public DestinationDiscoverDetailDTO sendInterval(Integer sendInterval) {
        this.sendInterval = sendInterval;
        return this;
    }

    /**
     * Defines how many seconds a user (including the owner) has to wait between 2 send requests.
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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DestinationDiscoverDetailDTO destinationDiscoverDetailDTO1 = (DestinationDiscoverDetailDTO) o;
        return Objects.equals(this.dtoId, destinationDiscoverDetailDTO1.dtoId) &&
                Objects.equals(this.discovered, destinationDiscoverDetailDTO1.discovered) &&
                Objects.equals(this.uid, destinationDiscoverDetailDTO1.uid) &&
                Objects.equals(this.destName, destinationDiscoverDetailDTO1.destName) &&
                Objects.equals(this.title, destinationDiscoverDetailDTO1.title) &&
                Objects.equals(this.ownerIaSubject, destinationDiscoverDetailDTO1.ownerIaSubject) &&
                Objects.equals(this.joinPolicy, destinationDiscoverDetailDTO1.joinPolicy) &&
                Objects.equals(this.destType, destinationDiscoverDetailDTO1.destType) &&
                Objects.equals(this.domain, destinationDiscoverDetailDTO1.domain) &&
                Objects.equals(this.alias, destinationDiscoverDetailDTO1.alias) &&
                Objects.equals(this.receiveInterval, destinationDiscoverDetailDTO1.receiveInterval) &&
                Objects.equals(this.sendInterval, destinationDiscoverDetailDTO1.sendInterval);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dtoId, discovered, uid, destName, title, ownerIaSubject, joinPolicy, destType, domain, alias, receiveInterval, sendInterval);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class DestinationDiscoverDetailDTO1 {\n");

        sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
        sb.append("    discovered: ").append(toIndentedString(discovered)).append("\n");
        sb.append("    uid: ").append(toIndentedString(uid)).append("\n");
        sb.append("    destName: ").append(toIndentedString(destName)).append("\n");
        sb.append("    title: ").append(toIndentedString(title)).append("\n");
        sb.append("    ownerIaSubject: ").append(toIndentedString(ownerIaSubject)).append("\n");
        sb.append("    joinPolicy: ").append(toIndentedString(joinPolicy)).append("\n");
        sb.append("    destType: ").append(toIndentedString(destType)).append("\n");
        sb.append("    domain: ").append(toIndentedString(domain)).append("\n");
        sb.append("    alias: ").append(toIndentedString(alias)).append("\n");
        sb.append("    receiveInterval: ").append(toIndentedString(receiveInterval)).append("\n");
        sb.append("    sendInterval: ").append(toIndentedString(sendInterval)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
