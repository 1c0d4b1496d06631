/*
 * Wraps a JDOM Attribute so it can be used through XmlQuery, and builds attributes from text of
 * the form name=value. Most methods delegate to the wrapped attribute, and equality and hash code
 * are those of that attribute. An attribute has no child nodes, so selectNodes returns null
 * instead of a list.
 */
package ch.miretec.ilp.base.gdata;

import ch.miretec.ilp.base.he.StringHelper;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.AttributeType;
import org.jdom2.Namespace;

public class XmlAttribute extends XmlQuery {
	private Attribute attribute;
	
	public XmlAttribute(String name, String value) {
		attribute = new Attribute(name, value);
	}
	
	public XmlAttribute(String name, String value, Namespace namespace) {
		attribute = new Attribute(name, value, namespace);
	}
	
	public XmlAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	@Override
	public String getName() {
		return attribute.getName();
	}

	@Override
	public List<XmlElement> selectNodes(String xpath, List<Namespace> namespaces) {
		return null;
	}

	@Override
	public int hashCode() {
		return attribute.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return attribute.equals(((XmlAttribute)obj).attribute);
	}

	public void detach() {
		attribute.detach();
	}
	
	public void setNamespace(Namespace namespace) {
		attribute.setNamespace(namespace);
	}
	
	public Namespace getNamespace() {
		return attribute.getNamespace();
	}
	
	public void setCdataType() {
		attribute.setAttributeType(AttributeType.CDATA);
	}
	
	/**
	 * Null input returns null. Text with "=" is split there by StringHelper: the part before it is
	 * the name, and the part after it is passed through normalizeQuotedString to give the value.
	 * Text without "=", e.g. checked, becomes an attribute named checked with an empty value.
	 */
	public static XmlAttribute parseAttribute(String value, Namespace namespace) {
		if (value == null) {
			return null;
		}
		String name = null;
		String normalizedValue = null;
		
		if (value.contains("=")) {
			name = StringHelper.extractStringFrom_until(value, "=");
			normalizedValue = StringHelper.normalizeQuotedString(StringHelper.extractString_after(value, "="));
		}
		else {
			name = value;
			normalizedValue = "";
		}
		
		XmlAttribute attr = null;
		// The namespace is used only if it has a non-empty prefix; otherwise the attribute is
		// created with no namespace.
		if (namespace != null && !StringHelper.isEmpty(namespace.getPrefix()) ) {
			attr = new XmlAttribute(name, normalizedValue, namespace);
		}
		else {
			attr = new XmlAttribute(name, normalizedValue);
		}
		return attr;
	}
	
	public static XmlAttribute parseAttribute(String value) {
		return parseAttribute(value, (Namespace) null);
		
	}
	
	public String getValue() {
		return attribute.getValue();
	}

	public void setValue(String value) {
		attribute.setValue(value);
	}
	
	/**
	 * Unlike getValue, this returns an empty string instead of failing when no attribute is
	 * wrapped.
	 */
	public String getValueOrEmpty() {
		return (attribute != null ? attribute.getValue() : "");
	}

	@Override
	public String toString() {
		return "GDataXMLAttribute [attribute=" + this.attribute + "]";
	}



}
