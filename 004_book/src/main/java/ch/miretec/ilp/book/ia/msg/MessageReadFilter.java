/*
 * Filters message reads by destination uid and a selector string, and keeps an int hash code of an
 * observer; all are filled by setters after the empty constructor.
 */
package ch.miretec.ilp.book.ia.msg;

@SuppressWarnings( "all" )
public class MessageReadFilter
{
    private String destinationUid;

    private String selector;

    /**
     * Defaults to 0 when setObserverHashCode is never called.
     */
    private int observerHashCode;

    public MessageReadFilter()
    {
    }

    public String getDestinationUid()
    {
        return destinationUid;
    }

    public void setDestinationUid( String destinationUid )
    {
        this.destinationUid = destinationUid;
    }

    /**
     * Replaces a null selector with an empty string and stores it, so later calls and toString see
     * "" instead of null.
     */
    public String getSelector()
    {
        if ( selector == null ) selector = "";
        return selector;
    }

    public void setSelector( String selector )
    {
        this.selector = selector;
    }

    public int getObserverHashCode()
    {
        return observerHashCode;
    }

    public void setObserverHashCode( int observerHashCode )
    {
        this.observerHashCode = observerHashCode;
    }

    /**
     * Reads the selector field directly, so before getSelector runs an unset selector prints as
     * null.
     */
    @Override
    public String toString()
    {
        return new StringBuilder( "IAMessageRead [" )
                .append( "destinationUid=" ).append( destinationUid ).append( ", selector=" ).append( selector ).append( ", observerHashCode=" ).append( observerHashCode ).append( "]" ).toString();
    }
}
