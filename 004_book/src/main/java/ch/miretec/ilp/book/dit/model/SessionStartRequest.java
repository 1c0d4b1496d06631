package ch.miretec.ilp.book.dit.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.IOException;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.v3.generators.java.JavaClientCodegen", date = "2022-06-17T14:00:18.977306500+02:00[Europe/Berlin]")
public class SessionStartRequest {
  @SerializedName("dto_id")
  private String dtoId = null;

  @JsonAdapter(Language.LanguageAdapter.class)
  public enum Language {
    DE("de"),
    
    FR("fr"),
    
    IT("it"),
    
    ES("es"),
    
    EN("en");

    private String value;

    Language(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    public static Language fromValue(String text) {
      for (Language b : Language.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

    public static class LanguageAdapter extends TypeAdapter<Language> {
      @Override
      public void write(final JsonWriter jsonWriter, final Language enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public Language read(final JsonReader jsonReader) throws IOException {
        String value = String.valueOf(jsonReader.nextString());
        return Language.fromValue(value);
      }
    }
  }

  @SerializedName("language")
  private Language language = null;

  /**
   * Defines which xml file the service uses to parse the questionnaire
   */
  @JsonAdapter(Procedure.ProcedureAdapter.class)
  public enum Procedure {
    DIT("dit"),
    
    ONBOARDING("onboarding");

    private String value;

    Procedure(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    public static Procedure fromValue(String text) {
      for (Procedure b : Procedure.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

  public static class ProcedureAdapter extends TypeAdapter<Procedure> {
    @Override
    public void write(final JsonWriter jsonWriter, final Procedure enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public Procedure read(final JsonReader jsonReader) throws IOException {
      String value = String.valueOf(jsonReader.nextString());
      return Procedure.fromValue(value);
    }
  }
  }

  @SerializedName("procedure")
  private Procedure procedure = null;

  @SerializedName("procedure_version")
  private Integer procedureVersion = null;

  /**
   * Operating system of client device
   */
  @JsonAdapter(OperatingSystem.OperatingSystemAdapter.class)
  public enum OperatingSystem {
    WINDOWS("windows"),
    
    MACOS("macos"),
    
    ANDROID("android"),
    
    IOS("ios");

    private String value;

    OperatingSystem(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    public static OperatingSystem fromValue(String text) {
      for (OperatingSystem b : OperatingSystem.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

  public static class OperatingSystemAdapter extends TypeAdapter<OperatingSystem> {
    @Override
    public void write(final JsonWriter jsonWriter, final OperatingSystem enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public OperatingSystem read(final JsonReader jsonReader) throws IOException {
      String value = String.valueOf(jsonReader.nextString());
      return OperatingSystem.fromValue(value);
    }
  }
  }

  @SerializedName("operating_system")
  private OperatingSystem operatingSystem = null;

  @SerializedName("application_version")
  private String applicationVersion = null;

  public SessionStartRequest withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * DTO identifier to correlate
   * @return dtoId
  **/
  @Schema(example = "1o38id", description = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public SessionStartRequest withLanguage(Language language) {
    this.language = language;
    return this;
  }

   /**
   * Get language
   * @return language
  **/
  @Schema(required = true, description = "")
  public Language getLanguage() {
    return language;
  }

  public void setLanguage(Language language) {
    this.language = language;
  }

  public SessionStartRequest withProcedure(Procedure procedure) {
    this.procedure = procedure;
    return this;
  }

   /**
   * Defines which xml file the service uses to parse the questionnaire
   * @return procedure
  **/
  @Schema(required = true, description = "Defines which xml file the service uses to parse the questionnaire")
  public Procedure getProcedure() {
    return procedure;
  }

  public void setProcedure(Procedure procedure) {
    this.procedure = procedure;
  }

  public SessionStartRequest withProcedureVersion(Integer procedureVersion) {
    this.procedureVersion = procedureVersion;
    return this;
  }

   /**
   * version of selected procedure
   * @return procedureVersion
  **/
  @Schema(required = true, description = "version of selected procedure")
  public Integer getProcedureVersion() {
    return procedureVersion;
  }

  public void setProcedureVersion(Integer procedureVersion) {
    this.procedureVersion = procedureVersion;
  }

  public SessionStartRequest withOperatingSystem(OperatingSystem operatingSystem) {
    this.operatingSystem = operatingSystem;
    return this;
  }

   /**
   * Operating system of client device
   * @return operatingSystem
  **/
  @Schema(required = true, description = "Operating system of client device")
  public OperatingSystem getOperatingSystem() {
    return operatingSystem;
  }

  public void setOperatingSystem(OperatingSystem operatingSystem) {
    this.operatingSystem = operatingSystem;
  }

  public SessionStartRequest withApplicationVersion(String applicationVersion) {
    this.applicationVersion = applicationVersion;
    return this;
  }

   /**
   * version of installed application
   * @return applicationVersion
  **/
  @Schema(example = "7.3.3", required = true, description = "version of installed application")
  public String getApplicationVersion() {
    return applicationVersion;
  }

  public void setApplicationVersion(String applicationVersion) {
    this.applicationVersion = applicationVersion;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SessionStartRequest sessionStartRequest1 = (SessionStartRequest) o;
    return Objects.equals(this.dtoId, sessionStartRequest1.dtoId) &&
        Objects.equals(this.language, sessionStartRequest1.language) &&
        Objects.equals(this.procedure, sessionStartRequest1.procedure) &&
        Objects.equals(this.procedureVersion, sessionStartRequest1.procedureVersion) &&
        Objects.equals(this.operatingSystem, sessionStartRequest1.operatingSystem) &&
        Objects.equals(this.applicationVersion, sessionStartRequest1.applicationVersion);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, language, procedure, procedureVersion, operatingSystem, applicationVersion);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SessionStartRequest1 {\n");
    
    sb.append("    dtoId: ").append(indentedString(dtoId)).append("\n");
    sb.append("    language: ").append(indentedString(language)).append("\n");
    sb.append("    procedure: ").append(indentedString(procedure)).append("\n");
    sb.append("    procedureVersion: ").append(indentedString(procedureVersion)).append("\n");
    sb.append("    operatingSystem: ").append(indentedString(operatingSystem)).append("\n");
    sb.append("    applicationVersion: ").append(indentedString(applicationVersion)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
