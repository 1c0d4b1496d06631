package ch.miretec.ilp.book.search;

/**
 * A piece of text around a search hit and the position in the searched text where it ends.
 */
public class Snippet
{
	private final String text;
	/**
	 * An index into the searched text, not into this snippet's text.
	 */
	private final int endPosition;

	public Snippet(String text, int endPosition)
	{
		this.text = text;
		this.endPosition = endPosition;
	}

	public String getText()
	{
		return text;
	}

	public int getEndPosition()
	{
		return endPosition;
	}
}
