/*
 * Holds two strings fixed at construction; an argument that is null or only whitespace is ignored,
 * so its getter returns the empty string instead.
 */
package ch.miretec.ilp.book.atma;

public class Pair
{
    private String first = "";
    private String second = "";

    public Pair(final String first, final String second)
    {
        setFirst(first);
        setSecond(second);
    }

    private void setFirst(final String first)
    {
        if (!isValid(first))
            return;

        this.first = first;
    }

    private void setSecond(final String second)
    {
        if (!isValid(second))
            return;

        this.second = second;
    }

    public String getFirst()
    {
        return this.first;
    }

    public String getSecond()
    {
        return this.second;
    }

    /**
     * Rejects null and whitespace-only values: "  " trims to empty and is refused, while " a " is
     * kept untrimmed.
     */
    private boolean isValid(final String value)
    {
        if (value == null)
            return false;

        if (value.trim().isEmpty())
            return false;

        return true;
    }
}
