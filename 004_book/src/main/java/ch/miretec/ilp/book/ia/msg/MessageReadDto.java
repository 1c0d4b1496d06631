/*
 * Bundles a read request of type MessageReadDTO with a dtoId string and a FileOwnerDto stored as
 * observerConfig. It has only the implicit no-argument constructor, so all three fields start null
 * and are filled through setters.
 */
package ch.miretec.ilp.book.ia.msg;

import ch.miretec.ilp.book.msg.FileOwnerDto;
import ch.miretec.ilp.book.msg.model.MessageReadDTO;

public class MessageReadDto
{
    private String                   dtoId;

    private FileOwnerDto    observerConfig;

    private MessageReadDTO           readRequest;

    public String getDtoId()
    {
        return dtoId;
    }

    public void setDtoId( String dtoId )
    {
        this.dtoId = dtoId;
    }

    public FileOwnerDto getObserverConfig()
    {
        return observerConfig;
    }

    public void setObserverConfig( FileOwnerDto observerConfig )
    {
        this.observerConfig = observerConfig;
    }

    public MessageReadDTO getReadRequest()
    {
        return readRequest;
    }

    public void setReadRequest( MessageReadDTO readRequest )
    {
        this.readRequest = readRequest;
    }

    /**
     * Prints the three fields after the label IAMessageRead, using each nested object's own string
     * form, or null when unset.
     */
    @Override
    public String toString()
    {
        return new StringBuilder( "IAMessageRead [" ).append( "dtoId=" ).append( dtoId ).append( ", observerConfig=" ).append( observerConfig ).append( ", readRequest=" ).append( readRequest ).append( "]" ).toString();
    }
}
