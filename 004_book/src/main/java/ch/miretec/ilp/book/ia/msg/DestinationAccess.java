/*
 * Holds one destination's uid, name and domain together with the join-resolve decision recorded
 * for it, all given to the only constructor and changeable later through setters; it has no
 * no-argument constructor and no toString, so instances print in Object's default form.
 */
package ch.miretec.ilp.book.ia.msg;

import ch.miretec.ilp.book.msg.model.DestinationJoinResolveDto;

public class DestinationAccess
{
    private String                                     uid;

    private String                                     name;

    private String                                     domain;

    /**
     * Typed with the nested Decision of DestinationJoinResolveDto rather than an enum of its own,
     * so it shares that type's values.
     */
    private DestinationJoinResolveDto.Decision permission;

    public DestinationAccess( String uid, String name, String domain, DestinationJoinResolveDto.Decision permission )
    {
        this.uid = uid;
        this.name = name;
        this.domain = domain;
        this.permission = permission;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid( String uid )
    {
        this.uid = uid;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getDomain()
    {
        return domain;
    }

    public void setDomain( String domain )
    {
        this.domain = domain;
    }

    public DestinationJoinResolveDto.Decision getPermission()
    {
        return permission;
    }

    public void setPermission( DestinationJoinResolveDto.Decision permission )
    {
        this.permission = permission;
    }


}
