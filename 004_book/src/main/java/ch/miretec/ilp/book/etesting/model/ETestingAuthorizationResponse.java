/*
 * Gson model of the whole authorization reply: a global result and one detail per requested entry.
 */
package ch.miretec.ilp.book.etesting.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to an authorization request: the global result and one detail per requested entry.
 */
public class ETestingAuthorizationResponse {
	@SerializedName("global_response") private GlobalResultResponse globalResponse = null;

	/**
	 * Empty when the key is absent, because Gson runs the default constructor and keeps this
	 * initializer; an explicit JSON null still sets it to null.
	 */
	@SerializedName("etesting_authorization_details") private List<ETestingAuthorizationDetail> etestingAuthorizationDetails = new ArrayList<>();

	public GlobalResultResponse getGlobalResponse() {
		return globalResponse;
	}

	public List<ETestingAuthorizationDetail> getEtestingAuthorizationDetails() {
		return etestingAuthorizationDetails;
	}

	@Override
	public String toString() {
		return "class ETestingAuthorizationResponse {\n    globalResponse: " + globalResponse + "\n    etestingAuthorizationDetails: " + etestingAuthorizationDetails + "\n}";
	}
}
