/*
 * Gson model of one entry of an authorization reply, holding that entry's result and its list of
 * authorized items.
 */
package ch.miretec.ilp.book.etesting.model;

import ch.miretec.ilp.book.ves.lms.model.DetailResultResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of one authorization request entry: its detail result and the eTest items authorized.
 */
public class ETestingAuthorizationDetail {
	/**
	 * SerializedName maps the snake_case JSON keys; the field stays null when the reply lacks the
	 * key.
	 */
	@SerializedName("detail_result_response") private DetailResultResponse detailResultResponse = null;

	/**
	 * Null, not empty, when the key is absent, so callers must check it before iterating.
	 */
	@SerializedName("etesting_authorized_item_dtos") private List<AuthorizedItemDTO> etestingAuthorizedItemDtos = null;

	public DetailResultResponse getDetailResultResponse() {
		return detailResultResponse;
	}

	public List<AuthorizedItemDTO> getEtestingAuthorizedItemDtos() {
		return etestingAuthorizedItemDtos;
	}

	@Override
	public String toString() {
		return "class ETestingAuthorizationDetail {\n    detailResultResponse: " + detailResultResponse + "\n    etestingAuthorizedItemDtos: " + etestingAuthorizedItemDtos + "\n}";
	}
}
