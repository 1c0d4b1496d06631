/*
 * Mutable request bean gathering the values needed to create a destination: join policy,
 * destination type, title, name, domain, alias and two intervals. It is built empty through the
 * no-argument constructor and filled with setters. Nothing here checks the values, so any
 * reference field may still be null, and the intervals 0, when the object is read. The policy and
 * type fields reuse the nested types of DestinationCreateDto.
 */
package ch.miretec.ilp.book.ia.msg;

import ch.miretec.ilp.book.msg.model.DestinationCreateDto;

/**
 * Suppresses every compiler warning for the whole class.
 */
@SuppressWarnings("all")
public class DestinationCreate
{
    private DestinationCreateDto.JoinPolicy                      policy;


    private DestinationCreateDto.DestType                        destinationType;

    private String                                               title;


    private String                                               name;

    private String                                               domain;

    private String                                               alias;

    /**
     * Stays 0 when setReceiveInterval is never called, since int fields default to zero; no range
     * is enforced here.
     */
    private int                                                  receiveInterval;

    /**
     * Same zero default and lack of range check as receiveInterval.
     */
    private int                                                  sendInterval;

    public DestinationCreate()
    {
    }

    public DestinationCreateDto.JoinPolicy getPolicy()
    {
        return policy;
    }

    public void setPolicy( DestinationCreateDto.JoinPolicy policy )
    {
        this.policy = policy;
    }

    public DestinationCreateDto.DestType getDestinationType()
    {
        return destinationType;
    }

    public void setDestinationType( DestinationCreateDto.DestType destinationType )
    {
        this.destinationType = destinationType;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle( String title )
    {
        this.title = title;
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

    public String getAlias()
    {
        return alias;
    }

    public void setAlias( String alias )
    {
        this.alias = alias;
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

    /**
     * Lists all eight fields in declaration order after the label IADestinationCreate; null
     * references print as null, so an unset alias shows as alias=null.
     */
    @Override
    public String toString()
    {
        return new StringBuilder( "IADestinationCreate [" ).append( "policy=" ).append( policy ).append( ", destinationType=" ).append( destinationType ).append( ", title=" ).append( title ).append( ", name=" ).append( name ).append( ", domain=" ).append( domain ).append( ", alias=" ).append( alias ).append( ", receiveInterval=" ).append( receiveInterval ).append( ", sendInterval=" ).append( sendInterval ).append( "]" ).toString();
    }


}
