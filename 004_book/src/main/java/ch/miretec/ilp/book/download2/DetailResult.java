/*
 * Holds a single result entry of the kind that GlobalResult collects in its detail list. The state
 * comes either as a ResultState or as its string value, and the attributes come either as a map or
 * as a JSON string that parseResultAttributes turns into a map.
 */
package ch.miretec.ilp.book.download2;

import java.util.Map;

public class DetailResult extends AbstractResult {

	public DetailResult(ResultState resultState, String resultCode, String resultMessage,
			String resultMessageTranslationKey, Map<String, String> resultAttributes) {
		super(resultState, resultCode, resultMessage, resultMessageTranslationKey, resultAttributes);
	}

	public DetailResult(ResultState resultState, String resultCode, String resultMessage,
			String resultMessageTranslationKey, String jsonResultAttributes) {
		super(resultState, resultCode, resultMessage, resultMessageTranslationKey,
				parseResultAttributes(jsonResultAttributes));
	}

	/**
	 * The string state is mapped through ResultState.fromValue before delegating.
	 */
	public DetailResult(String resultState, String resultCode, String resultMessage,
			String resultMessageTranslationKey, Map<String, String> resultAttributes) {
		this(ResultState.fromValue(resultState), resultCode, resultMessage, resultMessageTranslationKey,
				resultAttributes);
	}

	public DetailResult(String resultState, String resultCode, String resultMessage,
			String resultMessageTranslationKey, String jsonResultAttributes) {
		this(ResultState.fromValue(resultState), resultCode, resultMessage, resultMessageTranslationKey,
				parseResultAttributes(jsonResultAttributes));
	}

	@Override
	public String toString() {
		// GlobalResult.toString appends this text once for each of its detail entries.
		return "IADetailResult [resultState=" + resultState + ", resultCode=" + resultCode + ", resultMessage="
				+ internalResultMessage + ", resultAttributes=" + attributes + "]";
	}

}
