/*
 * Carries one eTesting authorization entry: item reference, date, scenario reference and rating
 * state. ETestingClient.authorizeUser fills all four fields from an AuthorizedItemDTO, while
 * ETestingRestClient.parseETests sets only the scenario reference, so the other fields can be
 * null.
 */
package ch.miretec.ilp.book.etesting;

import org.threeten.bp.LocalDate;

import ch.miretec.ilp.book.etesting.model.AuthorizedItemDTO;

public class ETestingAuthorization {

	private String itemReference;
	private LocalDate date;
	private String scenarioReference;
	/**
	 * Reuses the DTO's own state enum, so authorizeUser copies the state across without any
	 * mapping.
	 */
	private AuthorizedItemDTO.State2 ratingState;

	public String getItemReference() {
		return itemReference;
	}

	public void setItemReference(String itemReference) {
		this.itemReference = itemReference;
	}

	public LocalDate getDate() {
		return date;
	}

	public void setDate(LocalDate date) {
		this.date = date;
	}

	public String getScenarioReference() {
		return scenarioReference;
	}

	public void setScenarioReference(String scenarioReference) {
		this.scenarioReference = scenarioReference;
	}

	public AuthorizedItemDTO.State2 getRatingState() {
		return ratingState;
	}

	public void setRatingState(AuthorizedItemDTO.State2 ratingState) {
		this.ratingState = ratingState;
	}

	/**
	 * Lists all four fields; a field that was never set prints as "null".
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ILPETestingAuthorization [itemReferene=");
		builder.append(itemReference);
		builder.append(", date=");
		builder.append(date);
		builder.append(", scenarioReference=");
		builder.append(scenarioReference);
		builder.append(", authorizationRatingState=");
		builder.append(ratingState);
		builder.append("]");
		return builder.toString();
	}
}
