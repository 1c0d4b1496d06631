package ch.miretec.ilp.book.ia.msg;

/**
 * Query for the members of a destination: the destination uid and the subject whose membership is
 * asked for.
 */
public class DestinationMembersQuery
{
    private String                                  destinationUid;

    private String                                  iaSubject;

    /**
     * Neither value is checked for null. The fields are never changed after construction.
     */
    public DestinationMembersQuery( String destinationUid, String iaSubject )
    {
        this.destinationUid = destinationUid;
        this.iaSubject = iaSubject;
    }

    public String getDestinationUid()
    {
        return destinationUid;
    }

    public String getIaSubject()
    {
        return iaSubject;
    }

    @Override
    public String toString()
    {
        return "DestinationMembersQuery [destinationUid=" + destinationUid + ", iaSubject=" + iaSubject + "]";
    }
}
