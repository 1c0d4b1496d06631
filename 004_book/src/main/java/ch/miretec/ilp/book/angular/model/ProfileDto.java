package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * User profile properties.
 **/
@JsonPropertyOrder({
        ProfileDto.SUBJECT_PROPERTY,
        ProfileDto.FIRSTNAME_PROPERTY,
        ProfileDto.LASTNAME_PROPERTY,
        ProfileDto.EMAIL_PROPERTY,
        ProfileDto.PROFILE_NAME_PROPERTY,
        ProfileDto.INITIALS_PROPERTY,
        ProfileDto.PROFILE_REFERENCE_PROPERTY,
        ProfileDto.ASSET_STAGE_PROPERTY,
        ProfileDto.COLOR_INDEX_PROPERTY,
        ProfileDto.BACKGROUND_IMAGE_URL_PROPERTY,
        ProfileDto.AGENT_IMAGE_URL_PROPERTY,
        ProfileDto.USE_CLOUD_PROPERTY,
        ProfileDto.STAY_LOGGED_IN_PROPERTY,
        ProfileDto.PROVIDERS_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class ProfileDto {

    public static final String SUBJECT_PROPERTY = "subject";
    @JsonProperty(SUBJECT_PROPERTY)
    private String subject;

    public static final String FIRSTNAME_PROPERTY = "firstname";
    @JsonProperty(FIRSTNAME_PROPERTY)
    private String firstname;

    public static final String LASTNAME_PROPERTY = "lastname";
    @JsonProperty(LASTNAME_PROPERTY)
    private String lastname;

    public static final String EMAIL_PROPERTY = "email";
    @JsonProperty(EMAIL_PROPERTY)
    private String email;

    public static final String PROFILE_NAME_PROPERTY = "profile_name";
    @JsonProperty(PROFILE_NAME_PROPERTY)
    private String profileName;

    public static final String INITIALS_PROPERTY = "initials";
    @JsonProperty(INITIALS_PROPERTY)
    private String initials;

    public static final String PROFILE_REFERENCE_PROPERTY = "profile_reference";
    @JsonProperty(PROFILE_REFERENCE_PROPERTY)
    private String profileReference;

    public static final String ASSET_STAGE_PROPERTY = "asset_stage";
    @JsonProperty(ASSET_STAGE_PROPERTY)
    private AssetStage assetStage;

    public static final String COLOR_INDEX_PROPERTY = "color_index";
    @JsonProperty(COLOR_INDEX_PROPERTY)
    private String colorIndex;

    public static final String BACKGROUND_IMAGE_URL_PROPERTY = "background_image_url";
    @JsonProperty(BACKGROUND_IMAGE_URL_PROPERTY)
    private String backgroundImageUrl;

    public static final String AGENT_IMAGE_URL_PROPERTY = "agent_image_url";
    @JsonProperty(AGENT_IMAGE_URL_PROPERTY)
    private String agentImageUrl;

    public static final String USE_CLOUD_PROPERTY = "use_cloud";
    @JsonProperty(USE_CLOUD_PROPERTY)
    private Boolean useCloud;

    public static final String STAY_LOGGED_IN_PROPERTY = "stay_logged_in";
    @JsonProperty(STAY_LOGGED_IN_PROPERTY)
    private Boolean stayLoggedIn;

    public static final String PROVIDERS_PROPERTY = "providers";
    @JsonProperty(PROVIDERS_PROPERTY)
    private List<String> providers = null;


    public ProfileDto() {
    }

    public ProfileDto withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    /**
     * Beook IDP user identifier
     *
     * @return subject
     **/
    @ApiModelProperty(example = "da82bb45-97b6-490a-99c1-935074c56810", value = "beook idp user identifier")
    @JsonProperty(SUBJECT_PROPERTY)
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public ProfileDto withFirstname(String firstname) {
        this.firstname = firstname;
        return this;
    }

    /**
     * (deprecated) firstname set on profile creation
     *
     * @return firstname
     **/
    @ApiModelProperty(example = "mighty", value = "(deprecated) firstname set on profile creation")
    @JsonProperty(FIRSTNAME_PROPERTY)
    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public ProfileDto withLastname(String lastname) {
        this.lastname = lastname;
        return this;
    }

    /**
     * (deprecated) lastname set on profile creation
     *
     * @return lastname
     **/
    @ApiModelProperty(example = "midget", value = "(deprecated) lastname set on profile creation")
    @JsonProperty(LASTNAME_PROPERTY)
    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public ProfileDto withEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * (deprecated) email set on profile creation
     *
     * @return email
     **/
    @ApiModelProperty(example = "user@mail.example", value = "(deprecated) email set on profile creation")
    @JsonProperty(EMAIL_PROPERTY)
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ProfileDto withProfileName(String profileName) {
        this.profileName = profileName;
        return this;
    }

    /**
     * arbitrary profile name
     *
     * @return profileName
     **/
    @ApiModelProperty(example = "Profile QS", value = "arbitrary profile name")
    @JsonProperty(PROFILE_NAME_PROPERTY)
    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public ProfileDto withInitials(String initials) {
        this.initials = initials;
        return this;
    }

    /**
     * initials of first and lastname
     *
     * @return initials
     **/
    @ApiModelProperty(example = "HM", value = "initials of first and lastname")
    @JsonProperty(INITIALS_PROPERTY)
    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public ProfileDto withProfileReference(String profileReference) {
        this.profileReference = profileReference;
        return this;
    }

    /**
     * uuid for identification in cloud bucket
     *
     * @return profileReference
     **/
    @ApiModelProperty(example = "d18924cc-8c1f-46f3-938c-bf489a5fec2f", value = "uuid for identification in cloud bucket")
    @JsonProperty(PROFILE_REFERENCE_PROPERTY)
    public String getProfileReference() {
        return profileReference;
    }

    public void setProfileReference(String profileReference) {
        this.profileReference = profileReference;
    }

    public ProfileDto withAssetStage(AssetStage assetStage) {
        this.assetStage = assetStage;
        return this;
    }

    /**
     * Get assetStage
     *
     * @return assetStage
     **/
    @ApiModelProperty()
    @JsonProperty(ASSET_STAGE_PROPERTY)
    public AssetStage getAssetStage() {
        return assetStage;
    }

    public void setAssetStage(AssetStage assetStage) {
        this.assetStage = assetStage;
    }

    public ProfileDto withColorIndex(String colorIndex) {
        this.colorIndex = colorIndex;
        return this;
    }

    /**
     * colour of profile chosen at profile creation (hex colour value without \#-symbol)
     *
     * @return colorIndex
     **/
    @ApiModelProperty(example = "7d7d7d", value = "colour of profile chosen at profile creation (hex colour value without \\#-symbol)")
    @JsonProperty(COLOR_INDEX_PROPERTY)
    public String getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(String colorIndex) {
        this.colorIndex = colorIndex;
    }

    public ProfileDto withBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
        return this;
    }

    /**
     * filepath to profile background-image
     *
     * @return backgroundImageUrl
     **/
    @ApiModelProperty(value = "filepath to profile background-image")
    @JsonProperty(BACKGROUND_IMAGE_URL_PROPERTY)
    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public ProfileDto withAgentImageUrl(String agentImageUrl) {
        this.agentImageUrl = agentImageUrl;
        return this;
    }

    /**
     * filepath to agent image
     *
     * @return agentImageUrl
     **/
    @ApiModelProperty(value = "filepath to agent image")
    @JsonProperty(AGENT_IMAGE_URL_PROPERTY)
    public String getAgentImageUrl() {
        return agentImageUrl;
    }

    public void setAgentImageUrl(String agentImageUrl) {
        this.agentImageUrl = agentImageUrl;
    }

    public ProfileDto withUseCloud(Boolean useCloud) {
        this.useCloud = useCloud;
        return this;
    }

    /**
     * defines if profile uses cloud
     *
     * @return useCloud
     **/
    @ApiModelProperty(example = "true", value = "defines if profile uses cloud")
    @JsonProperty(USE_CLOUD_PROPERTY)
    public Boolean getUseCloud() {
        return useCloud;
    }

    public void setUseCloud(Boolean useCloud) {
        this.useCloud = useCloud;
    }

    public ProfileDto withStayLoggedIn(Boolean stayLoggedIn) {
        this.stayLoggedIn = stayLoggedIn;
        return this;
    }

    /**
     * indicator if user prefers to stay logged in with this profile
     *
     * @return stayLoggedIn
     **/
    @ApiModelProperty(example = "true", value = "indicator if user prefers to stay logged in with this profile")
    @JsonProperty(STAY_LOGGED_IN_PROPERTY)
    public Boolean getStayLoggedIn() {
        return stayLoggedIn;
    }

    public void setStayLoggedIn(Boolean stayLoggedIn) {
        this.stayLoggedIn = stayLoggedIn;
    }

    public ProfileDto withProviders(List<String> providers) {
        this.providers = providers;
        return this;
    }

    public ProfileDto addProvider(String provider) {
        if (this.providers == null) {
            this.providers = new ArrayList<String>();
        }
        this.providers.add(provider);
        return this;
    }

    /**
     * Get providers
     *
     * @return providers
     **/
    @ApiModelProperty()
    @JsonProperty(PROVIDERS_PROPERTY)
    public List<String> getProviders() {
        return providers;
    }

    public void setProviders(List<String> providers) {
        this.providers = providers;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProfileDto ICBProfileDTO = (ProfileDto) o;
        return Objects.equals(this.subject, ICBProfileDTO.subject) &&
                Objects.equals(this.firstname, ICBProfileDTO.firstname) &&
                Objects.equals(this.lastname, ICBProfileDTO.lastname) &&
                Objects.equals(this.email, ICBProfileDTO.email) &&
                Objects.equals(this.profileName, ICBProfileDTO.profileName) &&
                Objects.equals(this.initials, ICBProfileDTO.initials) &&
                Objects.equals(this.profileReference, ICBProfileDTO.profileReference) &&
                Objects.equals(this.assetStage, ICBProfileDTO.assetStage) &&
                Objects.equals(this.colorIndex, ICBProfileDTO.colorIndex) &&
                Objects.equals(this.backgroundImageUrl, ICBProfileDTO.backgroundImageUrl) &&
                Objects.equals(this.agentImageUrl, ICBProfileDTO.agentImageUrl) &&
                Objects.equals(this.useCloud, ICBProfileDTO.useCloud) &&
                Objects.equals(this.stayLoggedIn, ICBProfileDTO.stayLoggedIn) &&
                Objects.equals(this.providers, ICBProfileDTO.providers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(subject, firstname, lastname, email, profileName, initials, profileReference, assetStage, colorIndex, backgroundImageUrl, agentImageUrl, useCloud, stayLoggedIn, providers);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ICBProfileDTO1 {\n");

        sb.append("    subject: ").append(toIndentedString(subject)).append("\n");
        sb.append("    firstname: ").append(toIndentedString(firstname)).append("\n");
        sb.append("    lastname: ").append(toIndentedString(lastname)).append("\n");
        sb.append("    email: ").append(toIndentedString(email)).append("\n");
        sb.append("    profileName: ").append(toIndentedString(profileName)).append("\n");
        sb.append("    initials: ").append(toIndentedString(initials)).append("\n");
        sb.append("    profileReference: ").append(toIndentedString(profileReference)).append("\n");
        sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
        sb.append("    colorIndex: ").append(toIndentedString(colorIndex)).append("\n");
        sb.append("    backgroundImageUrl: ").append(toIndentedString(backgroundImageUrl)).append("\n");
        sb.append("    agentImageUrl: ").append(toIndentedString(agentImageUrl)).append("\n");
        sb.append("    useCloud: ").append(toIndentedString(useCloud)).append("\n");
        sb.append("    stayLoggedIn: ").append(toIndentedString(stayLoggedIn)).append("\n");
        sb.append("    providers: ").append(toIndentedString(providers)).append("\n");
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

    /**
     * Gets or Sets assetStage
     */
    public enum AssetStage {
        DEV("dev"),

        QS("qs"),

        PROD("prod");

        private String value;

        AssetStage(String value) {
            this.value = value;
        }

        @JsonValue
        @Override
        public String toString() {
            return String.valueOf(value);
        }

        @JsonCreator
        public static AssetStage fromValue(String text) {
            for (AssetStage b : AssetStage.values()) {
                if (b.value.equals(text)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + text + "'");
        }
    }
}
