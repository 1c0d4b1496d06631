/*
 * Checks an entered secure code against a code chosen by the day of year from a book property
 * holding nested JSON arrays. Two indices are derived from the day: one picks the inner array, the
 * other the entry within it. Empty input, a missing issue, a parse failure or an index out of
 * range all give false.
 */
package ch.miretec.ilp.vc.etest;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.mo.ILPIssueDef;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class SecureCodeValidator {

    private static ILogger logger = ILPLogManager.getLogger(
            SecureCodeValidator.class);

    /**
     * The key index is (dayOfYear × 17) mod 20, ranging 0 to 19, and the value index is (dayOfYear
     * × 35) mod 3, ranging 0 to 2. The outer array therefore needs 20 entries of at least 3 codes
     * each for every day to resolve. For day 10 the key index is 170 mod 20 = 10 and the value
     * index is 350 mod 3 = 2.
     */
    private static int valueModulus = 3;
    private static int valueFactor = 35;
    private static int keyModulus = 20;
    private static int keyFactor = 17;

    private static int getTodayKeyIndex() {
        return getKeyIndex(new java.util.Date());
    }

    private static int getKeyIndex(java.util.Date date) {
        return (((ConverterUtil.dayOfYear(date) * keyFactor) % keyModulus));
    }

    private static int getTodayValueIndex() {
        return getValueIndex(new java.util.Date());
    }

    private static int getValueIndex(java.util.Date date) {
        return (((ConverterUtil.dayOfYear(date) * valueFactor) % valueModulus));
    }

    /**
     * Compares the entered code with the code of the current day, which is picked
     * from the nested JSON array of the book property by indices derived from the day of year.
     */
    public static boolean isSecureCodeValid(String enteredCode, ILPIssueDef bookSettings) {

        if (StringUtils.isEmpty(enteredCode) || bookSettings == null) {
            return false;
        }

        String secureCodeJsonString = bookSettings
                .bookPropertyStringForKey_defaultValue(ETestConstants.PARAM_SECURE_CODES,
                        "");
        try {
            org.json.JSONArray secureCodeJsonArray = new org.json.JSONArray(
                    secureCodeJsonString);
            secureCodeJsonArray = secureCodeJsonArray.getJSONArray(getTodayKeyIndex());
            String serverCode = "";
            Object obj = secureCodeJsonArray.get(getTodayValueIndex());
            // Codes stored as JSON integers are compared as their decimal text; any other type
            // leaves the server code empty, so the check fails.
            if (obj instanceof Integer) {
                serverCode = new String("" + obj);
            } else if (obj instanceof String) {
                serverCode = (String) secureCodeJsonArray.get(getTodayValueIndex());
            }
            if (StringUtils.isNotEmpty(serverCode)
                    && serverCode.equals(enteredCode)) {
                return true;
            } else {
                return false;
            }

        } catch (Exception ex) {
            logger.error("Getting secure Code from JSON array failed.", ex);
        }
        return false;
    }

}
