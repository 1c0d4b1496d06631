package ch.miretec.ilp.book.ves.lms.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.threeten.bp.LocalDate;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-10-28T10:14:03.057+01:00")
public class ETestingAuthorizationDTO {
      @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("login")
  private String login = null;

  @SerializedName("password")
  private String password = null;

  @SerializedName("date_from")
  private LocalDate dateFrom = null;

  @SerializedName("date_until")
  private LocalDate dateUntil = null;

 /**
   * DTO identifier to correlate
   * @return dtoId
  **/
  @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public ETestingAuthorizationDTO withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

 /**
   * login of user
   * @return login
  **/
  @ApiModelProperty(example = "jane.sample", required = true, value = "login of user")
  public String getLogin() {
    return login;
  }

  public void setLogin(String login) {
    this.login = login;
  }

  public ETestingAuthorizationDTO withLogin(String login) {
    this.login = login;
    return this;
  }

 /**
   * password of user
   * @return password
  **/
  @ApiModelProperty(example = "abc$23", required = true, value = "password of user")
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public ETestingAuthorizationDTO withPassword(String password) {
    this.password = password;
    return this;
  }

 /**
   * Date of start of period
   * @return dateFrom
  **/
  @ApiModelProperty(example = "2016-01-01", required = true, value = "Date of start of period")
  public LocalDate getDateFrom() {
    return dateFrom;
  }

  public void setDateFrom(LocalDate dateFrom) {
    this.dateFrom = dateFrom;
  }

  public ETestingAuthorizationDTO withDateFrom(LocalDate dateFrom) {
    this.dateFrom = dateFrom;
    return this;
  }

 /**
   * Date of end of period
   * @return dateUntil
  **/
  @ApiModelProperty(example = "2016-08-01", required = true, value = "Date of end of period")
  public LocalDate getDateUntil() {
    return dateUntil;
  }

  public void setDateUntil(LocalDate dateUntil) {
    this.dateUntil = dateUntil;
  }

  public ETestingAuthorizationDTO withDateUntil(LocalDate dateUntil) {
    this.dateUntil = dateUntil;
    return this;
  }

    @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ETestingAuthorizationDTO _this = (ETestingAuthorizationDTO) o;
    return Objects.equals(this.dtoId, _this.dtoId) &&
        Objects.equals(this.login, _this.login) &&
        Objects.equals(this.password, _this.password) &&
        Objects.equals(this.dateFrom, _this.dateFrom) &&
        Objects.equals(this.dateUntil, _this.dateUntil);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, login, password, dateFrom, dateUntil);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ETestingAuthorizationDTO1 {\n");
    
    sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
    sb.append("    login: ").append(indent(login)).append("\n");
    sb.append("    password: ").append(indent(password)).append("\n");
    sb.append("    dateFrom: ").append(indent(dateFrom)).append("\n");
    sb.append("    dateUntil: ").append(indent(dateUntil)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
