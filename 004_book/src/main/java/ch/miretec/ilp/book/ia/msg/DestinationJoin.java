/*
 * Carries a request to join one destination, identified by its uid, with the permission asked for,
 * typed by the nested Permission of DestinationJoinDto.
 */
package ch.miretec.ilp.book.ia.msg;

import ch.miretec.ilp.book.msg.model.DestinationJoinDto;

public class DestinationJoin
{
    private String                                  destinationUid;

    private DestinationJoinDto.Permission permission;

    /**
     * Leaves both fields null until the setters run.
     */
    public DestinationJoin()
    {
    }

    public DestinationJoin( String destinationUid, DestinationJoinDto.Permission permission )
    {
        this.destinationUid = destinationUid;
        this.permission = permission;
    }

    public String getDestinationUid()
    {
        return destinationUid;
    }

    public void setDestinationUid( String destinationUid )
    {
        this.destinationUid = destinationUid;
    }

    public DestinationJoinDto.Permission getPermission()
    {
        return permission;
    }

    public void setPermission( DestinationJoinDto.Permission permission )
    {
        this.permission = permission;
    }

    /**
     * Shows both fields after the label IADestinationJoin, printing null for any field that was
     * never set.
     */
    @Override
    public String toString()
    {
        return new StringBuilder( "IADestinationJoin [" ).append( "destinationUid=" ).append( destinationUid ).append( ", permission=" ).append( permission ).append( "]" ).toString();
    }


}
