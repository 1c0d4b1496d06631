/*
 * Checked exception declared by the XML parsing helpers such as XmlElement.parseElement; each
 * constructor passes its message and cause to Exception.
 */
package ch.miretec.ilp.base.gdata;

public class XmlException extends Exception
{
    private static final long serialVersionUID = 1L;

    public XmlException()
    {
	super();
    }

    public XmlException(String message, Throwable cause)
    {
	super(message, cause);
    }

    public XmlException(String message)
    {
	super(message);
    }

    public XmlException(Throwable cause)
    {
	super(cause);
    }
}
