/*
 * Static helpers for string arrays: case-insensitive membership and joining with a delimiter.
 */
package ch.miretec.ilp.book.atma;

public class StringArrays
{
    public static boolean containsIgnoreCase(final String[] strings, final String expected)
    {
        for (final String current : strings)
        {
            // A null expected matches only a null element; otherwise equalsIgnoreCase returns
            // false for null elements.
            if ((expected == null && current == null) || (expected != null && expected.equalsIgnoreCase(current)))
                return true;
        }

        return false;
    }

    public static String join(final String[] strings, final String delimiter)
    {
        final int k = strings.length;

        if (k == 0)
            return "";

        final StringBuilder out = new StringBuilder();

        // The delimiter goes only between elements, so {"a","b"} with "," gives "a,b"; null
        // elements are appended as "null".
        out.append(strings[0]);

        final int i = 1;
        for (int x = i; x < k; ++x)
        {
            out.append(delimiter).append(strings[x]);
        }

        return out.toString();
    }
}
