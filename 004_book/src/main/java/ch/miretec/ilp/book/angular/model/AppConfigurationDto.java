package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@JsonPropertyOrder({AppConfigurationDto.APP_VERSION_PROPERTY, AppConfigurationDto.APP_PLATFORM_PROPERTY, AppConfigurationDto.BROWSER_TYPE_PROPERTY, AppConfigurationDto.LANGUAGE_PROPERTY, AppConfigurationDto.ASSET_PATH_PROPERTY, AppConfigurationDto.EXAM_MODE_PROPERTY, AppConfigurationDto.FIRST_INSTALL_PROPERTY, AppConfigurationDto.FRESH_INSTALL_PROPERTY, AppConfigurationDto.NUMBER_OF_PROFILES_PROPERTY, AppConfigurationDto.ONBOARDING_WIZARD_PROPERTY, AppConfigurationDto.SUPPORT_WIZARD_PROPERTY })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class AppConfigurationDto   {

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

    AppPlatform(String v) {
      value = v;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static AppPlatform fromValue(String value){
      for (AppPlatform b : AppPlatform.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  public static final String APP_PLATFORM_PROPERTY = "app_platform";
  @JsonProperty("app_platform")
  private AppPlatform appPlatform;

  public static final String APP_VERSION_PROPERTY = "app_version";
  @JsonProperty("app_version")
  private String appVersion;

  /**
   * Type of browser
   */
  public enum BrowserType {
    CHROMIUM("CHROMIUM"),
    SAFARI("SAFARI");

    private String value;

    BrowserType(String v) {
      value = v;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static BrowserType fromValue(String value){
      for (BrowserType b : BrowserType.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  public static final String BROWSER_TYPE_PROPERTY = "browser_type";
  @JsonProperty("browser_type")
  private BrowserType browserType;

  public static final String LANGUAGE_PROPERTY = "language";
  @JsonProperty("language")
  private String language;

  public static final String ASSET_PATH_PROPERTY = "asset_path";
  @JsonProperty("asset_path")
  private String assetPath;

  public static final String EXAM_MODE_PROPERTY = "exam_mode";
  @JsonProperty("exam_mode")
  private Boolean examMode;

  public static final String FIRST_INSTALL_PROPERTY = "first_install";
  @JsonProperty("first_install")
  private Boolean firstInstall;

  public static final String FRESH_INSTALL_PROPERTY = "fresh_install";
  @JsonProperty("fresh_install")
  private Boolean freshInstall;

  public static final String NUMBER_OF_PROFILES_PROPERTY = "number_of_profiles_in_workspace";
  @JsonProperty("number_of_profiles_in_workspace")
  private Integer numberOfProfilesInWorkspace;

  public static final String ONBOARDING_WIZARD_PROPERTY = "onboarding_wizard_available";
  @JsonProperty("onboarding_wizard_available")
  private Boolean onboardingWizardAvailable;

  public static final String SUPPORT_WIZARD_PROPERTY = "support_wizard_available";
  @JsonProperty("support_wizard_available")
  private Boolean supportWizardAvailable;

  public AppConfigurationDto withAppVersion(String appVersion) {
    this.appVersion = appVersion;
    return this;
   }

  @JsonProperty("app_version")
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

  @JsonProperty("app_platform")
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

  @JsonProperty("browser_type")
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

  @JsonProperty("language")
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

  @JsonProperty("asset_path")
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

  @JsonProperty("exam_mode")
  @ApiModelProperty(example = "false", value = "")
  public Boolean getExamMode() {
    return examMode;
  }

  public void setExamMode(Boolean examMode) {
    this.examMode = examMode;
  }

  public AppConfigurationDto withFirstInstall(Boolean firstInstall) {
    this.firstInstall = firstInstall;
    return this;
   }

  @JsonProperty("first_install")
  @ApiModelProperty(example = "false", value = "")
  public Boolean getFirstInstall() {
    return firstInstall;
  }

  public void setFirstInstall(Boolean firstInstall) {
    this.firstInstall = firstInstall;
  }

  public AppConfigurationDto withFreshInstall(Boolean freshInstall) {
    this.freshInstall = freshInstall;
    return this;
   }

  @JsonProperty("fresh_install")
  @ApiModelProperty(example = "false", value = "")
  public Boolean getFreshInstall() {
    return freshInstall;
  }

  public void setFreshInstall(Boolean freshInstall) {
    this.freshInstall = freshInstall;
  }

  public AppConfigurationDto withNumberOfProfilesInWorkspace(Integer numberOfProfilesInWorkspace) {
    this.numberOfProfilesInWorkspace = numberOfProfilesInWorkspace;
    return this;
   }

  @JsonProperty("number_of_profiles_in_workspace")
  @ApiModelProperty(example = "2", value = "")
  public Integer getNumberOfProfilesInWorkspace() {
    return numberOfProfilesInWorkspace;
  }

  public void setNumberOfProfilesInWorkspace(Integer numberOfProfilesInWorkspace) {
    this.numberOfProfilesInWorkspace = numberOfProfilesInWorkspace;
  }

  public AppConfigurationDto withOnboardingWizardAvailable(Boolean onboardingWizardAvailable) {
    this.onboardingWizardAvailable = onboardingWizardAvailable;
    return this;
   }

  @JsonProperty("onboarding_wizard_available")
  @ApiModelProperty(example = "true", value = "Is onboarding wizard available")
  public Boolean getOnboardingWizardAvailable() {
    return onboardingWizardAvailable;
  }

  public void setOnboardingWizardAvailable(Boolean onboardingWizardAvailable) {
    this.onboardingWizardAvailable = onboardingWizardAvailable;
  }

  public AppConfigurationDto withSupportWizardAvailable(Boolean supportWizardAvailable) {
    this.supportWizardAvailable = supportWizardAvailable;
    return this;
   }

  @JsonProperty("support_wizard_available")
  @ApiModelProperty(example = "true", value = "Is support wizard available")
  public Boolean getSupportWizardAvailable() {
    return supportWizardAvailable;
  }

  public void setSupportWizardAvailable(Boolean supportWizardAvailable) {
    this.supportWizardAvailable = supportWizardAvailable;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AppConfigurationDto iCBAppConfigurationDTO = (AppConfigurationDto) o;
    return Objects.equals(this.appVersion, iCBAppConfigurationDTO.appVersion) &&
        Objects.equals(this.appPlatform, iCBAppConfigurationDTO.appPlatform) &&
        Objects.equals(this.browserType, iCBAppConfigurationDTO.browserType) &&
        Objects.equals(this.language, iCBAppConfigurationDTO.language) &&
        Objects.equals(this.assetPath, iCBAppConfigurationDTO.assetPath) &&
        Objects.equals(this.examMode, iCBAppConfigurationDTO.examMode) &&
        Objects.equals(this.firstInstall, iCBAppConfigurationDTO.firstInstall) &&
        Objects.equals(this.freshInstall, iCBAppConfigurationDTO.freshInstall) &&
        Objects.equals(this.numberOfProfilesInWorkspace, iCBAppConfigurationDTO.numberOfProfilesInWorkspace) &&
        Objects.equals(this.onboardingWizardAvailable, iCBAppConfigurationDTO.onboardingWizardAvailable) &&
        Objects.equals(this.supportWizardAvailable, iCBAppConfigurationDTO.supportWizardAvailable);
  }

  @Override
  public int hashCode() {
    return Objects.hash(appVersion, appPlatform, browserType, language, assetPath, examMode, firstInstall, freshInstall, numberOfProfilesInWorkspace, onboardingWizardAvailable, supportWizardAvailable);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBAppConfigurationDTO1 {\n");
    
    sb.append("    appVersion: ").append(formatValue(appVersion)).append("\n");
    sb.append("    appPlatform: ").append(formatValue(appPlatform)).append("\n");
    sb.append("    browserType: ").append(formatValue(browserType)).append("\n");
    sb.append("    language: ").append(formatValue(language)).append("\n");
    sb.append("    assetPath: ").append(formatValue(assetPath)).append("\n");
    sb.append("    examMode: ").append(formatValue(examMode)).append("\n");
    sb.append("    firstInstall: ").append(formatValue(firstInstall)).append("\n");
    sb.append("    freshInstall: ").append(formatValue(freshInstall)).append("\n");
    sb.append("    numberOfProfilesInWorkspace: ").append(formatValue(numberOfProfilesInWorkspace)).append("\n");
    sb.append("    onboardingWizardAvailable: ").append(formatValue(onboardingWizardAvailable)).append("\n");
    sb.append("    supportWizardAvailable: ").append(formatValue(supportWizardAvailable)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String formatValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
