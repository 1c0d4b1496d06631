/*
 * Delivery settings for one outgoing message: the destination plus retry count, delivery policy,
 * time to live and quality of service, which AbstractPayloadStrategy.buildIAMessage copies into
 * the transport message. The one-argument constructor fills the other fields with defaults. The
 * full constructor stores its values unchecked, leaving isValid to reject bad ones.
 */
package ch.miretec.ilp.book.msg;

public class DeliveryConfig
{
	private MessageDestination destination;
	private int maxAttempts;
	private MessageDeliveryPolicy deliveryPolicy;
	private int ttlSeconds;
	private QualityOfService qualityOfService;
	
	
	/*
	 * Constructors
	 */
	
	public DeliveryConfig(MessageDestination destination)
	{
		this.destination = destination;
		applyDefaults();
	}

	public DeliveryConfig(
			MessageDestination destination,
			int maxAttempts,
			MessageDeliveryPolicy deliveryPolicy,
			int ttlSeconds,
			QualityOfService qualityOfService)
	{
		this.destination = destination;
		this.maxAttempts = maxAttempts;
		this.deliveryPolicy = deliveryPolicy;
		this.ttlSeconds = ttlSeconds;
		this.qualityOfService = qualityOfService;
	}
	
	private void applyDefaults()
	{
		this.maxAttempts = 5;
		this.deliveryPolicy = MessageDeliveryPolicy.STATIC;
		// 60*60*24*365 gives 31,536,000 seconds, well inside int range.
		this.ttlSeconds = 60 * 60 * 24 * 365; // 1 year
		this.qualityOfService = QualityOfService.FIRE_AND_FORGET;
	}
	
	/*
	 * 
	 * Methods
	 * 
	 */
	
	public boolean isValid()
    {
		// A destination must be addressable by uid or by alias plus domain; name plus owner, which
		// MessageDestination.isIdentified accepts, is not enough here. Zero or negative attempt
		// counts and TTLs fail. MessageDeliveryPolicy.UNDEFINED passes because only null is
		// rejected, and buildIAMessage then treats it as dynamic.
		if (	( destination == null
			||	(!destination.hasUid() && !destination.hasAliasAndDomain()) )
			||	maxAttempts <= 0
			||	deliveryPolicy == null
			||	ttlSeconds <= 0
			||	qualityOfService == null)
    	{
    		return false;
    	}
    	
    	return true;
    }
	
	
	/*
	 * 
	 * Getters and Setters
	 * 
	 */
	
	public MessageDestination getDestination() {
		return destination;
	}
	public void setDestination(MessageDestination destination) {
		this.destination = destination;
	}
	
	public int getMaxAttempts() {
		return maxAttempts;
	}
	public void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}
	
	public MessageDeliveryPolicy getDeliveryPolicy() {
		return deliveryPolicy;
	}
	public void setDeliveryPolicy(MessageDeliveryPolicy deliveryPolicy) {
		this.deliveryPolicy = deliveryPolicy;
	}
	
	public int getTtlSeconds() {
		return ttlSeconds;
	}
	public void setTtlSeconds(int ttlSeconds) {
		this.ttlSeconds = ttlSeconds;
	}
	
	public QualityOfService getQualityOfService() {
		return qualityOfService;
	}
	public void setQualityOfService(QualityOfService qualityOfService) {
		this.qualityOfService = qualityOfService;
	}

	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		// The destination is rendered through MessageDestination.toString.
		builder.append("ILPMessageDeliveryConfig [");
		builder.append("destination=").append(destination).append(", ");
		builder.append("maxAttempts=").append(maxAttempts).append(", ");
		builder.append("deliveryPolicy=").append(deliveryPolicy).append(", ");
		builder.append("ttlSeconds=").append(ttlSeconds).append(", ");
		builder.append("qualityOfService=").append(qualityOfService);
		builder.append("]");

		return builder.toString();
	}
}
