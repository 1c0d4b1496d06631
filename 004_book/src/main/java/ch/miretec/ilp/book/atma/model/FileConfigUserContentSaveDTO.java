/*
 * Gson-mapped description of one file configuration to save: its reference and version; where and
 * how it is stored (stage, type, relative path, size, MIME type, storage identifier); how access
 * to it is checked and for how long; and an optional title, JSON metadata, owner and group. Each
 * of the four nested enums converts its constants to wire strings and back through its own Gson
 * TypeAdapter, and an unrecognised string reads back as null instead of failing. Values are set
 * through chained with* calls or plain setters, and nothing validates them. equals, hashCode and
 * toString each cover all fifteen fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.IOException;
import java.util.Objects;

@Schema(description = "Request object for saving a file configuration on ATMA")
public class FileConfigUserContentSaveDTO {

    /**
     * Optional in the schema; the response detail type carries a whole
     * FileConfigUserContentSaveDTO, so this value can be matched against the one that was sent.
     */
    @SerializedName("dto_id")
    private String dtoId = null;

    /**
     * Kept exactly as given; no format check is done in this class, so any text is accepted and
     * sent.
     */
    @SerializedName("file_reference")
    private String fileReference = null;

    /**
     * Boxed Integer, so an unset version stays null and is distinct from 0.
     */
    @SerializedName("version")
    private Integer version = null;

    /**
     * Read through AssetStageAdapter, so an unknown stage string such as "ASSET_STAGE_TEST"
     * arrives here as null rather than causing a parse error.
     */
    @SerializedName("asset_stage")
    private AssetStage assetStage = null;

    /**
     * With only ASSET_TYPE_UCS defined, this field holds either that constant or null.
     */
    @SerializedName("asset_type")
    private AssetType assetType = null;

    /**
     * The path text is stored verbatim; this class does no normalisation or separator check.
     */
    @SerializedName("relative_file_path")
    private String relativeFilePath = null;

    /**
     * Size in bytes as a 32-bit Integer, so at most 2147483647; a larger JSON number cannot be
     * read into this field.
     */
    @SerializedName("file_size")
    private Integer fileSize = null;

    /**
     * Free text; nothing checks that it has the type/subtype form shown in the example.
     */
    @SerializedName("mime_type")
    private String mimeType = null;

    @SerializedName("file_title")
    private String fileTitle = null;

    /**
     * A plain String, unlike stage and type, so any identifier text is accepted without a lookup.
     */
    @SerializedName("asset_storage_identifier")
    private String assetStorageIdentifier = null;

    /**
     * AccessValidation has only one constant, so any other string read from JSON leaves this field
     * null.
     */
    @SerializedName("access_validation")
    private AccessValidation accessValidation = null;

    @SerializedName("access_duration_preference")
    private AccessDurationPreference accessDurationPreference = null;

    /**
     * A plain String holding JSON text; Gson writes it as a quoted, escaped string value, not as a
     * nested object, so callers must serialise their metadata to text before setting it.
     */
    @SerializedName("meta_data")
    private String metaData = null;

    /**
     * The nested DTOs are held by reference, so changes made to the owner or group object after it
     * is set are seen through this DTO.
     */
    @SerializedName("file_owner_dto")
    private FileOwnerDto fileOwnerDto = null;

    @SerializedName("file_group_dto")
    private FileGroupDto fileGroupDto = null;

    /**
     * Each with* method assigns one field and returns this, so a whole DTO can be built in one
     * chained expression, e.g. new
     * FileConfigUserContentSaveDTO().withFileReference(r).withVersion(2).
     */
    public FileConfigUserContentSaveDTO withDtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }


    @Schema(example = "1o38id", description = "DTO identifier to correlate")
    /**
     * Get dtoId
     * @return dtoId
    **/
    public String getDtoId() {
        return dtoId;
    }


    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }


    public FileConfigUserContentSaveDTO withFileReference(String fileReference) {
        this.fileReference = fileReference;
        return this;
    }


    /**
     * The schema marks this field required, but the getter and setters accept and return null;
     * only the schema documentation carries the requirement.
     */
    @Schema(example = "U4af6-a007-9fe403a2abeb-c2f3fb56-4194", required = true, description = "System wide unique file reference managed by UCS")
    /**
     * Get fileReference
     * @return fileReference.
    **/
    public String getFileReference() {
        return fileReference;
    }


    public void setFileReference(String fileReference) {
        this.fileReference = fileReference;
    }


    public FileConfigUserContentSaveDTO withVersion(Integer version) {
        this.version = version;
        return this;
    }


    @Schema(example = "2", required = true, description = "unique version of file")
    /**
     * Get version
     * @return version
    **/
    public Integer getVersion() {
        return version;
    }


    public void setVersion(Integer version) {
        this.version = version;
    }


    public FileConfigUserContentSaveDTO withAssetStage(AssetStage assetStage) {
        this.assetStage = assetStage;
        return this;
    }


    /**
     * The example and the allowed list name wire strings, which differ from the Java constants:
     * "ASSET_STAGE_PROD" corresponds to AssetStage.PROD.
     */
    @Schema(example = "ASSET_STAGE_PROD", required = true, description = "One of: [ASSET_STAGE_DEV, ASSET_STAGE_QS, ASSET_STAGE_PROD]")
    /**
     * Get assetStage
     * @return assetStage.
    **/
    public AssetStage getAssetStage() {
        return assetStage;
    }


    public void setAssetStage(AssetStage assetStage) {
        this.assetStage = assetStage;
    }


    public FileConfigUserContentSaveDTO withAssetType(AssetType assetType) {
        this.assetType = assetType;
        return this;
    }


    @Schema(example = "ASSET_TYPE_UCS", required = true, description = "maintainer of asset. for this dto only ucs is allowed")
    /**
     * Get assetType
     * @return assetType.
    **/
    public AssetType getAssetType() {
        return assetType;
    }


    public void setAssetType(AssetType assetType) {
        this.assetType = assetType;
    }


    public FileConfigUserContentSaveDTO withRelativeFilePath(String relativeFilePath) {
        this.relativeFilePath = relativeFilePath;
        return this;
    }


    @Schema(example = "/BEOOK/BEO/beook-001-D/issues/BEO00/beook-001-D/excercises/dummy.xpub", required = true, description = "Relative file path of resource")
    /**
     * Get relativeFilePath
     * @return relativeFilePath.
    **/
    public String getRelativeFilePath() {
        return relativeFilePath;
    }


    public void setRelativeFilePath(String relativeFilePath) {
        this.relativeFilePath = relativeFilePath;
    }


    public FileConfigUserContentSaveDTO withFileSize(Integer fileSize) {
        this.fileSize = fileSize;
        return this;
    }


    @Schema(example = "3800", required = true, description = "file size in byte")
    /**
     * Get fileSize
     * @return fileSize.
    **/
    public Integer getFileSize() {
        return fileSize;
    }


    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }


    public FileConfigUserContentSaveDTO withMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }


    @Schema(example = "video/mp4", required = true, description = "The mime type of the file.")
    /**
     * Get mimeType
     * @return mimeType.
    **/
    public String getMimeType() {
        return mimeType;
    }


    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }


    public FileConfigUserContentSaveDTO withFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
        return this;
    }


    @Schema(example = "Video: Geological Shifts of the Rock Layers", description = "Title for file. Provides a nice representation in the media overview in beook.")
    /**
     * Get fileTitle
     * @return fileTitle
    **/
    public String getFileTitle() {
        return fileTitle;
    }


    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }


    public FileConfigUserContentSaveDTO withAssetStorageIdentifier(String assetStorageIdentifier) {
        this.assetStorageIdentifier = assetStorageIdentifier;
        return this;
    }


    @Schema(example = "ASSET_STORAGE_S3_UCS", required = true, description = "System-wide identifier of asset storage")
    /**
     * Get assetStorageIdentifier
     * @return assetStorageIdentifier
    **/
    public String getAssetStorageIdentifier() {
        return assetStorageIdentifier;
    }


    public void setAssetStorageIdentifier(String assetStorageIdentifier) {
        this.assetStorageIdentifier = assetStorageIdentifier;
    }


    public FileConfigUserContentSaveDTO withAccessValidation(AccessValidation accessValidation) {
        this.accessValidation = accessValidation;
        return this;
    }


    @Schema(example = "ACCESS_VALIDATION_OWNERSHIP", required = true, description = "Defines the validation of access to the file. for this dto only group is allowed")
    /**
     * Get accessValidation
     * @return accessValidation.
    **/
    public AccessValidation getAccessValidation() {
        return accessValidation;
    }


    public void setAccessValidation(AccessValidation accessValidation) {
        this.accessValidation = accessValidation;
    }


    public FileConfigUserContentSaveDTO withAccessDurationPreference(AccessDurationPreference accessDurationPreference) {
        this.accessDurationPreference = accessDurationPreference;
        return this;
    }


    /**
     * The listed strings are wire values; in Java they are the constants PERMANENT, ONETIME and
     * LIFETIME.
     */
    @Schema(example = "ACCESS_DURATION_PREFERENCE_LIFETIME", required = true, description = "Defines the duration preference of access to the file. One of: [ACCESS_DURATION_PREFERENCE_PERMANENT, ACCESS_DURATION_PREFERENCE_ONETIME, ACCESS_DURATION_PREFERENCE_LIFETIME]")
    /**
     * Get accessDurationPreference
     * @return accessDurationPreference.
    **/
    public AccessDurationPreference getAccessDurationPreference() {
        return accessDurationPreference;
    }


    public void setAccessDurationPreference(AccessDurationPreference accessDurationPreference) {
        this.accessDurationPreference = accessDurationPreference;
    }


    public FileConfigUserContentSaveDTO withMetaData(String metaData) {
        this.metaData = metaData;
        return this;
    }


    @Schema(example = "{json}", description = "more meta data, kept and stored as json")
    /**
     * Get metaData
     * @return metaData
    **/
    public String getMetaData() {
        return metaData;
    }


    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }


    public FileConfigUserContentSaveDTO withFileOwnerDto(FileOwnerDto fileOwnerDto) {
        this.fileOwnerDto = fileOwnerDto;
        return this;
    }


    @Schema(required = true, description = "")
    /**
     * Get fileOwnerDto
     * @return fileOwnerDto
    **/
    public FileOwnerDto getFileOwnerDto() {
        return fileOwnerDto;
    }


    public void setFileOwnerDto(FileOwnerDto fileOwnerDto) {
        this.fileOwnerDto = fileOwnerDto;
    }


    public FileConfigUserContentSaveDTO withFileGroupDto(FileGroupDto fileGroupDto) {
        this.fileGroupDto = fileGroupDto;
        return this;
    }


    /**
     * Not marked required, unlike the owner DTO, and this class accepts null here.
     */
    @Schema(description = "")
    /**
     * Get fileGroupDto
     * @return fileGroupDto
    **/
    public FileGroupDto getFileGroupDto() {
        return fileGroupDto;
    }


    public void setFileGroupDto(FileGroupDto fileGroupDto) {
        this.fileGroupDto = fileGroupDto;
    }



    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Objects of different classes, subclasses included, never compare equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FileConfigUserContentSaveDTO fileConfigUserContentSaveDTO = (FileConfigUserContentSaveDTO) o;
        // All fifteen fields must match; enum fields compare by identity through Objects.equals,
        // and the nested owner and group DTOs compare through their own equals.
        return Objects.equals(this.dtoId, fileConfigUserContentSaveDTO.dtoId) &&
                Objects.equals(this.fileReference, fileConfigUserContentSaveDTO.fileReference) &&
                Objects.equals(this.version, fileConfigUserContentSaveDTO.version) &&
                Objects.equals(this.assetStage, fileConfigUserContentSaveDTO.assetStage) &&
                Objects.equals(this.assetType, fileConfigUserContentSaveDTO.assetType) &&
                Objects.equals(this.relativeFilePath, fileConfigUserContentSaveDTO.relativeFilePath) &&
                Objects.equals(this.fileSize, fileConfigUserContentSaveDTO.fileSize) &&
                Objects.equals(this.mimeType, fileConfigUserContentSaveDTO.mimeType) &&
                Objects.equals(this.fileTitle, fileConfigUserContentSaveDTO.fileTitle) &&
                Objects.equals(this.assetStorageIdentifier, fileConfigUserContentSaveDTO.assetStorageIdentifier) &&
                Objects.equals(this.accessValidation, fileConfigUserContentSaveDTO.accessValidation) &&
                Objects.equals(this.accessDurationPreference, fileConfigUserContentSaveDTO.accessDurationPreference) &&
                Objects.equals(this.metaData, fileConfigUserContentSaveDTO.metaData) &&
                Objects.equals(this.fileOwnerDto, fileConfigUserContentSaveDTO.fileOwnerDto) &&
                Objects.equals(this.fileGroupDto, fileConfigUserContentSaveDTO.fileGroupDto);
    }

    @java.lang.Override
    public int hashCode() {
        // Hashes the same fifteen fields that equals compares; changing any of them after the DTO
        // is used as a HashSet element or HashMap key changes its hash and makes it hard to find
        // again.
        return Objects.hash(dtoId, fileReference, version, assetStage, assetType, relativeFilePath, fileSize, mimeType, fileTitle, assetStorageIdentifier, accessValidation, accessDurationPreference, metaData, fileOwnerDto, fileGroupDto);
    }

    @java.lang.Override
    public java.lang.String toString() {
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        // Enum fields print their wire value through their toString, e.g. assetStage:
        // ASSET_STAGE_PROD rather than PROD.
        sb.append("class FileConfigUserContentSaveDTO1 {\n");

        sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
        sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
        sb.append("    assetType: ").append(toIndentedString(assetType)).append("\n");
        sb.append("    relativeFilePath: ").append(toIndentedString(relativeFilePath)).append("\n");
        sb.append("    fileSize: ").append(toIndentedString(fileSize)).append("\n");
        sb.append("    mimeType: ").append(toIndentedString(mimeType)).append("\n");
        sb.append("    fileTitle: ").append(toIndentedString(fileTitle)).append("\n");
        sb.append("    assetStorageIdentifier: ").append(toIndentedString(assetStorageIdentifier)).append("\n");
        sb.append("    accessValidation: ").append(toIndentedString(accessValidation)).append("\n");
        sb.append("    accessDurationPreference: ").append(toIndentedString(accessDurationPreference)).append("\n");
        sb.append("    metaData: ").append(toIndentedString(metaData)).append("\n");
        sb.append("    fileOwnerDto: ").append(toIndentedString(fileOwnerDto)).append("\n");
        sb.append("    fileGroupDto: ").append(toIndentedString(fileGroupDto)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private java.lang.String toIndentedString(Object o) {
        // A null field prints as the text null instead of causing a NullPointerException from
        // toString.
        if (o == null) {
            return "null";
        }
        // Example: nested text "A {\n    x: 1\n}" becomes "A {\n        x: 1\n    }", so the owner
        // and group fields sit one level deeper than this DTO's own.
        return o.toString().replace("\n", "\n    ");
    }


    /**
     * One of: [ASSET_STAGE_DEV, ASSET_STAGE_QS, ASSET_STAGE_PROD]
     */
    @JsonAdapter(AssetStage.AssetStageAdapter.class)
    public enum AssetStage {
        /**
         * The Java constants are short names, while value holds the full wire string; the
         * class-level adapter uses value in both directions, so DEV is written as
         * "ASSET_STAGE_DEV".
         */
        @SerializedName("ASSET_STAGE_DEV")
        DEV("ASSET_STAGE_DEV"),

        @SerializedName("ASSET_STAGE_QS")
        QS("ASSET_STAGE_QS"),

        @SerializedName("ASSET_STAGE_PROD")
        PROD("ASSET_STAGE_PROD");


        /**
         * The wire string for the constant; it is fixed at construction and is the only text used
         * in JSON and in toString.
         */
        private String value;

        AssetStage(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @java.lang.Override
        public java.lang.String toString() {
            // Returns the wire string, so string concatenation and toIndentedString show
            // ASSET_STAGE_QS, not QS.
            return String.valueOf(value);
        }

        /**
         * Matches against the wire value, not the constant name: fromValue("ASSET_STAGE_QS")
         * returns QS, while fromValue("QS") and fromValue(null) both return null.
         */
        public static AssetStage fromValue(String text) {
            // Linear scan over the three constants; since each value is distinct, at most one of
            // them can match.
            for (AssetStage b : AssetStage.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            // No exception for unknown text; the caller receives null and must handle it.
            return null;
        }

        public static class AssetStageAdapter extends TypeAdapter<AssetStage> {
            @Override
            public void write(final JsonWriter jsonWriter, final AssetStage enumeration) throws IOException {
                // Writes the wire string as a JSON string, e.g. PROD becomes "ASSET_STAGE_PROD".
                jsonWriter.value(String.valueOf(enumeration.getValue()));
            }

            @Override
            public AssetStage read(final JsonReader jsonReader) throws IOException {
                // nextString also accepts a JSON number token and returns its text, which matches
                // no constant and so yields null.
                String value =  jsonReader.nextString();
                // value is already a non-null String from nextString, so String.valueOf returns it
                // unchanged, and unknown text falls through to the null result of fromValue.
                return AssetStage.fromValue(String.valueOf(value));
            }
        }
    }

    /**
     * Maintainer of the asset. For this dto only UCS is allowed.
     */
    @JsonAdapter(AssetType.AssetTypeAdapter.class)
    public enum AssetType {
        /**
         * A single constant, so fromValue accepts only "ASSET_TYPE_UCS" and returns null for any
         * other text.
         */
        @SerializedName("ASSET_TYPE_UCS")
        ASSET_TYPE_UCS("ASSET_TYPE_UCS");


        private String value;

        AssetType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @java.lang.Override
        public java.lang.String toString() {
            return String.valueOf(value);
        }

        /**
         * Uses the same wire-value lookup as AssetStage.fromValue, with a single candidate.
         */
        public static AssetType fromValue(String text) {
            for (AssetType b : AssetType.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            return null;
        }

        /**
         * Follows the same scheme as AssetStageAdapter: the wire string goes out, and fromValue
         * maps it on the way in.
         */
        public static class AssetTypeAdapter extends TypeAdapter<AssetType> {
            @Override
            public void write(final JsonWriter jsonWriter, final AssetType enumeration) throws IOException {
                jsonWriter.value(String.valueOf(enumeration.getValue()));
            }

            @Override
            public AssetType read(final JsonReader jsonReader) throws IOException {
                String value =  jsonReader.nextString();
                return AssetType.fromValue(String.valueOf(value));
            }
        }
    }

    /**
     * Defines the validation of access to the file. for this dto only group is allowed
     */
    @JsonAdapter(AccessValidation.AccessValidationAdapter.class)
    public enum AccessValidation {
        /**
         * A single constant whose Java name equals its wire string, so name() and getValue() give
         * the same text here.
         */
        @SerializedName("ACCESS_VALIDATION_OWNERSHIP")
        ACCESS_VALIDATION_OWNERSHIP("ACCESS_VALIDATION_OWNERSHIP");


        private String value;

        AccessValidation(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @java.lang.Override
        public java.lang.String toString() {
            return String.valueOf(value);
        }

        /**
         * Returns ACCESS_VALIDATION_OWNERSHIP only for that exact, case-sensitive text;
         * "access_validation_ownership" yields null.
         */
        public static AccessValidation fromValue(String text) {
            for (AccessValidation b : AccessValidation.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            return null;
        }

        /**
         * Writes the wire string and reads through fromValue, so an unknown string sets
         * accessValidation to null.
         */
        public static class AccessValidationAdapter extends TypeAdapter<AccessValidation> {
            @Override
            public void write(final JsonWriter jsonWriter, final AccessValidation enumeration) throws IOException {
                jsonWriter.value(String.valueOf(enumeration.getValue()));
            }

            @Override
            public AccessValidation read(final JsonReader jsonReader) throws IOException {
                String value =  jsonReader.nextString();
                return AccessValidation.fromValue(String.valueOf(value));
            }
        }
    }

    /**
     * Defines the duration preference of access to the file. One of: [ACCESS_DURATION_PREFERENCE_PERMANENT, ACCESS_DURATION_PREFERENCE_ONETIME, ACCESS_DURATION_PREFERENCE_LIFETIME]
     */
    @JsonAdapter(AccessDurationPreference.AccessDurationPreferenceAdapter.class)
    public enum AccessDurationPreference {
        /**
         * Three constants with short Java names; their wire strings carry the
         * ACCESS_DURATION_PREFERENCE_ prefix, e.g. ONETIME is sent as
         * "ACCESS_DURATION_PREFERENCE_ONETIME".
         */
        @SerializedName("ACCESS_DURATION_PREFERENCE_PERMANENT")
        PERMANENT("ACCESS_DURATION_PREFERENCE_PERMANENT"),

        @SerializedName("ACCESS_DURATION_PREFERENCE_ONETIME")
        ONETIME("ACCESS_DURATION_PREFERENCE_ONETIME"),

        @SerializedName("ACCESS_DURATION_PREFERENCE_LIFETIME")
        LIFETIME("ACCESS_DURATION_PREFERENCE_LIFETIME");


        private String value;

        AccessDurationPreference(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @java.lang.Override
        public java.lang.String toString() {
            return String.valueOf(value);
        }

        /**
         * Looks up by the full wire string; passing a constant name such as "LIFETIME" returns
         * null.
         */
        public static AccessDurationPreference fromValue(String text) {
            for (AccessDurationPreference b : AccessDurationPreference.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            return null;
        }

        public static class AccessDurationPreferenceAdapter extends TypeAdapter<AccessDurationPreference> {
            @Override
            public void write(final JsonWriter jsonWriter, final AccessDurationPreference enumeration) throws IOException {
                jsonWriter.value(String.valueOf(enumeration.getValue()));
            }

            @Override
            public AccessDurationPreference read(final JsonReader jsonReader) throws IOException {
                // Reads the raw string and maps it through fromValue, so the
                // accessDurationPreference field ends up null for unlisted strings.
                String value =  jsonReader.nextString();
                return AccessDurationPreference.fromValue(String.valueOf(value));
            }
        }
    }
}
