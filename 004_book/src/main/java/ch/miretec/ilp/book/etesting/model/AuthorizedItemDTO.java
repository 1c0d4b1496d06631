package ch.miretec.ilp.book.etesting.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.annotations.ApiModelProperty;

import java.io.IOException;
import java.util.Objects;

import org.threeten.bp.LocalDate;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2024-11-11T13:24:00.299+01:00")
public class AuthorizedItemDTO {
	@SerializedName("dto_id") private String dtoId = null;

	@SerializedName("item_reference") private String itemReference = null;

	@SerializedName("date") private LocalDate date = null;

	@SerializedName("scenario_reference") private String scenarioReference = null;

	@SerializedName("state") private AuthorizedItemDTO.State2 state = null;

	public AuthorizedItemDTO dtoId(String dtoId) {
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

	public AuthorizedItemDTO itemReference(String itemReference) {
		this.itemReference = itemReference;
		return this;
	}

	/**
	 * e.g. reference of course event from lms
	 *
	 * @return itemReference
	 **/
	@ApiModelProperty(example = "16/Z1-10-01", required = true, value = "e.g. reference of course event from lms")
	public String getItemReference() {
		return itemReference;
	}

	public void setItemReference(String itemReference) {
		this.itemReference = itemReference;
	}

	public AuthorizedItemDTO date(LocalDate date) {
		this.date = date;
		return this;
	}

	/**
	 * date of course event
	 *
	 * @return date
	 **/
	@ApiModelProperty(example = "2017-08-19", required = true, value = "date of course event")
	public LocalDate getDate() {
		return date;
	}

	public void setDate(LocalDate date) {
		this.date = date;
	}

	public AuthorizedItemDTO scenarioReference(String scenarioReference) {
		this.scenarioReference = scenarioReference;
		return this;
	}

	/**
	 * reference of scenario
	 *
	 * @return scenarioReference
	 **/
	@ApiModelProperty(example = "A3939bc9-4ba5-40c9-8429-26be390f0b85", required = true, value = "reference of scenario")
	public String getScenarioReference() {
		return scenarioReference;
	}

	public void setScenarioReference(String scenarioReference) {
		this.scenarioReference = scenarioReference;
	}

	public AuthorizedItemDTO state(AuthorizedItemDTO.State2 state) {
		this.state = state;
		return this;
	}

	/**
	 * State of the authorized item. One of STATE_UNDEFINED, STATE_RATING_PENDING, STATE_RATING_ALREADY_SUBMITTED
	 *
	 * @return state
	 **/
	@ApiModelProperty(example = "STATE_RATING_PENDING",
	                  value = "State of the authorized item. One of STATE_UNDEFINED, STATE_RATING_PENDING, STATE_RATING_ALREADY_SUBMITTED")
	public AuthorizedItemDTO.State2 getState() {
		return state;
	}

	public void setState(AuthorizedItemDTO.State2 state) {
		this.state = state;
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
		AuthorizedItemDTO other = (AuthorizedItemDTO) o;
		if (Objects.equals(this.dtoId, other.dtoId)
		    && Objects.equals(this.itemReference, other.itemReference)
		    && Objects.equals(this.date, other.date)
		    && Objects.equals(this.scenarioReference, other.scenarioReference)
		    && Objects.equals(this.state, other.state)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(dtoId, itemReference, date, scenarioReference, state);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ETestingAuthorizedItemDTO1 {\n");

		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    itemReference: ")
		  .append(toIndentedString(itemReference))
		  .append("\n");
		sb.append("    date: ").append(toIndentedString(date)).append("\n");
		sb.append("    scenarioReference: ")
		  .append(toIndentedString(scenarioReference))
		  .append("\n");
		sb.append("    state: ").append(toIndentedString(state)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	private String toIndentedString(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

	/** State of the authorized item. */
	@JsonAdapter(AuthorizedItemDTO.State2.StateAdapter.class)
	public enum State2 {
		UNDEFINED("STATE_UNDEFINED"),
		RATING_PENDING("STATE_RATING_PENDING"),
		RATING_ALREADY_SUBMITTED("STATE_RATING_ALREADY_SUBMITTED");

		private String code;

		public static class StateAdapter extends TypeAdapter<AuthorizedItemDTO.State2> {
			public void write(final JsonWriter jsonWriter, final AuthorizedItemDTO.State2 enumeration) throws IOException {
				jsonWriter.value(enumeration.getCode());
			}

			public AuthorizedItemDTO.State2 read(final JsonReader jsonReader) throws IOException {
				String value = String.valueOf(jsonReader.nextString());
				return AuthorizedItemDTO.State2.fromCode(value);
			}
		}

		private State2(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		@Override
		public String toString() {
			return String.valueOf(code);
		}

		public static AuthorizedItemDTO.State2 fromCode(String text) {
			for (AuthorizedItemDTO.State2 b : AuthorizedItemDTO.State2.values()) {
				if (String.valueOf(b.code).equals(text)) {
					return b;
				}
			}
			return null;
		}
	}
}
