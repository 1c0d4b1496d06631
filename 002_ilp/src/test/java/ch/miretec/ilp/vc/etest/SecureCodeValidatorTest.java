/*
 * Builds an issue whose book properties hold a JSON table of 20 rows with 3 codes each, then tries
 * every code and expects exactly one to be accepted, for string entries and for numeric ones. An
 * empty code and an issue without a code table are both rejected.
 */
package ch.miretec.ilp.vc.etest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Properties;

import org.json.JSONArray;
import org.junit.Test;

import ch.miretec.ilp.book.mo.ILPIssueDef;

/**
 * An e-test opens with the secure code of the day, taken from the table of codes in the
 * issue's book properties.
 */
public class SecureCodeValidatorTest {

	private static ILPIssueDef issueWithCodes(boolean numeric) {
		JSONArray table = new JSONArray();
		for (int key = 0; key < 20; key++) {
			JSONArray row = new JSONArray();
			for (int value = 0; value < 3; value++) {
				// Each entry is distinct: numeric ones are 1000 + 10 × row + column, so row 2,
				// column 1 gives 1021, and string ones read k2v1 for the same cell; validCodes
				// rebuilds the same values.
				row.put(numeric ? (Object) Integer.valueOf(1000 + key * 10 + value) : "k" + key + "v" + value);
			}
			table.put(row);
		}
		Properties bookProperties = new Properties();
		bookProperties.put(ETestConstants.PARAM_SECURE_CODES, table.toString());
		ILPIssueDef issue = new ILPIssueDef("i1");
		issue.setBookProperties(bookProperties);
		return issue;
	}

	private static int validCodes(ILPIssueDef issue, boolean numeric) {
		int valid = 0;
		for (int key = 0; key < 20; key++) {
			for (int value = 0; value < 3; value++) {
				String code = numeric ? String.valueOf(1000 + key * 10 + value) : "k" + key + "v" + value;
				if (SecureCodeValidator.isSecureCodeValid(code, issue)) {
					valid++;
				}
			}
		}
		return valid;
	}

	@Test
	public void onlyTheCodeOfTheDayIsValid() {
		assertEquals(1, validCodes(issueWithCodes(false), false));
		assertEquals(1, validCodes(issueWithCodes(true), true));
		assertFalse(SecureCodeValidator.isSecureCodeValid("", issueWithCodes(false)));
		assertFalse(SecureCodeValidator.isSecureCodeValid("k0v0", new ILPIssueDef("no codes")));
	}
}
