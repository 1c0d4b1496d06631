package ch.miretec.ilp.book.msg;

/**
 * Filter deciding whether an ILPMessage matches.
 */
public interface MessageFilter
{
	/**
	 * Returns true if the message passes this filter.
	 */
	boolean matches(AbstractMessage message);
}
