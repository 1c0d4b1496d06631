package ch.miretec.ilp.base.webview;

/**
 * Constants that specify the result of a comparison (for example, when comparing two
 * strings). The result may indicate identity, ascending equality, or descending
 * equality.
 */

public enum ComparisonResult {
	NSOrderedAscending(-1),		//  The left operand is smaller than the right operand.
	NSOrderedSame(0),			// The two operands are equal.
	NSOrderedDescending(1);		// The left operand is greater than the right operand.

	/**
	 * Holds -1, 0 or 1, matching the sign convention of a compareTo result.
	 */
	int value;
	ComparisonResult(int v) {
		value = v;
	}

}
