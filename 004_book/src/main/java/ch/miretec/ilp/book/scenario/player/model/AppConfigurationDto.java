package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Data transfer object of the app settings / configuration / environment
 **/
@JsonPropertyOrder({ AppConfigurationDto.APP_VERSION,
    AppConfigurationDto.APP_PLATFORM, AppConfigurationDto.BROWSER_TYPE,
    AppConfigurationDto.LANGUAGE, AppConfigurationDto.ASSET_PATH,
    AppConfigurationDto.EXAM_MODE })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-06-12T09:00:33.987054900+02:00[Europe/Zurich]")
public class AppConfigurationDto {
  public static final String APP_VERSION = "app_version";
  @JsonProperty(APP_VERSION)
  private String appVersion;

  /**
   * Application Platform
   */
  public enum AppPlatform {
    UNDEFINED("UNDEFINED"),

    WINDOWS("WINDOWS"),

    MACOS("MACOS"),

    ANDROID("ANDROID"),

    IOS("IOS"),

    WEB("WEB");

    private String value;

    AppPlatform(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static AppPlatform fromValue(String s) {
      for (AppPlatform b : AppPlatform.values()) {
        if (b.value.equals(s)) {
          return b;
        }
      }
      throw new IllegalArgumentException(
          "Unexpected value '" + s + "'");
    }
  }

  public static final String APP_PLATFORM = "app_platform";
  @JsonProperty(APP_PLATFORM)
  private AppPlatform appPlatform;

  /**
   * Type of browser
   */
  public enum BrowserType {
    CHROMIUM("CHROMIUM"),

    SAFARI("SAFARI");

    private String value;

    BrowserType(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static BrowserType fromValue(String s) {
      for (BrowserType b : BrowserType.values()) {
        if (b.value.equals(s)) {
          return b;
        }
      }
      throw new IllegalArgumentException(
          "Unexpected value '" + s + "'");
    }
  }

  public static final String BROWSER_TYPE = "browser_type";
  @JsonProperty(BROWSER_TYPE)
  private BrowserType browserType;

  public static final String LANGUAGE = "language";
  @JsonProperty(LANGUAGE)
  private String language;

  public static final String ASSET_PATH = "asset_path";
  @JsonProperty(ASSET_PATH)
  private String assetPath;

  public static final String EXAM_MODE = "exam_mode";
  @JsonProperty(EXAM_MODE)
  private Boolean examMode;

  public AppConfigurationDto withAppVersion(String appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  /**
   * Get appVersion
   * 
   * @return appVersion
   **/
  @JsonProperty(APP_VERSION)
  @ApiModelProperty(example = "8.3.4", value = "")
  public String getAppVersion() {
    return appVersion;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public AppConfigurationDto withAppPlatform(AppPlatform appPlatform) {
    this.appPlatform = appPlatform;
    return this;
  }

  /**
   * Application Platform
   * 
   * @return appPlatform
   **/
  @JsonProperty(APP_PLATFORM)
  @ApiModelProperty(example = "WINDOWS", value = "Application Platform")
  public AppPlatform getAppPlatform() {
    return appPlatform;
  }

  public void setAppPlatform(AppPlatform appPlatform) {
    this.appPlatform = appPlatform;
  }

  public AppConfigurationDto withBrowserType(BrowserType browserType) {
    this.browserType = browserType;
    return this;
  }

  /**
   * Type of browser
   * 
   * @return browserType
   **/
  @JsonProperty(BROWSER_TYPE)
  @ApiModelProperty(example = "CHROMIUM", value = "Type of browser")
  public BrowserType getBrowserType() {
    return browserType;
  }

  public void setBrowserType(BrowserType browserType) {
    this.browserType = browserType;
  }

  public AppConfigurationDto withLanguage(String language) {
    this.language = language;
    return this;
  }

  /**
   * Get language
   * 
   * @return language
   **/
  @JsonProperty(LANGUAGE)
  @ApiModelProperty(example = "de", value = "")
  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public AppConfigurationDto withAssetPath(String assetPath) {
    this.assetPath = assetPath;
    return this;
  }

  /**
   * Get assetPath
   * 
   * @return assetPath
   **/
  @JsonProperty(ASSET_PATH)
  @ApiModelProperty(example = "rlc://bundle/", value = "")
  public String getAssetPath() {
    return assetPath;
  }

  public void setAssetPath(String assetPath) {
    this.assetPath = assetPath;
  }

  public AppConfigurationDto withExamMode(Boolean examMode) {
    this.examMode = examMode;
    return this;
  }

  /**
   * Get examMode
   * 
   * @return examMode
   **/
  @JsonProperty(EXAM_MODE)
  @ApiModelProperty(example = "false", value = "")
  public Boolean getExamMode() {
    return examMode;
  }

  public void setExamMode(Boolean examMode) {
    this.examMode = examMode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    AppConfigurationDto appConfigurationDTO = (AppConfigurationDto) o;
    return Objects.equals(this.appVersion, appConfigurationDTO.appVersion) &&
        Objects.equals(this.appPlatform, appConfigurationDTO.appPlatform) &&
        Objects.equals(this.browserType, appConfigurationDTO.browserType) &&
        Objects.equals(this.language, appConfigurationDTO.language) &&
        Objects.equals(this.assetPath, appConfigurationDTO.assetPath) &&
        Objects.equals(this.examMode, appConfigurationDTO.examMode);
  }

  @Override
  public int hashCode() {
    return Objects.hash(appVersion, appPlatform, browserType, language, assetPath, examMode);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBAppConfigurationDTO1 {\n");

    sb.append("    appVersion: ").append(toIndentedString(appVersion)).append("\n");
    sb.append("    appPlatform: ").append(toIndentedString(appPlatform)).append("\n");
    sb.append("    browserType: ").append(toIndentedString(browserType)).append("\n");
    sb.append("    language: ").append(toIndentedString(language)).append("\n");
    sb.append("    assetPath: ").append(toIndentedString(assetPath)).append("\n");
    sb.append("    examMode: ").append(toIndentedString(examMode)).append("\n");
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
