package ch.miretec.ilp.book.etesting.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2024-11-11T13:24:00.299+01:00")
public class ETestingRatingDTO {
	@SerializedName("dto_id") private String dtoId = null;

	@SerializedName("login") private String login = null;

	@SerializedName("password") private String password = null;

	@SerializedName("item_reference") private String itemReference = null;

	@SerializedName("rating") private String rating = null;

	@SerializedName("reached_points") private Float reachedPoints = null;

	@SerializedName("max_points") private Float maxPoints = null;

	@SerializedName("scenario_sync_file") private String scenarioSyncFile = null;

	public ETestingRatingDTO dtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}

	/**
	 * DTO identifier to correlate
	 *
	 * @return dtoId
	 **/
	@ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate")
	public String getDtoId() {
		return dtoId;
	}

	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	public ETestingRatingDTO login(String login) {
		this.login = login;
		return this;
	}

	/**
	 * login of user
	 *
	 * @return login
	 **/
	@ApiModelProperty(example = "john.doe", required = true, value = "login of user")
	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public ETestingRatingDTO password(String password) {
		this.password = password;
		return this;
	}

	/**
	 * password of user
	 *
	 * @return password
	 **/
	@ApiModelProperty(example = "abc$23", required = true, value = "password of user")
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public ETestingRatingDTO itemReference(String itemReference) {
		this.itemReference = itemReference;
		return this;
	}

	/**
	 * reference for receiver to know where the given rating shall be attributed
	 *
	 * @return itemReference
	 **/
	@ApiModelProperty(example = "16/Z1-10-01", required = true, value = "reference for receiver to know where the given rating shall be attributed")
	public String getItemReference() {
		return itemReference;
	}

	public void setItemReference(String itemReference) {
		this.itemReference = itemReference;
	}

	public ETestingRatingDTO rating(String rating) {
		this.rating = rating;
		return this;
	}

	/**
	 * rating for the e-test
	 *
	 * @return rating
	 **/
	@ApiModelProperty(example = "5.5", value = "rating for the e-test")
	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public ETestingRatingDTO reachedPoints(Float reachedPoints) {
		this.reachedPoints = reachedPoints;
		return this;
	}

	/**
	 * points the examinee reached
	 *
	 * @return reachedPoints
	 **/
	@ApiModelProperty(example = "5.0", required = true, value = "points the examinee reached")
	public Float getReachedPoints() {
		return reachedPoints;
	}

	public void setReachedPoints(Float reachedPoints) {
		this.reachedPoints = reachedPoints;
	}

	public ETestingRatingDTO maxPoints(Float maxPoints) {
		this.maxPoints = maxPoints;
		return this;
	}

	/**
	 * maximum possible points for this etest
	 *
	 * @return maxPoints
	 **/
	@ApiModelProperty(example = "10.0", value = "maximum possible points for this etest")
	public Float getMaxPoints() {
		return maxPoints;
	}

	public void setMaxPoints(Float maxPoints) {
		this.maxPoints = maxPoints;
	}

	public ETestingRatingDTO scenarioSyncFile(String scenarioSyncFile) {
		this.scenarioSyncFile = scenarioSyncFile;
		return this;
	}

	/**
	 * base64 encoded file content
	 *
	 * @return scenarioSyncFile
	 **/
	@ApiModelProperty(example = "PD94bWwgdmVyc2lvbj0iMS4wIiBlbmNvZGluZz0iVVRGLTgiIHN0YW5kYWxvbmU9InllcyI/Pgo8dmVyemVpY2huaXM+CiAgICAgPHRpdGVsPldpa2lwZWRpYSBTdMOkZHRldmVyemVpY2huaXM8L3RpdGVsPgogICAgIDxlaW50cmFnPgogICAgICAgICAgPHN0aWNod29ydD5HZW5mPC9zdGljaHdvcnQ+CiAgICAgICAgICA8ZWludHJhZ3N0ZXh0PkdlbmYgaXN0IGRlciBTaXR6IHZvbiAuLi48L2VpbnRyYWdzdGV4dD4KICAgICA8L2VpbnRyYWc+CiAgICAgPGVpbnRyYWc+CiAgICAgICAgICA8c3RpY2h3b3J0PkvDtmxuPC9zdGljaHdvcnQ+CiAgICAgICAgICA8ZWludHJhZ3N0ZXh0PkvDtmxuIGlzdCBlaW5lIFN0YWR0LCBkaWUgLi4uPC9laW50cmFnc3RleHQ+CiAgICAgPC9laW50cmFnPgo8L3ZlcnplaWNobmlzPg==",
	                  required = true, value = "base64 encoded file content")
	public String getScenarioSyncFile() {
		return scenarioSyncFile;
	}

	public void setScenarioSyncFile(String scenarioSyncFile) {
		this.scenarioSyncFile = scenarioSyncFile;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null
		    || getClass() != o.getClass()) {
			return false;
		}
		ETestingRatingDTO other = (ETestingRatingDTO) o;
		if (Objects.equals(this.dtoId, other.dtoId)
		    && Objects.equals(this.login, other.login)
		    && Objects.equals(this.password, other.password)
		    && Objects.equals(this.itemReference, other.itemReference)
		    && Objects.equals(this.rating, other.rating)
		    && Objects.equals(this.reachedPoints, other.reachedPoints)
		    && Objects.equals(this.maxPoints, other.maxPoints)
		    && Objects.equals(this.scenarioSyncFile, other.scenarioSyncFile)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(dtoId, login, password, itemReference, rating, reachedPoints, maxPoints, scenarioSyncFile);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ETestingRatingDTO1 {\n");

		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    login: ").append(toIndentedString(login)).append("\n");
		sb.append("    password: ").append(toIndentedString(password == null ? null : "*****")).append("\n");
		sb.append("    itemReference: ")
		  .append(toIndentedString(itemReference))
		  .append("\n");
		sb.append("    rating: ").append(toIndentedString(rating)).append("\n");
		sb.append("    reachedPoints: ")
		  .append(toIndentedString(reachedPoints))
		  .append("\n");
		sb.append("    maxPoints: ").append(toIndentedString(maxPoints)).append("\n");
		sb.append("    scenarioSyncFile: ")
		  .append(toIndentedString(scenarioSyncFile))
		  .append("\n");
		sb.append("}");
		return sb.toString();
	}

	private String toIndentedString(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}
}
