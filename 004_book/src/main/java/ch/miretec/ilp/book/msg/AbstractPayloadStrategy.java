package ch.miretec.ilp.book.msg;

import ch.miretec.ilp.book.mo.IAMessage;

/**
 * Base for content strategies converting one AbstractMessage subclass to and from IAMessage,
 * optionally also an Observer.
 */
public abstract class AbstractPayloadStrategy
{
	/**
	 * 
	 * Conversion and Serialisation
	 * 
	 * Each strategy converts an AbstractMessage subclass to an IAMessage and vice versa:
	 * 
	 *   a. Convert the AbstractMessage subclass to IAMessage and vice versa
	 *   b. Serialise the AbstractMessage content to a String and apply such content to an AbstractMessage
	 * 
	 * A subclass might additionally implement Observer to react on incoming IAMessages.
	 */
	
	
	/**
	 * Message methods ---------------------------------------------------------------------------------
	 */
	
	
	/**
	 * Read method to obtain the internal message from IAMessage
	 * 
	 * @param imessage
	 * @return
	 */
	public abstract AbstractMessage toMessage(IAMessage imessage) throws DeliveryStateException;
	
	public IAMessage buildIAMessage(AbstractMessage message, DeliveryConfig deliveryConfig) throws MessageException
	{
		// Fills the addressing and delivery fields from the config, then lets the subclass add the
		// content.
		IAMessage imessage = new IAMessage();
		// Assumes a non-null destination; uid, alias and domain are copied even if null.
		imessage.setDestinationUid( deliveryConfig.getDestination().getUid() );
		imessage.setAlias( deliveryConfig.getDestination().getAlias() );
		imessage.setDomain( deliveryConfig.getDestination().getDomain() );
		imessage.setMaxAttempts( deliveryConfig.getMaxAttempts() );
		
		// Any policy other than STATIC, including UNDEFINED or null, is sent as dynamic.
		if (deliveryConfig.getDeliveryPolicy() == MessageDeliveryPolicy.STATIC) {
			imessage.setDeliveryPolicy( IAMessage.DeliveryPolicy.DELIVERY_POLICY_STATIC );
		}
		else {
			imessage.setDeliveryPolicy( IAMessage.DeliveryPolicy.DELIVERY_POLICY_DYNAMIC );
		}
		
		imessage.setTtl( deliveryConfig.getTtlSeconds() );
		
		return populateMessage(message, imessage);
	}
	
	/**
	 * Populates the IAMessage from the message and returns it.
	 *  
	 * @param message internal representation of the message
	 * @param imessage IAMessage to populate
	 * @return Populated IAMessage
	 * @throws MessageException
	 */
	protected abstract IAMessage populateMessage(AbstractMessage message, IAMessage imessage) throws MessageException;
	
	/**
	 * Used when sending a message to serialise the message
	 * 
	 * @param message
	 * @return
	 */
	protected abstract String serialize(AbstractMessage message) throws MessageException;
	
	/**
	 * Used when receiving a message, setting up the message based on the serialised content
	 * 
	 * @param content
	 * @param message
	 */
	protected abstract void applyContent(String content, AbstractMessage message);
	
	
	/**
	 * Convenience methods for Observers ---------------------------------------------------------------------------------
	 */
	
	/**
	 * Convenience method to cast itself to an Observer
	 * @return null if not an instance
	 */
	public Observer asObserver() {
		// Returns null when the strategy does not observe, so callers must check before use.
		if(this instanceof Observer) {
			return (Observer) this;
		}
		
		return null;
	}
	
	
	/**
	 * Observer for incoming (to read) messages ---------------------------------------------------------------------------------
	 */
	
	public interface Observer
	{
		/**
		 * Should decide, from the incoming message only, whether process is to be called for it.
		 */
		public boolean accepts(IAMessage msg);
		
		/**
		 * 
		 * @param msg reference to the incoming message
		 * @param message internal message representation to read out the content and process it
		 */
		public void process(final IAMessage msg, AbstractMessage message);
	}
}
