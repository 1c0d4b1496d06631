package ch.miretec.ilp.base.he;

/**
 * Computes the edit distance using two rolling rows.
 */
public class StringLevenshtein {
	/**
     * Calculate Levesthein distance between two given strings. Two rows of
     * size search.length+1 are used instead of a full matrix.
     * 
     * @param search
     * @param target
     * @return the levesthein distance
     */
    public float compareDifferenceWithString(String search, String target) {

    	// Null is rejected, but empty strings are allowed and short-circuit below.
    	if (search == null || target == null) {
    		throw new IllegalArgumentException("Strings must not be null");
    	}

    	int n = search.length();
    	int m = target.length();
    	
    	// With one string empty, the distance is the other string's length; e.g. "" vs "abc" gives
    	// 3.
    	if (n == 0) {
    		return m;
    	} else if (m == 0) {
    		return n;
    	}
	
    	int array[] = new int[n + 1];
    	int weight[] = new int[n + 1];
    	
		
		// The first row gives the cost of deleting i characters from search.
		fillPreviousRow(n, array);

		return compare(search, target, n, m, array, weight);

    }
    
    
    private void fillPreviousRow(int n, int[] array) {
		for (int i = 0; i <= n; i++) {
			array[i] = i;
		}

	}

    /**
     * Comparing logic.
     * 
     * @param search
     * @param target
     * @param n
     * @param m
     * @param left previous row
     * @param right current row
     * @return the distance
     */
	private int compare(String search, String target, int n, int m, int[] left, int[] right) {
		int upper_left;
		int upper;
		char t_i; // current character of target
		int i;
		int j;
		int cost;

		for (j = 1; j <= m; j++) {
			t_i = target.charAt(j - 1);
			// Column 0 is the cost of inserting j characters of target.
			right[0] = j;

			for (i = 1; i <= n; i++) {
				upper_left = left[i - 1];

				if (search.charAt(i - 1) == t_i) {
					cost = 0;
				} else {
					cost = 1;
				}

				// Each cell is the minimum of insertion, deletion and substitution (or match);
				// e.g. "kitten" vs "sitting" ends at 3.
				right[i] = Math.min(
						Math.min(right[i - 1] + 1, left[i] + 1),
						upper_left + cost);
			}

			// swap previous and target arrays
			int _cell[] = left;
			// The rows are swapped, so after the last pass the result sits in left, not right.
			left = right;
			right = _cell;
		}

		return left[n];
	}

}
