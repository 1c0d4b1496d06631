/*
 * Parses and builds values for CSS transforms: translate offsets, rotation and matrix() parameters
 * as 3x3 homogeneous matrices, transform-origin checks and number parsing.
 * detectTranslateValueForTopOrLeftFromTransform uses coordinateIndex to pick the x or y component.
 * The rotation matrix rounds through roundToFourDecimals. The matrix builder relies on
 * doubleFromString, which rejects non-decimal text with NumberFormatException.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import org.apache.commons.lang3.StringUtils;

public class CSSTranformationHelper {

	public static ILogger logger = ILPLogManager.getLogger(CSSTranformationHelper.class);

	/**
	 * @return null in case of error, 0 if nothing found and actual translation
	 *         value if found;
	 */
	public static Float detectTranslateValueForTopOrLeftFromTransform(String whatCSSProperty, String transform) {
		Float retFloat = null;
		try {

			if (StringUtils.isBlank(transform)) {
				return 0f;
			}
			// TODO this implementation does not take translate3d() into account
			String[] transformEntries = transform.replaceAll("\\s*,\\s*", ",").split(" ");
			for (String entry : transformEntries) {
				// Only the first translate(...) entry counts; translateX/translateY entries do not
				// start with "translate(" and are ignored.
				if (entry.startsWith("translate(")) {
					entry = StringHelper.extractStringFrom_until(
							StringHelper.extractString_after(entry, "translate("), ")");
					String[] translateValues = entry.split(",");
					String translateForLeft = null;
					int coordinateIndex = coordinateIndex(whatCSSProperty);
					translateForLeft = StringHelper.trimAll(StringHelper
							.extractPrefixNumber(translateValues[coordinateIndex]));
					if (StringUtils.isBlank(translateForLeft))
						translateForLeft = StringHelper.trimAll(StringHelper.extractStringFrom_until(
								translateValues[coordinateIndex], "px"));
					// When no number can be parsed, this throws and the method returns null; so
					// does "translate(10px)" asked for "top", since index 1 is out of bounds.
					retFloat = Float.parseFloat(translateForLeft);
					break;
				}
			}
			if (retFloat == null) {
				retFloat = 0f;
			}
		} catch (Exception e) {
			logger.error("Could not detect translate value for '" + whatCSSProperty + "', css transform value '"
					+ transform + "'.");
			retFloat = null;
		}

		return retFloat;
	}

	/**
	 * "left" maps to the x component (0) and "top" to the y component (1) of translate(x, y);
	 * anything else, including different case, throws.
	 */
	public static int coordinateIndex(String whatCSSProperty) throws Exception {
		if (whatCSSProperty.equals("left")) {
			return 0;
		}
		if (whatCSSProperty.equals("top")) {
			return 1;
		}
		throw new Exception("Could not return coordinate index for String '" + whatCSSProperty
				+ "'. Should be 'top' or 'left'.");
	}

	/**
	 * Builds the 2D rotation matrix in homogeneous form; rounding removes floating noise, e.g. 90
	 * degrees gives {{0,-1,0},{1,0,0},{0,0,1}} instead of cos being about 6e-17.
	 */
	public static double[][] rotationArrayMatrixForRotationByDegree(double degree) {
		double radians = Math.toRadians(degree);
		return new double[][] {
				{ roundToFourDecimals(Math.cos(radians)), -roundToFourDecimals(Math.sin(radians)), 0.0 },
				{ roundToFourDecimals(Math.sin(radians)), roundToFourDecimals(Math.cos(radians)), 0.0 },
				{ 0.0, 0.0, 1.0 } };
	}

	public static boolean cssTransformOriginValueIsTopLeftCorner(String cssTransformOriginValue) {
		// Exact string comparison only, so "0 0", "left  top" or "0% 0% 0" return false.
		if (cssTransformOriginValue.equals("0% 0%") || cssTransformOriginValue.equals("top left")
				|| cssTransformOriginValue.equals("left top")) {
			return true;
		}
		return false;
	}

	public static double roundToFourDecimals(double number) {
		// Math.round rounds half up to a long, e.g. 0.70710678 gives 7071 and then 0.7071.
		return Math.round(number * 10000) / 10000.0;
	}

	/**
	 * null in gives null out; other non-decimal text throws NumberFormatException instead of
	 * returning null.
	 */
	public static Double doubleFromString(String doubleStr) {
		if (doubleStr == null)
			return null;
		doubleStr = StringHelper.trimAll(doubleStr);
		if (StringHelper.isDecimalString(doubleStr)) {
			return Double.valueOf(doubleStr);
		} else {
			throw new NumberFormatException("Could not parse '" + doubleStr + "' as Double. Is not decimal.");
		}
		
	}

	public static double[][] arrayMatrixFromCssTransformationMatrixParams(String[] params) {
		// CSS matrix(a, b, c, d, e, f) lists values column by column, so they are laid out as {{a,
		// c, e}, {b, d, f}, {0, 0, 1}}; params needs at least six entries.
		return new double[][] {
				{ doubleFromString(params[0]), doubleFromString(params[2]), doubleFromString(params[4]) },
				{ doubleFromString(params[1]), doubleFromString(params[3]), doubleFromString(params[5]) },
				{ 0.0, 0.0, 1.0 } };
	}

	public static Float floatFromString(String floatStr) {
		if (floatStr == null)
			return null;
		floatStr = StringHelper.trimAll(floatStr);
		if (StringHelper.isDecimalString(floatStr)) {
			return Float.valueOf(floatStr);
		} else {
			throw new NumberFormatException("Could not parse '" + floatStr + "' as Float. Is not decimal.");
		}
	}

	/**
	 * Turns a comma list such as "(10px, 20.5)" into {10.0, 20.5}, dropping outer parentheses and
	 * trailing "px"; blank input gives null, and any unparsable entry throws
	 * NumberFormatException.
	 */
	public static Float[] createFloatArray(String floats) {
		if (StringUtils.isBlank(floats))
			return null;
		if (floats.startsWith("(")) {
			floats = StringHelper.extractString_after(floats, "(");
		}
		if (floats.endsWith(")")) {
			floats = StringHelper.extractStringFrom_until(floats, ")");
		}
		String[] floatsArr = floats.split(",");
		Float[] retFloatArray = new Float[floatsArr.length];
		int cnt = 0;
		for (String fStr : floatsArr) {
			if (fStr.endsWith("px"))
				fStr = StringHelper.extractStringFrom_until(fStr, "px").trim();
			Float fVal = Float.parseFloat(StringHelper.trimAll(fStr));
			retFloatArray[cnt++] = fVal;
		}
		return retFloatArray;
	}

}
