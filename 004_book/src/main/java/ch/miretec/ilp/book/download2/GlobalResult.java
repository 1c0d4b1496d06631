/*
 * Top-level result of a call: the state, code, message and attributes from AbstractResult, plus a
 * correlation id and an ordered list of DetailResult entries. The query methods scan only that
 * list, comparing each entry's ResultState. hasNoBlockingResult lets warnings with one chosen code
 * pass, while any error or other warning blocks. It can also be built from an Exception with a
 * correlation id, or from an ApiException, which leaves the correlation id null.
 */
package ch.miretec.ilp.book.download2;

import ch.miretec.ilp.book.osc.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GlobalResult extends AbstractResult {

	private String correlationId;

	/**
	 * setDetails can replace this with null; getFirstDetail and toString check for null, but the
	 * scanning methods do not.
	 */
	private List<DetailResult> results = new ArrayList<>();

	/**
	 * checks if global result does not contain the searched one
	 *
	 * @return true if that resultState is not included
	 */
	public boolean containsNoneOf(ResultState searchedResultState) {
		// An empty list returns true; this result's own resultState is not looked at.
		for (DetailResult result : this.results) {
			if (searchedResultState.equals(result.resultState)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * checks if global result contains the searched one
	 *
	 * @return true if that resultState is included
	 */
	public boolean containsResultCode(ResultState searchedResultState) {
		// The exact opposite of containsNoneOf for the same state; an empty list returns false.
		for (DetailResult result : this.results) {
			if (searchedResultState.equals(result.resultState)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Blocking results can be warnings or errors.
	 * @return true if all contained detail results are not blocking or the blocking warning is equal to excludeWarningCode
	 */
	public boolean hasNoBlockingResult(String excludeWarningCode) {
		// Example: details [OK, WARNING "W1"] with excludeWarningCode "W1" return true, and with
		// "W2" they return false; any ERROR returns false at once. excludeWarningCode must be
		// non-null once a warning is reached.
		for (DetailResult result : this.results) {
			if (result.resultState.equals(ResultState.ResultStateError)) {
				return false;
			} else if (result.resultState.equals(ResultState.ResultStateWarning)) {
				if (!excludeWarningCode.equals(result.getResultCode())) {
					return false;
				}
			}
		}
		return true;
	}

	public List<DetailResult> getResultsWithCode(ResultState resultState) {
		// Builds a new list, so changing it leaves the details alone; the entries themselves are
		// shared.
		List<DetailResult> codeResults = new ArrayList<>();
		for (DetailResult result: results) {
			if (resultState.equals(result.resultState)) {
				codeResults.add(result);
			}
		}
		return codeResults;
	}

	public List<DetailResult> getResultsWithoutCode(ResultState resultState) {
		List<DetailResult> codeResults = new ArrayList<>();
		for (DetailResult result: results) {
			if (!resultState.equals(result.resultState)) {
				codeResults.add(result);
			}
		}
		return codeResults;
	}


	public GlobalResult() {
		super();
	}

	public GlobalResult(String correlationId,Exception e) {
		super(e);
		this.correlationId = correlationId;
	}

	/**
	 * Create global result.
	 */
	public GlobalResult(String correlationId, ResultState resultState, String resultCode, String resultMessage, String resultMessageTranslationKey, Map<String, String> resultAttributes) {
		super(resultState, resultCode, resultMessage, resultMessageTranslationKey, resultAttributes);
		this.correlationId = correlationId;
	}

	/**
	 * Create global result.
	 */
	public GlobalResult(String correlationId, ResultState resultState, String resultCode, String resultMessage, String resultMessageTranslationKey, String jsonResultAttributes) {
		// The JSON string is turned into an attribute map before the superclass sees it.
		super(resultState, resultCode, resultMessage, resultMessageTranslationKey, parseResultAttributes(jsonResultAttributes));
		this.correlationId = correlationId;
	}

	/**
	 * Create global result.
	 */
	public GlobalResult(String correlationId, String resultState, String resultCode, String resultMessage, String resultMessageTranslationKey, Map<String, String> resultAttributes) {
		this(correlationId, ResultState.fromValue(resultState), resultCode, resultMessage, resultMessageTranslationKey, resultAttributes);
	}

	/**
	 * Create global result.
	 */
	public GlobalResult(String correlationId, String resultState, String resultCode, String resultMessage, String resultMessageTranslationKey, String jsonResultAttributes) {
		this(correlationId, ResultState.fromValue(resultState), resultCode, resultMessage, resultMessageTranslationKey, parseResultAttributes(jsonResultAttributes));
	}

	public GlobalResult(ApiException ex) {
		super(ex);
	}


	public void addDetail(DetailResult result) {
		// Appends to the end, so getFirstDetail returns the earliest added entry.
		results.add(result);
	}

	public void addDetails(List<DetailResult> results) {
		this.results.addAll(results);
	}

	public List<DetailResult> getDetails() {
		// Returns the live list, so changes by callers alter this result.
		return results;
	}

	public void setDetails(List<DetailResult> results) {
		// Keeps the given list itself rather than a copy.
		this.results = results;
	}

	public DetailResult getFirstDetail() {
		// Returns null when the list is null, empty or starts with a null entry.
		if (getDetails() != null && !getDetails().isEmpty() && getDetails().get(0) != null) {
			return getDetails().get(0);
		}
		return null;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	@Override
	public String toString() {
		// Detail entries are appended as detailResult[0], detailResult[1] and so on, each through
		// its own toString.
		StringBuffer buffer = new StringBuffer(200);
		buffer.append("IAGlobalResult [correlationId=" + correlationId + ", resultState=" + resultState + ", resultCode="
				+ resultCode + ", resultMessage=" + internalResultMessage + ", resultAttributes=" + attributes);
		if (results != null) {
			int counter = 0;
			for (DetailResult result : results) {
				buffer.append(", detailResult[" + (counter++) + "]=");
				buffer.append(result);
			}
		}
		buffer.append("]");
		return buffer.toString();
	}
}
