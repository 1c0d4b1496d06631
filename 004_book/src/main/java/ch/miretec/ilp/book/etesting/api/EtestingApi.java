/*
 * Maps each eTesting operation to a JSON POST on the given ApiClient and decodes the reply into
 * that operation's response model.
 */
package ch.miretec.ilp.book.etesting.api;

import ch.miretec.ilp.book.etesting.ApiClient;
import ch.miretec.ilp.book.etesting.ApiException;
import ch.miretec.ilp.book.etesting.model.ETestingAuthorizationResponse;
import ch.miretec.ilp.book.etesting.model.ETestingRatingRequest;
import ch.miretec.ilp.book.etesting.model.ETestingRatingResponse;
import ch.miretec.ilp.book.ves.lms.model.ETestingAuthorizationRequest;

/**
 * The eTesting operations: authorize a user's eTests and submit a rating.
 */
public class EtestingApi {
	/**
	 * Must be set before any call; otherwise the operations throw NullPointerException.
	 */
	private ApiClient apiClient;

	public void setApiClient(ApiClient apiClient) {
		this.apiClient = apiClient;
	}

	public ETestingAuthorizationResponse etestingAuthorization(ETestingAuthorizationRequest request) throws ApiException {
		// The path is appended to the client's base path, and any failure arrives as the client's
		// ApiException.
		return apiClient.post("/etesting/authorization", request, ETestingAuthorizationResponse.class);
	}

	public ETestingRatingResponse etestingRating(ETestingRatingRequest request) throws ApiException {
		return apiClient.post("/etesting/rating", request, ETestingRatingResponse.class);
	}
}
