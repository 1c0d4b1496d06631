/*
 * Message carrying one text content string. Its constructor fixes the version at 1.0, and its
 * toString shows only the content, not the inherited fields.
 */
package ch.miretec.ilp.book.msg;

public class NotificationMessage extends AbstractMessage
{
	private String content;
	
	
	/*
	 * Constructors
	 */
	
	public NotificationMessage(PayloadType payloadType, ContentType contentType)
	{
		super(1.0f, payloadType, contentType);
	}
	
	
	/*
	 * Setters and Getters
	 */
	
	public String getContent()					{ return content; }
	public void setContent(String content)		{ this.content = content; }
	
	
	/*
	 * Others
	 */
	
	@Override
	public String toString() {
		return "ILPNotificationMessage [content=" + content + "]";
	}
}
