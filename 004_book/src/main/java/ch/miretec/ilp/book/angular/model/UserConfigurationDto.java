/*
 * Jackson bean of dashboard settings: two flags and two counts under snake_case JSON keys. Each
 * field is a boxed type that starts null, so "not yet known" stays distinct from false or zero.
 * hasLicenses(...) sets the licence flag with chaining; the other fields have only plain setters.
 */
package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Objects;

/**
 * What the dashboard needs to know about the user: login, licences, courses and scenarios.
 */
public class UserConfigurationDto {
  /**
   * Null until set. Unboxing it into a boolean before then throws NullPointerException.
   */
  @JsonProperty("is_logged_in")
  private Boolean isLoggedIn = null;

  @JsonProperty("has_licenses")
  private Boolean hasLicenses = null;

  /**
   * No range check is made: any Integer, negative or null included, is stored as given.
   */
  @JsonProperty("number_of_installed_courses")
  private Integer numberOfInstalledCourses = null;

  @JsonProperty("number_of_scenarios")
  private Integer numberOfScenarios = null;

  public Boolean getIsLoggedIn() {
    return isLoggedIn;
  }

  public void setIsLoggedIn(Boolean isLoggedIn) {
    this.isLoggedIn = isLoggedIn;
  }

  /**
   * Returns this so it can be chained; otherwise identical to setHasLicenses.
   */
  public UserConfigurationDto hasLicenses(Boolean hasLicenses) {
    this.hasLicenses = hasLicenses;
    return this;
  }

  public Boolean getHasLicenses() {
    return hasLicenses;
  }

  public void setHasLicenses(Boolean hasLicenses) {
    this.hasLicenses = hasLicenses;
  }

  public Integer getNumberOfInstalledCourses() {
    return numberOfInstalledCourses;
  }

  public void setNumberOfInstalledCourses(Integer numberOfInstalledCourses) {
    this.numberOfInstalledCourses = numberOfInstalledCourses;
  }

  public Integer getNumberOfScenarios() {
    return numberOfScenarios;
  }

  public void setNumberOfScenarios(Integer numberOfScenarios) {
    this.numberOfScenarios = numberOfScenarios;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserConfigurationDto other = (UserConfigurationDto) o;
    // Boxed values compare with Objects.equals, so a null flag is not equal to false, and a null
    // count is not equal to 0.
    return Objects.equals(isLoggedIn, other.isLoggedIn) && Objects.equals(hasLicenses, other.hasLicenses) && Objects.equals(numberOfInstalledCourses, other.numberOfInstalledCourses) && Objects.equals(numberOfScenarios, other.numberOfScenarios);
  }

  @Override
  public int hashCode() {
    return Objects.hash(isLoggedIn, hasLicenses, numberOfInstalledCourses, numberOfScenarios);
  }

  @Override
  public String toString() {
    return "UserConfigurationDto [isLoggedIn=" + isLoggedIn + ", hasLicenses=" + hasLicenses + ", numberOfInstalledCourses=" + numberOfInstalledCourses + ", numberOfScenarios=" + numberOfScenarios + "]";
  }
}
