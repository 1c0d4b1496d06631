/*
 * Base class for internal messages. Each holds a header map, a float version, and the payload and
 * content types that decide which strategy converts it. The constructor starts with an empty
 * header map, and getHeaders recreates one if setHeaders stored null, so callers can always add
 * headers to the returned map.
 */
package ch.miretec.ilp.book.msg;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractMessage
{
	private Map<String,String> headers;
	
    private float version;
    private PayloadType payloadType;
    private ContentType contentType;
    
    
    /*
     * Constructors
     */
    
    public AbstractMessage(float version, PayloadType payloadType, ContentType contentType)
	{
		super();
		
		this.headers = new HashMap<String, String>();
		this.version = version;
		this.payloadType = payloadType;
		this.contentType = contentType;
	}
    
    
    /*
     * Methods
     */
    
    public boolean isValid()
    {
    	// Version and headers are not checked, so a message with version 0 and no headers still
    	// counts as valid once both types are set.
    	if (payloadType == null || contentType == null) {
    		return false;
    	}
    	
    	return true;
    }
    
    
    /*
     * Setters and Getters
     */
    

	public Map<String, String> getHeaders() {
		if (null == headers) {
			headers = new HashMap<String, String>();
		}
		
		return headers;
	}
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}
	
	public float getVersion() {
		return version;
	}
	public void setVersion(float version) {
		this.version = version;
	}
	
	public PayloadType getPayloadType() {
		return payloadType;
	}
	public void setPayloadType(PayloadType payloadType) {
		this.payloadType = payloadType;
	}
	
	public ContentType getContentType() {
		return contentType;
	}
	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}
	
	
	/*
	 * Others
	 */
	
	@Override
	public String toString()
	{
		// Headers are left out of the text.
		StringBuilder builder = new StringBuilder();
		builder.append("ILPMessage [");
		builder.append("version=").append(version).append(", ");
		builder.append("payloadType=").append(payloadType).append(", ");
		builder.append("contentType=").append(contentType);
		builder.append("]");
		
		return builder.toString();
	}
}
