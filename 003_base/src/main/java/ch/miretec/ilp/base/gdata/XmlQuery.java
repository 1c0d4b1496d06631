package ch.miretec.ilp.base.gdata;

import java.util.List;

import org.jdom2.Namespace;

/**
 * Base type for XML node wrappers that answer XPath queries, with static helpers that build new
 * elements and attributes.
 */
public abstract class XmlQuery {
	public abstract List<XmlElement> selectNodes(String xpathExpression, List<Namespace> namespaces);

	public static XmlElement newElement(String name) {
		return new XmlElement(name);
	}

	public static XmlElement newTextElement(String name, String text) {
		XmlElement element = new XmlElement(name);
		element.setText(text);
		return element;
	}

	/**
	 * Returns null instead of an attribute when either the name or the value is null.
	 */
	public static XmlAttribute newAttribute(String name, String string) {
		return name != null && string != null ? new XmlAttribute(name, string) : null;
	}

	/**
	 * A null name gives null. A null value falls back to defaultValue, which is passed on even if
	 * it is also null.
	 */
	public static XmlAttribute newAttributeWithDefault(String name, String string,
			String defaultValue) {
		if (name == null)
			return null;
		if (string == null) {
			return new XmlAttribute(name, defaultValue);
		}
		return new XmlAttribute(name, string);
	}

	public List<XmlElement> selectElements(String xpathExpression) {
		return selectNodes(xpathExpression, null);
	}

	public abstract String getName();

}
