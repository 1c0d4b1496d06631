/*
 * Acknowledges one consumed message: its uid, when it was consumed, the resulting delivery state
 * from MessageAckDTO and a reason text. All four values are set by the single constructor, so
 * there is no empty-constructor instance, though each may be passed as null and changed later by
 * setters.
 */
package ch.miretec.ilp.book.ia.msg;

import ch.miretec.ilp.book.msg.model.MessageAckDTO;

import org.threeten.bp.OffsetDateTime;

@SuppressWarnings( "all" )
public class MessageAck
{
    private String messageUid;
    /**
     * Uses the ThreeTen backport OffsetDateTime from org.threeten.bp, not java.time, so java.time
     * values have to be converted before being passed in.
     */
    private OffsetDateTime consumedAt;
    private MessageAckDTO.DeliveryState deliveryState;
    private String deliveryReason;

    public MessageAck( String messageUid, OffsetDateTime consumedAt, MessageAckDTO.DeliveryState deliveryState, String deliveryReason )
    {
        this.messageUid = messageUid;
        this.consumedAt = consumedAt;
        this.deliveryState = deliveryState;
        this.deliveryReason = deliveryReason;
    }

    public String getMessageUid()
    {
        return messageUid;
    }

    public void setMessageUid( String messageUid )
    {
        this.messageUid = messageUid;
    }

    public OffsetDateTime getConsumedAt()
    {
        return consumedAt;
    }

    public void setConsumedAt( OffsetDateTime consumedAt )
    {
        this.consumedAt = consumedAt;
    }

    public MessageAckDTO.DeliveryState getDeliveryState()
    {
        return deliveryState;
    }

    public void setDeliveryState( MessageAckDTO.DeliveryState deliveryState )
    {
        this.deliveryState = deliveryState;
    }

    public String getDeliveryReason()
    {
        return deliveryReason;
    }

    public void setDeliveryReason( String deliveryReason )
    {
        this.deliveryReason = deliveryReason;
    }

    /**
     * Prints all four fields after the label IAMessageAck; consumedAt appears in OffsetDateTime's
     * own string form.
     */
    @Override
    public String toString()
    {
        return new StringBuilder( "IAMessageAck [" ).append( "messageUid=" ).append( messageUid ).append( ", consumedAt=" ).append( consumedAt ).append( ", deliveryState=" ).append( deliveryState ).append( ", deliveryReason=" ).append( deliveryReason ).append( "]" ).toString();
    }
}
