/*
 * Groups a destination uid with a member permission and a second member setting, both typed by
 * nested types of DestinationMember; values come in through the only constructor and can be
 * replaced with setters.
 */
package ch.miretec.ilp.book.ia.msg;

import ch.miretec.ilp.book.msg.model.DestinationMember;

public class DestinationSetting
{
    private String                               uid;

    private DestinationMember.Permission kind;

    /**
     * Named policy but typed DestinationMember.State2, so it holds a value of that state type.
     */
    private DestinationMember.State2     policy;

    public DestinationSetting( String uid, DestinationMember.Permission kind, DestinationMember.State2 policy )
    {
        this.uid = uid;
        this.kind = kind;
        this.policy = policy;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid( String uid )
    {
        this.uid = uid;
    }

    public DestinationMember.Permission getKind()
    {
        return kind;
    }

    public void setKind( DestinationMember.Permission kind )
    {
        this.kind = kind;
    }

    public DestinationMember.State2 getPolicy()
    {
        return policy;
    }

    public void setPolicy( DestinationMember.State2 policy )
    {
        this.policy = policy;
    }


}
