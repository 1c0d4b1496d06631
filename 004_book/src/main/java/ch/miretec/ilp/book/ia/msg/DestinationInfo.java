/*
 * Mutable description of a discovered destination: its uid, name, domain, alias and title, its
 * type, join policy and owner subject, the two intervals and a discovered flag. Callers fill it
 * through setters after the no-argument constructor, then can use isComplete to check whether
 * every reference field has been set before relying on it. Type and join policy reuse the nested
 * types of DestinationDiscoverDetailDTO.
 */
package ch.miretec.ilp.book.ia.msg;

import ch.miretec.ilp.book.msg.model.DestinationDiscoverDetailDTO;

public class DestinationInfo
{
    private String                                               uid;

    private String                                               title;

    private String                                               alias;

    private String                                               domain;

    private String                                               name;

    private DestinationDiscoverDetailDTO.DestinationType type;

    private DestinationDiscoverDetailDTO.JoinPolicy    joinPolicy;

    private String                                               ownerSubject;


    /**
     * Defaults to 0 when never set; isComplete cannot tell an unset interval from a real 0.
     */
    private int                                                  receiveInterval;


    private int                                                  sendInterval;

    /**
     * False until setDiscovered(true) is called; not part of the completeness check.
     */
    private boolean                                              discovered;


    public DestinationInfo()
    {

    }

    /**
     * Returns true only when all eight reference fields, uid, title, alias, domain, name, type,
     * joinPolicy and ownerSubject, are non-null; the two int intervals and discovered always hold
     * a value and are not checked. An empty string counts as set, so a title of "" passes.
     * Example: with every field set except ownerSubject, the null test matches and the method
     * returns false.
     */
    public boolean isComplete()
    {
        if (uid == null || title == null || alias == null || domain == null || name == null || type == null || joinPolicy == null || ownerSubject == null)
        {
            return false;
        }
        return true;
    }

    public String getUid()
    {
        return uid;
    }


    public void setUid( String uid )
    {
        this.uid = uid;
    }


    public String getTitle()
    {
        return title;
    }


    public void setTitle( String title )
    {
        this.title = title;
    }


    public String getAlias()
    {
        return alias;
    }


    public void setAlias( String alias )
    {
        this.alias = alias;
    }


    public String getDomain()
    {
        return domain;
    }


    public void setDomain( String domain )
    {
        this.domain = domain;
    }


    public String getName()
    {
        return name;
    }


    public void setName( String name )
    {
        this.name = name;
    }


    public DestinationDiscoverDetailDTO.DestinationType getType()
    {
        return type;
    }


    public void setType( DestinationDiscoverDetailDTO.DestinationType type )
    {
        this.type = type;
    }


    public DestinationDiscoverDetailDTO.JoinPolicy getJoinPolicy()
    {
        return joinPolicy;
    }


    public void setJoinPolicy( DestinationDiscoverDetailDTO.JoinPolicy joinPolicy )
    {
        this.joinPolicy = joinPolicy;
    }


    public String getOwnerSubject()
    {
        return ownerSubject;
    }


    public void setOwnerSubject( String ownerSubject )
    {
        this.ownerSubject = ownerSubject;
    }


    public int getReceiveInterval()
    {
        return receiveInterval;
    }


    public void setReceiveInterval( int receiveInterval )
    {
        this.receiveInterval = receiveInterval;
    }


    public int getSendInterval()
    {
        return sendInterval;
    }


    public void setSendInterval( int sendInterval )
    {
        this.sendInterval = sendInterval;
    }


    public boolean isDiscovered()
    {
        return discovered;
    }


    public void setDiscovered( boolean discovered )
    {
        this.discovered = discovered;
    }


    /**
     * Prints every field, including the int and boolean ones, after the label IADestinationInfo;
     * unset references appear as null.
     */
    @Override
    public String toString()
    {
        return new StringBuilder( "IADestinationInfo [" ).append( "uid=" ).append( uid ).append( ", title=" ).append( title ).append( ", alias=" ).append( alias ).append( ", domain=" ).append( domain ).append( ", name=" ).append( name ).append( ", type=" ).append( type ).append( ", joinPolicy=" ).append( joinPolicy ).append( ", ownerSubject=" ).append( ownerSubject ).append( ", receiveInterval=" ).append( receiveInterval ).append( ", sendInterval=" ).append( sendInterval ).append( ", discovered=" ).append( discovered ).append( "]" ).toString();
    }

}
