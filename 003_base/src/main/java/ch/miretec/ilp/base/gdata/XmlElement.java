/*
 * Wraps a JDOM Element and offers tree editing, searching, typed attribute reading, XPath
 * selection and serialization on it. The constructors store the node both in the element field and
 * in the inherited content field, so XmlNode methods act on the same node. Searches and traversals
 * return fresh wrappers around live nodes, so edits made through them change the shared tree.
 * Because equals and hashCode go to the wrapped node, two wrappers of one node are equal. The
 * moving operations, such as unwrap and the replaceWith methods, detach a node before adding it
 * elsewhere, and the insert-before and insert-after helpers need this element to have a parent.
 */
package ch.miretec.ilp.base.gdata;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.Text;
import org.jdom2.filter.AttributeFilter;
import org.jdom2.filter.ElementFilter;
import org.jdom2.filter.Filter;
import org.jdom2.filter.Filters;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jdom2.util.IteratorIterable;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;

public class XmlElement extends XmlNode
{
    /**
     * Shared by all instances; it reports unknown content types, date parse failures, output
     * errors and order checks that give no answer.
     */
    private static ILogger logger = ILPLogManager.getLogger(XmlElement.class);
    /**
     * The wrapped JDOM node; every operation in the class reads or changes it directly.
     */
    private Element element;

    /**
     * Creates a new, parentless element in no namespace.
     */
    public XmlElement(String name)
    {
	element = new Element(name);
	content = element;
    }

    /**
     * Wraps the given node without copying it, so edits reach the caller's tree.
     */
    public XmlElement(Element element)
    {
	this.element = element;
	content = this.element;
    }

    @Override
    public String getName()
    {
	return element.getName();
    }

    public void setName(String name)
    {
	element.setName(name);
    }

    /**
     * Gives the same result as getName, because JDOM's getName returns the name without its
     * prefix.
     */
    public String getLocalName()
    {
	return element.getName();
    }

    public Namespace getNamespace()
    {
	return element.getNamespace();
    }

    public void setNamespace(Namespace namespace)
    {
	element.setNamespace(namespace);
    }

    /**
     * Adds an extra namespace declaration on this element without changing the element's own
     * namespace.
     */
    public void declareNamespace(Namespace namespace)
    {
	element.addNamespaceDeclaration(namespace);
    }

    public String getNamespacePrefix()
    {
	return element.getNamespacePrefix();
    }

    /**
     * Gives the child's position in the full content list, with text and comments counted, or -1
     * if it is not a direct child; in <p>x<b/></p> the b element is at index 1.
     */
    public int indexOfElement(XmlElement elem)
    {
	return element.indexOf(elem.getElement());
    }

    public int indexOfNode(XmlNode child)
    {
	return element.indexOf(child.getContent());
    }

    /**
     * A null attribute is ignored, and an attribute of the same name and namespace is overwritten,
     * not merged.
     */
    public void setAttribute(XmlAttribute xmlAttr)
    {
	if (xmlAttr != null)
	{
	    element.setAttribute(xmlAttr.getName(), xmlAttr.getValue(), xmlAttr.getNamespace());
	}
    }

    /**
     * Goes through mergeAttribute, so a name that already exists gets the new value appended
     * instead of replaced.
     */
    public void setAttributes(List<XmlAttribute> xmlAttrs)
    {
	for (XmlAttribute xmlAttr : xmlAttrs)
	{
	    mergeAttribute(xmlAttr);
	}
    }

    /**
     * Looks the name up without a namespace and appends the new value with a space, so class="a"
     * merged with class="b" gives "a b". Duplicates are kept, so merging "a" twice gives "a a".
     */
    public void mergeAttribute(XmlAttribute newAttr)
    {
	if (newAttr != null)
	{
	    XmlAttribute existingAttr = getAttribute(newAttr.getName());
	    if (existingAttr == null)
	    {
		setAttribute(newAttr);
	    }
	    else
	    {
		String value = existingAttr.getValue();
		String newValue = newAttr.getValue();
		existingAttr.setValue(value + " " + newValue);
	    }
	}
    }

    /**
     * Calls removeAttributeToken for each given attribute, which takes its value out of the
     * same-named attribute here.
     */
    public void mergeAttributes(List<XmlAttribute> xmlAttrs)
    {
	for (XmlAttribute xmlAttr : xmlAttrs)
	{
	    removeAttributeToken(xmlAttr);
	}
    }

    /**
     * A null or blank value removes the whole attribute. Otherwise every occurrence of the value
     * is cut out as a substring, not only as a whole token, and the rest is trimmed: "btn big"
     * minus "btn" gives "big". If only blanks remain, the attribute is removed, and a value that
     * is not contained changes nothing.
     */
    public void removeAttributeToken(XmlAttribute newAttr)
    {
	if (newAttr != null)
	{
	    XmlAttribute existingAttr = getAttribute(newAttr.getName());
	    if (existingAttr != null)
	    {
		String removeToken = newAttr.getValue();
		if (removeToken == null || StringHelper.isBlank(removeToken))
		{
		    existingAttr.detach();
		}
		else
		{
		    String value = existingAttr.getValue();
		    if (value.contains(removeToken))
		    {
			String newValue = value.replace(removeToken, "");
			if (StringHelper.isNotBlank(newValue))
			{
			    existingAttr.setValue(newValue.trim());
			}
			else
			{
			    existingAttr.detach();
			}
		    }
		}
	    }
	}
    }

    /**
     * JDOM accepts content with only one parent, so the element must not already be attached;
     * appendElements detaches first for this reason.
     */
    public void addElement(XmlElement elem)
    {
	element.addContent(elem.getElement());
    }

    public void addNode(XmlNode node)
    {
	element.addContent(node.getContent());
    }

    /**
     * Adds the JDOM comment that the wrapper holds.
     */
    public void addNodeWrapper(XmlComment comment)
    {
	element.addContent(comment.getComment());
    }

    public void addCData(String text)
    {
	element.addContent(new CDATA(text));
    }

    /**
     * Replaces all existing content, child elements included, with a single CDATA section.
     */
    public void setCData(String text)
    {
	element.setContent(new CDATA(text));
    }

    /**
     * Joins, in document order and with no separator, the non-blank CDATA sections found at any
     * depth below this element; it gives an empty string when there are none.
     */
    public String getCdataText()
    {
	StringBuilder result = new StringBuilder();
	List<TextNode> cdataNodes = getNonBlankCdataNodes();
	for (TextNode cdataNode : cdataNodes)
	{
	    result.append(cdataNode.getText());
	}
	return result.toString();
    }

    /**
     * Each element is detached first, so it moves here from wherever it was, and the list order is
     * kept.
     */
    public void appendElements(List<XmlElement> xmlElements)
    {
	for (XmlElement xmlElement : xmlElements)
	{
	    xmlElement.detach();
	    addElement(xmlElement);
	}
    }

    /**
     * The index counts all content nodes, not only elements; the method returns this so calls can
     * be chained.
     */
    public XmlElement insertElement(int index, XmlElement elem)
    {
	element.addContent(index, elem.getElement());
	return this;
    }

    public XmlElement insertNode(int index, XmlNode node)
    {
	element.addContent(index, node.getContent());
	return this;
    }

    public XmlElement appendNodes(Collection<XmlNode> nodes)
    {
	// each node is detached from its current parent before it is added
	for (XmlNode node : nodes)
	{
	    node.detach();
	    element.addContent(node.getContent());
	}
	return this;
    }

    /**
     * The cast only widens the iterator type; the elements are unwrapped into a list and added
     * together at the index, in iteration order.
     */
    @SuppressWarnings("unchecked")
    public XmlElement insertElements(int index, Collection<? extends XmlElement> elements)
    {
	element.addContent(index, unwrapElements((Iterator<XmlElement>) elements.iterator()));
	return this;
    }

    /**
     * Places the node just before this element in the parent's content. At the top, getParent
     * wraps null and the index lookup throws NullPointerException. The index is looked up on each
     * call, so inserting x and then y gives x, y, this.
     */
    public void insertNodeBefore(XmlNode node)
    {
	XmlElement parent = getParent();
	int index = parent.indexOfElement(this);
	parent.insertNode(index, node);
    }

    /**
     * Follows the same placement rule as insertNodeBefore, for an element.
     */
    public void insertElementBefore(XmlElement elem)
    {
	XmlElement parent = getParent();
	int index = parent.indexOfElement(this);
	parent.insertElement(index, elem);
    }

    /**
     * The text node goes in through insertNode, at the index this element has in the parent's
     * content.
     */
    public void insertTextBefore(TextNode textNode)
    {
	XmlElement parent = getParent();
	int index = parent.indexOfElement(this);
	parent.insertNode(index, textNode);
    }

    /**
     * index + 1 puts the element right after this one, so inserting x and then y gives this, y, x.
     */
    public void insertElementAfter(XmlElement elem)
    {
	XmlElement parent = getParent();
	int index = parent.indexOfElement(this);
	parent.insertElement(index + 1, elem);
    }

    /**
     * Like insertElementAfter, the text lands directly after this element.
     */
    public void insertTextAfter(TextNode textNode)
    {
	XmlElement parent = getParent();
	int index = parent.indexOfElement(this);
	parent.insertNode(index + 1, textNode);
    }

    /**
     * JDOM replaces all content, child elements included, with one text node.
     */
    public void setText(String text)
    {
	element.setText(text);
    }

    /*****************************************************************************************************/
    /** SEARCH METHODS */
    /*****************************************************************************************************/

    public List<XmlElement> findElements(String elementName)
    {
	// Searches all descendants for elements of this name in any namespace, in document order; this
	// element itself is not included.
	Filter<Element> filter = new ElementFilter(elementName);
	Iterator<Element> result = element.getDescendants(filter);
	return wrapElements(result);
    }

    public List<XmlElement> findElementsByAttribute(String elementName, String attributeName)
    {
	// Uses the same descent as findElements and keeps only elements that carry the named
	// attribute, whatever its value.
	Filter<Element> filter = new ElementFilter(elementName).and(new AttributeFilter(attributeName));
	Iterator<Element> result = element.getDescendants(filter);
	return wrapElements(result);
    }

    public List<XmlElement> findElementsByAttributeValue(String elementName, String attributeName, String valueFilter)
    {
	// The value must match exactly and case-sensitively, so valueFilter "main" does not match
	// class="main nav"; descendants without the attribute are skipped.
	List<XmlElement> elements = findElements(elementName);
	List<XmlElement> result = new ArrayList<>();
	for (XmlElement element : elements)
	{
	    if (element.getAttribute(attributeName) != null)
	    {
		if (element.getAttribute(attributeName).getValue().equals(valueFilter))
		{
		    result.add(element);
		}
	    }
	}

	return result;
    }

    public XmlElement findFirstByAttributeValue(String elementName, String attributeName, String valueFilter, XmlElement defaultValue)
    {
	// Gives the first match in document order, or defaultValue, which may be null, when nothing
	// matches.
	List<XmlElement> tmpElements = findElementsByAttributeValue(elementName, attributeName, valueFilter);
	if (tmpElements.size() > 0)
	{
	    return tmpElements.get(0);
	}
	return defaultValue;
    }

    public List<XmlElement> findElementsByClass(String cssClass)
    {
	// The class name is spliced into the XPath unescaped, so a quote in it breaks the expression;
	// the search covers this element and its descendants only.
	return selectElements("descendant-or-self::*[contains(@class, '" + cssClass + "')]");
    }

    /**
     * Returns the text of a XmlElement with the provided name of the
     * first element found.
     *
     * @return
     * returns textOrNull if no element with the provided name could be found
     */
    public String findTextOf(String elementname, String textOrNull)
    {
	// Only the direct text of the first match counts, because JDOM's getText ignores text inside
	// nested elements; the text is trimmed before it is pruned.
	String result = textOrNull;
	XmlElement element = findFirstDescendant(elementname, null);
	if (element != null)
	{
	    result = StringHelper.pruneSpecialCharacters(element.getText().trim());
	}
	return result;
    }

    protected List<XmlElement> wrapElements(Iterator<Element> elements)
    {
	// Each match gets a new wrapper that shares the live node and equals other wrappers of the
	// same node.
	List<XmlElement> result = new ArrayList<>();
	while (elements.hasNext())
	{
	    Element elem = elements.next();
	    result.add(new XmlElement(elem));
	}
	return result;
    }

    protected List<XmlNode> wrapContents(Iterator<Content> iterator)
    {
	// Elements become XmlElement, and text and CDATA become TextNode. Other kinds, such as
	// comments or processing instructions, are logged and left out, so the result can be shorter
	// than the content list.
	List<XmlNode> result = new ArrayList<>();
	while (iterator.hasNext())
	{
	    Content content = iterator.next();
	    switch (content.getCType())
	    {
	    case Element:
		XmlElement newElem = new XmlElement((Element) content);
		result.add(newElem);
		break;
	    case Text:
		TextNode textElem = new TextNode((Text) content);
		result.add(textElem);
		break;
	    case CDATA:
		TextNode cdataElem = new TextNode((CDATA) content);
		result.add(cdataElem);
		break;

	    default:
		logger.warn("Unknown content type: '" + content.getCType() + "' did not wrap contents.");
		break;
	    }
	}

	return result;
    }

    protected List<XmlNode> wrapContentsIterable(IteratorIterable<Content> iterator)
    {
	// Uses the same mapping as wrapContents, fed by JDOM's descendant iterator.
	List<XmlNode> result = new ArrayList<>();
	while (iterator.hasNext())
	{
	    Content content = iterator.next();
	    switch (content.getCType())
	    {
	    case Element:
		XmlElement newElem = new XmlElement((Element) content);
		result.add(newElem);
		break;
	    case Text:
		TextNode textElem = new TextNode((Text) content);
		result.add(textElem);
		break;
	    case CDATA:
		TextNode cdataElem = new TextNode((CDATA) content);
		result.add(cdataElem);
		break;

	    default:
		logger.warn("Unknown content type: '" + content.getCType() + "' did not wrap contents.");
		break;
	    }
	}

	return result;
    }

    protected Collection<Element> unwrapElements(Iterator<XmlElement> xmlElements)
    {
	// Does the reverse of wrapElements, collecting the JDOM nodes held by the wrappers in
	// iteration order.
	List<Element> result = new ArrayList<>();
	while (xmlElements.hasNext())
	{
	    XmlElement elem = xmlElements.next();
	    result.add(elem.getElement());
	}
	return result;
    }

    protected List<XmlAttribute> wrapAttributes(Iterator<Attribute> iterator)
    {
	// Builds a new list of wrappers; adding to or removing from it does not change the element's
	// attributes.
	List<XmlAttribute> result = new ArrayList<>();
	while (iterator.hasNext())
	{
	    Attribute attr = iterator.next();
	    result.add(new XmlAttribute(attr));
	}
	return result;
    }

    public XmlElement findFirstDescendant(String elementName, XmlElement existingElement)
    {
	// Gives the first descendant of this name in document order, or else the passed fallback,
	// which may be null.
	XmlElement result = existingElement;
	List<XmlElement> elements = findElements(elementName);
	if (elements.size() > 0)
	{
	    result = elements.get(0);
	}
	return result;
    }

    public XmlAttribute getAttribute(String fqn)
    {
	// The lookup is by name only, so JDOM matches the attribute in no namespace and does not find
	// a prefixed one; getAttributeNs covers that case.
	Attribute attr = element.getAttribute(fqn);
	return attr != null ? new XmlAttribute(attr) : null;
    }

    /**
     * Returns the XmlAttribute with the provided name and
     * namespace. If none is found, null is returned.
     */
    public XmlAttribute getAttributeNs(String name, Namespace namespace)
    {
	Attribute attr = element.getAttribute(name, namespace);
	return attr != null ? new XmlAttribute(attr) : null;
    }

    public String getAttributeValue(String attrName, String defaultValue)
    {
	// A blank value counts as missing, so class="  " returns defaultValue; a real value is
	// returned untrimmed.
	String result;
	Attribute attribute = element.getAttribute(attrName);
	if (attribute != null && StringUtils.isNotBlank(attribute.getValue()))
	{
	    result = attribute.getValue();
	}
	else
	{
	    result = defaultValue;
	}
	return result;
    }

    public String getAttributeValueNs(String name, Namespace namespace, String defaultValue)
    {
	// The namespaced form follows the same rule that a blank value means missing.
	String result;
	Attribute attributeNs = element.getAttribute(name, namespace);
	if (attributeNs != null && StringUtils.isNotBlank(attributeNs.getValue()))
	{
	    result = attributeNs.getValue();
	}
	else
	{
	    result = defaultValue;
	}
	return result;
    }

    public String getTrimmedAttributeValue(String attrName, String defaultValue)
    {
	// The default is also trimmed when getAttributeValue returns it, so a default " x " comes back
	// as "x"; a null default stays null.
	String value = getAttributeValue(attrName, defaultValue);
	return value != null ? value.trim() : defaultValue;
    }

    public String getTrimmedAttributeValueNs(String name, Namespace namespace, String defaultValue)
    {
	String value = getAttributeValueNs(name, namespace, defaultValue);
	return value != null ? value.trim() : defaultValue;
    }

    public Float getFloatAttribute(String attrName, Float defaultValue)
    {
	// A blank or missing value gives the default. Float.parseFloat is not guarded, so "abc" throws
	// NumberFormatException, while " 2.5 " yields 2.5.
	Float result;
	String value = getTrimmedAttributeValue(attrName, null);
	if (StringUtils.isNotBlank(value))
	{
	    result = Float.parseFloat(value);
	}
	else
	{
	    result = defaultValue;
	}
	return result;
    }

    public Float getFloatAttributeNs(String name, Namespace namespace, Float defaultValue)
    {
	// The namespaced counterpart of getFloatAttribute, with the same parsing and the same
	// exception on non-numeric text.
	Float result;
	String value = getTrimmedAttributeValueNs(name, namespace, null);
	if (StringUtils.isNotBlank(value))
	{
	    result = Float.parseFloat(value);
	}
	else
	{
	    result = defaultValue;
	}
	return result;
    }

    /**
     * A plain alias of getFloatAttribute.
     */
    public Float getFloatAttributeOr(String attrName, Float defaultValue)
    {
	return getFloatAttribute(attrName, defaultValue);
    }

    public Integer getIntegerAttribute(String attrName, Integer defaultValue)
    {
	// A missing or blank value gives defaultValue without calling the converter; otherwise the
	// trimmed text and the default go to ConverterUtil, which decides the result.
	Integer result;
	String floatStr = getTrimmedAttributeValue(attrName, null);
	if (StringUtils.isNotBlank(floatStr))
	{
	    result = ConverterUtil.convertDecimalStringToInteger_defaultValue(floatStr, defaultValue);
	}
	else
	{
	    result = defaultValue;
	}
	return result;
    }

    public Integer getIntegerAttributeNs(String name, Namespace namespace, Integer defaultValue)
    {
	// The namespaced counterpart of getIntegerAttribute.
	Integer result;
	String floatStr = getTrimmedAttributeValueNs(name, namespace, null);
	if (StringUtils.isNotBlank(floatStr))
	{
	    result = ConverterUtil.convertDecimalStringToInteger_defaultValue(floatStr, defaultValue);
	}
	else
	{
	    result = defaultValue;
	}
	return result;
    }

    public Long getLongAttribute(String attrName, Long defaultValue)
    {
	// Takes the same path as getIntegerAttribute but converts to Long.
	Long result;
	String floatStr = getTrimmedAttributeValue(attrName, null);
	if (StringUtils.isNotBlank(floatStr))
	{
	    result = ConverterUtil.convertDecimalStringToLong_defaultValue(floatStr, defaultValue);
	}
	else
	{
	    result = defaultValue;
	}
	return result;
    }

    /**
     * A plain alias of getIntegerAttribute.
     */
    public Integer getIntegerAttributeOr(String attrName, Integer defaultValue)
    {
	return getIntegerAttribute(attrName, defaultValue);
    }

    /**
     * A plain alias of getLongAttribute.
     */
    public Long getLongAttributeOr(String attrName, Long defaultValue)
    {
	return getLongAttribute(attrName, defaultValue);
    }

    public Date getDateAttribute(String attrName, Date defaultValue)
    {
	// Any exception from parsing is caught and logged and the default is returned, so a malformed
	// date never reaches the caller as an error.
	Date result;
	String dateStr = getTrimmedAttributeValue(attrName, null);
	if (StringUtils.isNotBlank(dateStr))
	{
	    try
	    {
		result = ConverterUtil.parseTimestampFromAnyFormat(dateStr);
	    }
	    catch (Exception e)
	    {
		String msg = "Could not parse ISO timestamp: " + dateStr
		    + ", returning default: " + defaultValue + ". Reason: " + e.getMessage();
		logger.error(msg);
		result = defaultValue;
	    }
	}
	else
	{
	    result = defaultValue;
	}
	return result;
    }

    public Boolean getBooleanAttribute(String attrName, Boolean defaultValue)
    {
	// Boolean.parseBoolean gives true only for "true" in any case; "yes" or "1" give false, not
	// the default. Only a missing or blank value uses the default.
	Boolean result;
	String value = getTrimmedAttributeValue(attrName, null);
	if (StringUtils.isNotBlank(value))
	{
	    result = Boolean.parseBoolean(value);
	}
	else
	{
	    result = defaultValue;
	}
	return result;
    }

    public List<XmlAttribute> getAttributes()
    {
	// Wraps the attributes into a new list, as wrapAttributes does.
	List<Attribute> attrs = element.getAttributes();
	return wrapAttributes(attrs.iterator());
    }

    public void removeAttribute(String attrName)
    {
	// A missing attribute is ignored; the lookup follows getAttribute, so only the attribute in no
	// namespace is matched.
	XmlAttribute xmlAttr = getAttribute(attrName);
	if (xmlAttr != null)
	{
	    xmlAttr.detach();
	}
    }

    public void removeAttributeNs(String attrName, Namespace namespace)
    {
	XmlAttribute xmlAttr = getAttributeNs(attrName, namespace);
	if (xmlAttr != null)
	{
	    xmlAttr.detach();
	}
    }

    public void removeAttributeNode(XmlAttribute xmlAttr)
    {
	xmlAttr.detach();
    }

    /**
     * Returns the live JDOM node, not a copy.
     */
    public Element getElement()
    {
	return element;
    }

    public void setElement(Element element)
    {
	this.element = element;
    }

    public String getText()
    {
	// Returns the untrimmed direct text and CDATA of this element only; text inside child elements
	// is not included.
	return element.getText();
    }

    public List<Content> getContentList()
    {
	// Returns JDOM's live content list, so changing the list changes the element.
	return element.getContent();
    }

    /************************************************************************************/
    /** XML Serialization helpers */
    /************************************************************************************/

    public String toXmlString()
    {
	// Gives the pretty-printed form, with new lines and indentation.
	return toFormattedXml(true);
    }

    public String toFormattedXml(boolean createNewLines)
    {
	// The pretty format indents and trims text, while the raw format writes whitespace unchanged.
	Format formatter = createNewLines ? Format.getPrettyFormat() : Format.getRawFormat();
	XMLOutputter outputter = new XMLOutputter(formatter);
	StringWriter sWriter = new StringWriter(100);
	try
	{
	    // On IOException the error is logged and whatever was written so far is returned, which
	    // can be an empty string.
	    outputter.output(element, sWriter);
	}
	catch (IOException e)
	{
	    String msg = "Could not output xml element: " + element;
	    logger.error(msg, e);
	}

	return sWriter.toString();
    }

    public String toXmlContentString()
    {
	XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
	StringWriter sWriter = new StringWriter(100);
	try
	{
	    // Writes only the children, without this element's own tags, so <p>a<b/></p> gives the a
	    // text and the b element.
	    outputter.outputElementContent(element, sWriter);
	}
	catch (IOException e)
	{
	    String msg = "Could not output content xml element: " + element;
	    logger.error(msg, e);
	}
	return sWriter.toString();
    }

    /************************************************************************************/
    /** Namespace methods */
    /************************************************************************************/

    @Override
    public List<XmlElement> selectNodes(String path, List<Namespace> namespaces)
    {
	// Results are limited to elements by Filters.element(). With a namespace list, prefixes in the
	// path resolve against it. The expression is evaluated with this element as the context, so
	// relative paths start here.
	XPathFactory xpfac = XPathFactory.instance();
	XPathExpression<Element> expression;
	if (namespaces != null)
	{
	    expression = xpfac.compile(path, Filters.element(), null, namespaces);
	}
	else
	{
	    expression = xpfac.compile(path, Filters.element());
	}

	List<Element> elems = expression.evaluate(element);
	return wrapElements(elems.iterator());
    }

    public List<XmlElement> selectElementsWithNamespaces(String path, Map<String, String> namespaces)
    {
	// Each key is taken as a prefix and each value as a namespace URI, so key "h" lets the path
	// use h:div.
	return selectNodes(path, toNamespaceList(namespaces));
    }

    private List<Namespace> toNamespaceList(Map<String, String> namespaces)
    {
	// Builds one Namespace per entry; an empty map gives an empty list, not null, so the
	// namespace-aware compile branch is still used.
	List<Namespace> result = new ArrayList<>();

	for (Map.Entry<String, String> pair : namespaces.entrySet())
	{
	    result.add(Namespace.getNamespace(pair.getKey(), pair.getValue()));
	}

	return result;
    }

    /************************************************************************************/
    /** Utility methods
     */
    /************************************************************************************/

    @Override
    public String toString()
    {
	// Returns the pretty-printed element, the same text as toXmlString.
	return toXmlString();
    }

    /**
     * Each call makes a new wrapper. Callers detect the top by getElement() being null, as
     * findAncestor does.
     */
    public XmlElement getParent()
    {
	// the wrapped parent element could be null!
	return new XmlElement(element.getParentElement());
    }

    public XmlElement findAncestor(String attributeName, String val, boolean isContains)
    {
	// Walks upward starting with this element itself and returns the first one whose attribute
	// equals val, or contains it when isContains is set; it returns null when none does. A missing
	// attribute reads as "", so an empty val with isContains matches this element at once.
	XmlElement result = null;

	XmlElement parent = this;
	do
	{
	    boolean condition = false;
	    if (isContains)
	    {
		String attrVal = parent.getAttributeValue(attributeName, "");
		condition = attrVal.contains(val);
	    }
	    else
	    {
		condition = parent.getAttributeValue(attributeName, "").equals(val);
	    }

	    if (condition)
	    {
		result = parent;
		break;
	    }
	    else
	    {
		// Climbing past the top gives a wrapper of null, which the loop condition checks before
		// any attribute is read.
		parent = parent.getParent();
	    }
	} while (parent != null && parent.getElement() != null);

	return result;
    }

    public List<XmlElement> getChildElements()
    {
	// Returns the direct element children in order; text is skipped.
	List<Element> children = element.getChildren();
	return wrapElements(children.iterator());
    }

    /** The direct child elements with the given name. */
    public List<XmlElement> getChildElements(String name)
    {
	List<Element> children = element.getChildren(name);
	return wrapElements(children.iterator());
    }

    /** The attributes of this element and of all its descendants, in document order. */
    public List<XmlAttribute> getAllValues()
    {
	List<XmlAttribute> values = new ArrayList<XmlAttribute>(getAttributes());
	for (XmlElement child : getChildElements())
	{
	    values.addAll(child.getAllValues());
	}
	return values;
    }

    public List<XmlNode> getChildNodes()
    {
	// Returns all direct content, wrapped as in wrapContents, so comments are left out.
	List<Content> content = element.getContent();
	return wrapContents(content.iterator());
    }

    public List<XmlNode> getDescendantNodes()
    {
	// Returns all content at any depth below this element, in document order, with the same
	// wrapping rule.
	IteratorIterable<Content> content = element.getDescendants();
	return wrapContentsIterable(content);
    }

    public void removeNode(XmlNode content)
    {
	// Removes the node only if it is a direct child; JDOM matches it by identity.
	element.removeContent(content.getContent());
    }

    public void removeChildIfSame(XmlElement other)
    {
	// JDOM compares content by identity, so this element is detached only when both wrappers hold
	// the same node.
	if (element.equals(other.element))
	{
	    element.detach();
	}
    }

    public void removeElementRecursively(XmlElement other)
    {
	// Works depth-first: every element of this subtree, children first, checks whether it is other
	// and detaches itself if so. Each child list is a snapshot, so detaching during the walk does
	// not disturb the loop. A null other does nothing.
	if (other != null)
	{
	    if (hasChildElements())
	    {
		List<XmlElement> childElements = getChildElements();
		for (XmlElement xmlElement : childElements)
		{
		    xmlElement.removeElementRecursively(other);
		}
	    }

	    removeChildIfSame(other);
	}
    }

    public void removeAllChildren()
    {
	// The child list is taken before the loop, and each child is found by a full walk of this
	// subtree and detached when it is reached.
	List<XmlElement> childElements = getChildElements();
	for (XmlElement xmlElement : childElements)
	{
	    removeElementRecursively(xmlElement);
	}

    }

    public boolean containsElement(XmlElement other)
    {
	// True if other is this element or any element below it, compared by identity; null gives
	// false, and the search stops at the first match.
	boolean result = false;

	if (other != null)
	{
	    if (other.element.equals(element))
	    {
		result = true;
	    }
	    else
	    {
		if (hasChildElements())
		{
		    List<XmlElement> childElements = getChildElements();
		    for (XmlElement xmlElement : childElements)
		    {
			result = xmlElement.containsElement(other);

			if (result)
			{
			    break;
			}
		    }
		}

		if (!result && element.equals(other.element))
		{
		    result = true;
		}
	    }
	}

	return result;
    }

    public boolean hasChildElements()
    {
	// Only element children count, so an element that holds only text gives false.
	List<Element> chilren = element.getChildren();
	return !chilren.isEmpty();
    }

    public boolean hasContent()
    {
	// Any content counts, including whitespace-only text or a comment.
	List<Content> content = element.getContent();
	return content.isEmpty() ? false : true;
    }

    public boolean isAncestorOf(XmlElement other)
    {
	// The test is strict: an element is not its own ancestor.
	return element.isAncestor(other.getElement());
    }

    public boolean isRootElement()
    {
	return element.isRootElement();
    }

    public XmlElement copy()
    {
	// JDOM's clone deep-copies the whole subtree, and the copy has no parent, so it can be
	// inserted anywhere.
	return new XmlElement(element.clone());
    }

    /**
     * Equality and hashCode both go to the wrapped node, which JDOM compares by identity, so two
     * wrappers of one node are equal and work as list keys, as in sortByDocumentOrder.
     */
    @Override
    public final boolean equals(Object other)
    {
	// Null and any argument that is not an XmlElement are never equal.
	if (!(other instanceof XmlElement))
	{
	    return false;
	}
	return element.equals(((XmlElement) other).element);
    }

    @Override
    public final int hashCode()
    {
	return element.hashCode();
    }

    public void removeContentOf(XmlElement other)
    {
	// Removes other only if it is a direct child of this element.
	element.removeContent(other.element);
    }

    public void replaceElement(XmlElement current, XmlElement other)
    {
	// Inserts other into current's parent just before current, then removes current by walking
	// this subtree. The insert must come first, because current's index can be found only while it
	// is still attached, and current must lie within this element for the removal to happen.
	current.insertElementBefore(other);
	removeElementRecursively(current);
    }

    @Override
    public void detach()
    {
	element.detach();
    }

    public boolean isDescendantOfAny(List<XmlElement> others)
    {
	// True if some list element strictly contains this one; the equality check skips this element
	// when the list holds it. For [div, span] with span inside div, span gives true and div gives
	// false.
	boolean result = false;

	for (XmlElement other : others)
	{
	    if (other.containsElement(this) && !other.equals(this))
	    {
		result = true;
		break;
	    }
	}

	return result;
    }

    public boolean isAncestorOfAny(List<XmlElement> others)
    {
	// The mirror of isDescendantOfAny: true if this element strictly contains any list element.
	boolean result = false;

	for (XmlElement other : others)
	{
	    if (containsElement(other) && !equals(other))
	    {
		result = true;
		break;
	    }
	}

	return result;
    }

    @Override
    public NodeType getNodeType()
    {
	return NodeType.ELEMENT;
    }

    @Override
    public String getFormattedText()
    {
	// Gives the same output as toXmlContentString: the children only, pretty-printed.
	XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
	StringWriter sWriter = new StringWriter(100);
	try
	{
	    outputter.outputElementContent(element, sWriter);
	}
	catch (IOException e)
	{
	    String msg = "Could not output content xml element: " + element;
	    logger.error(msg, e);
	}
	return sWriter.toString();
    }

    public List<TextNode> getTextNodes()
    {
	// Walks all descendant content and keeps, in document order, the wrappers whose node type is
	// TEXT.
	List<XmlNode> all = wrapContentsIterable(element.getDescendants());
	List<TextNode> result = new ArrayList<>();
	for (XmlNode elem : all)
	{
	    if (elem.getNodeType().equals(NodeType.TEXT))
	    {
		TextNode textNode = (TextNode) elem;
		result.add(textNode);
	    }
	}
	return result;
    }

    public List<TextNode> getCdataNodes()
    {
	// Uses the same walk and keeps the wrappers whose node type is CDATA.
	List<XmlNode> all = wrapContentsIterable(element.getDescendants());
	List<TextNode> result = new ArrayList<>();
	for (XmlNode elem : all)
	{
	    if (elem.getNodeType().equals(NodeType.CDATA))
	    {
		TextNode textNode = (TextNode) elem;
		result.add(textNode);
	    }
	}
	return result;
    }

    public List<TextNode> getNonBlankTextNodes()
    {
	// Keeps the text nodes whose formatted text has at least one non-whitespace character.
	List<TextNode> textNodes = getTextNodes();
	List<TextNode> result = new ArrayList<>();

	for (TextNode textNode : textNodes)
	{
	    if (StringUtils.isNotBlank(textNode.getFormattedText()))
	    {
		result.add(textNode);
	    }
	}
	return result;
    }

    private List<TextNode> getNonBlankCdataNodes()
    {
	// The CDATA counterpart of getNonBlankTextNodes, used by getCdataText.
	List<TextNode> cdatas = getCdataNodes();
	List<TextNode> result = new ArrayList<>();

	for (TextNode cdata : cdatas)
	{
	    if (StringUtils.isNotBlank(cdata.getFormattedText()))
	    {
		result.add(cdata);
	    }
	}
	return result;
    }

    public Boolean isBefore(XmlElement inputElem)
    {
	// Gives true or false only when both elements share a parent element, and null otherwise,
	// including when both are the same element. This element needs a parent, or the equals call
	// throws. Only element children are counted: among children [a, b, c], a.isBefore(c) is true,
	// c.isBefore(a) is false and a.isBefore(a) is null.
	Boolean result = null;

	Element inputParent = element.getParentElement();
	Element parent = inputElem.element.getParentElement();
	if (inputParent.equals(parent))
	{
	    List<Element> children = inputParent.getChildren();
	    int currentElemIndex = children.indexOf(this.element);
	    int inputElemIndex = children.indexOf(inputElem.element);

	    if (currentElemIndex < inputElemIndex)
	    {
		result = true;
	    }
	    else if (currentElemIndex > inputElemIndex)
	    {
		result = false;
	    }
	    else
	    {
		logger.warn("Cannot determin whether element is before other element. "
		    + "Indices of elements in list of children of parent: " + "currentElemIndex = '"
		    + currentElemIndex + "' inputElemIndex = '" + inputElemIndex + "'.");
	    }
	}
	else
	{
	    logger.warn("Elements have not the same parent. Cannot determin whether element is before other element.");
	}

	return result;
    }

    public Boolean isAfter(XmlElement inputElem)
    {
	// The mirror of isBefore with the comparison reversed; it has the same null cases and the same
	// need for a parent.
	Boolean result = null;

	Element inputParent = element.getParentElement();
	Element parent = inputElem.element.getParentElement();
	if (inputParent.equals(parent))
	{
	    List<Element> children = inputParent.getChildren();
	    int currentElemIndex = children.indexOf(this.element);
	    int inputElemIndex = children.indexOf(inputElem.element);

	    if (currentElemIndex > inputElemIndex)
	    {
		result = true;
	    }
	    else if (currentElemIndex < inputElemIndex)
	    {
		result = false;
	    }
	    else
	    {
		logger.warn("Cannot determin whether element is after other element. "
		    + "Indices of elements in list of children of parent: " + "currentElemIndex = '"
		    + currentElemIndex + "' inputElemIndex = '" + inputElemIndex + "'.");
	    }
	}
	else
	{
	    logger.warn("Elements have not the same parent. Cannot determin whether element is after other element.");
	}

	return result;
    }

    /**************************************************************************/
    /** static methods
     */
    /**************************************************************************/

    public static List<XmlElement> removeNested(List<XmlElement> xmlElements)
    {
	// Keeps, in input order, each element that is not strictly inside another element of the list,
	// so [div, span inside div, p] gives [div, p]. Each check walks the subtrees of the others, so
	// the cost grows with list size times subtree size.
	List<XmlElement> result = new ArrayList<>();
	for (XmlElement xmlElement : xmlElements)
	{
	    if (!xmlElement.isDescendantOfAny(xmlElements))
	    {
		result.add(xmlElement);
	    }
	}
	return result;
    }

    /**
     * Collects the following siblings of the current element and of its ancestors:
     * <ol>
     * <li>get following sibling elements of current element</li>
     * <li>get following sibling elements of parent of current element</li>
     * <li>repeat while the current element has following siblings</li>
     * </ol>
     */
    public List<XmlElement> getAllFollowingSiblingChains(List<Namespace> namespaces)
    {
	// Stops at the first level that has no following sibling elements, even if a higher ancestor
	// has some. For x in <a><b><x/><y/></b><c/></a>, x adds y, b adds c, and a has no sibling,
	// which ends the loop with [y, c].
	List<XmlElement> result = new ArrayList<>();
	XmlElement current = this;
	while (current.hasFollowingSiblingElements(namespaces))
	{
	    result.addAll(current.getFollowingSiblingElements(namespaces));
	    current = current.getParent();
	}
	return result;
    }

    /**
     * Returns the first following sibling or null if there is none.
     */
    public XmlElement getNextSibling()
    {
	// Checks the following axis first, then takes the first element of following-sibling::*, or
	// gives null when this is the last element child.
	XmlElement result = null;
	XmlElement current = this;

	if (current.hasFollowingAxisElements())
	{
	    List<XmlElement> followings = current.getFollowingSiblings();
	    if (followings != null && followings.size() > 0)
	    {
		result = followings.get(0);
	    }
	}

	return result;
    }

    public List<XmlElement> getFollowingSiblingsAll()
    {
	// The loop continues while anything follows in document order, so it climbs past levels
	// without siblings. For x in <a><b><x/></b><c/></a>, x adds nothing, b adds c, and nothing
	// follows a, which gives [c].
	List<XmlElement> result = new ArrayList<>();
	XmlElement current = this;

	while (current.hasFollowingAxisElements())
	{
	    List<XmlElement> followings = current.getFollowingSiblings();
	    result.addAll(followings);
	    current = current.getParent();
	}

	return result;
    }

    // ---------------------------------------------------------------------------------------
    // helper methods:
    // ---------------------------------------------------------------------------------------

    @SuppressWarnings("unused")
    private boolean hasFollowingElements(List<Namespace> namespaces)
    {
	List<XmlElement> followings = getFollowingElements(namespaces);
	return (followings != null && !followings.isEmpty()) ? true : false;
    }

    private boolean hasFollowingAxisElements()
    {
	// True if any element follows this one in document order, at any level.
	List<XmlElement> followings = getFollowingAll();
	return (followings != null && !followings.isEmpty()) ? true : false;
    }

    private boolean hasFollowingSiblingElements(List<Namespace> namespaces)
    {
	// True if an element sibling follows, checked through the namespace-aware selectNodes.
	List<XmlElement> followings = getFollowingSiblingElements(namespaces);
	return (followings != null && !followings.isEmpty()) ? true : false;
    }

    @SuppressWarnings("unused")
    private boolean hasFollowingSiblingNodes()
    {
	List<XmlElement> followings = getFollowingSiblings();
	return (followings != null && !followings.isEmpty()) ? true : false;
    }

    private List<XmlElement> getFollowingSiblingElements(List<Namespace> namespaces)
    {
	// Uses a relative XPath from this element that returns only elements.
	return selectNodes("following-sibling::*", namespaces);
    }

    private List<XmlElement> getFollowingElements(List<Namespace> namespaces)
    {
	return selectNodes("following::*", namespaces);
    }

    private List<XmlElement> getFollowingSiblings()
    {
	// Uses the same axis without namespaces, through selectElements.
	return selectElements("following-sibling::*");
    }

    private List<XmlElement> getFollowingAll()
    {
	return selectElements("following::*");
    }

    public String getTextOrXml()
    {
	// Non-blank CDATA text wins: <p><![CDATA[a]]><b/></p> gives "a", and the b element is not
	// output; otherwise the serialized children are returned.
	StringBuilder result = new StringBuilder();

	boolean cdataText = hasCdataText();
	if (cdataText)
	{
	    result.append(getCdataText());
	}
	else
	{
	    result.append(toXmlContentString());
	}

	return result.toString();
    }

    public boolean hasCdataText()
    {
	// True when the joined non-blank CDATA text below this element is not blank.
	return StringHelper.isNotBlank(getCdataText());
    }

    public XmlElement unwrap()
    {
	// The parent is fetched before detaching, because afterwards this element has none.
	XmlElement parent = getParent();

	// Only element children move, and text and comments leave with this element, so a div holding
	// <p>x<b/></p> ends up holding only <b/>.
	List<XmlElement> contents = getChildElements();
	for (XmlElement content : contents)
	{
	    content.detach();
	    // JDOM refuses a node that already has a parent, so each child is detached first; each one
	    // lands just before this element, which keeps the original order.
	    insertElementBefore(content);
	}
	detach();

	return parent;
    }

    public XmlElement unwrapNodes()
    {
	// Works like unwrap but also moves text and CDATA. Content that wrapContents leaves out, such
	// as comments, is removed along with this element, and the former parent is returned.
	XmlElement parent = getParent();

	List<XmlNode> contents = getChildNodes();
	for (XmlNode content : contents)
	{
	    content.detach();
	    insertNodeBefore(content);
	}
	detach();

	return parent;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public XmlElement replaceWithMergedElement(XmlElement newElem)
    {
	// the new element takes the namespace of the element that will be replaced
	newElem.setNamespace(getNamespace());
	// The children move into newElem in order; this element's attributes are not carried over.
	newElem.appendNodes((Collection) getChildNodes());
	return replaceWithElement(newElem);
    }

    public XmlNode replaceWithNode(XmlNode node)
    {
	// Detaching first lets a node already in the tree, even one inside this element, be moved; it
	// then takes this element's place.
	node.detach();
	insertNodeBefore(node);
	detach();
	return node;
    }

    public XmlElement replaceWithElement(XmlElement elem)
    {
	// Follows the same sequence for an element; the returned element is the one now in the tree.
	elem.detach();
	insertElementBefore(elem);
	detach();
	return elem;
    }

    public XmlElement replaceWithNodes(List<XmlNode> childNodes)
    {
	// The parent is taken first, as in unwrap, and the nodes are placed in list order where this
	// element was.
	XmlElement parent = getParent();

	for (XmlNode childNode : childNodes)
	{
	    childNode.detach();
	    insertNodeBefore(childNode);
	}
	detach();
	return parent;
    }

    public XmlElement replaceWithChildrenOf(XmlElement newElem)
    {
	// Moves newElem's children, as listed by getChildNodes, into this element's place, which
	// leaves newElem without them.
	return replaceWithNodes(newElem.getChildNodes());
    }

    /**************************************************************************/
    /** static methods */
    /**************************************************************************/

    public static XmlElement parseElementOrNull(String xmlString)
    {
	// Any exception, not only XmlException, is logged and turned into null.
	XmlElement result = null;
	try
	{
	    result = parseElement(xmlString);
	}
	catch (Exception e)
	{
	    logger.error("Could not create xml element from string.", e);
	}
	return result;
    }

    public static XmlElement parseElement(String contentXml) throws XmlException
    {
	XmlElement result;
	// Parses with the shared ParserOptions instance and returns the document's root element.
	XmlDocument doc = XmlDocument.parseString(contentXml, ParserOptions.getInstance());
	result = doc.getRoot();
	return result;
    }

    public static XmlElement parseElementAlt(String contentXml) throws XmlException, IOException
    {
	XmlElement result;
	// Works like parseElement but goes through parseXmlOrHtml, which can also throw IOException.
	XmlDocument doc = XmlDocument.parseXmlOrHtml(contentXml, ParserOptions.getInstance());
	result = doc.getRoot();
	return result;
    }

    public static List<XmlElement> sortByDocumentOrder(XmlElement root, List<XmlElement> xmlElements)
    {
	// Positions come from root's descendants, with root itself excluded. Elements that are not
	// found get index -1 and sort first. Elements with equal indexes overwrite each other, so
	// duplicates, or several elements outside root, collapse to the last one. With a=0, b=1, c=2,
	// the input [c, a] gives {2:c, 0:a} and then [a, c].
	List<XmlElement> documentOrder = root.selectElements("descendant::*");
	Map<Integer, XmlElement> document = new HashMap<>();
	for (int i = 0; i < xmlElements.size(); i++)
	{
	    XmlElement tmpElem = xmlElements.get(i);
	    int index = documentOrder.indexOf(tmpElem);
	    document.put(index, tmpElem);
	}

	// The TreeMap orders the entries by ascending index.
	Map<Integer, XmlElement> tree = new TreeMap<>(document);
	return new ArrayList<>(tree.values());

    }

    public void setNamespaceRecursively(Namespace namespace)
    {
	// Sets this element's namespace, then every descendant element's; attributes are left alone.
	setNamespace(namespace);
	applyNamespace(this, namespace);
    }

    public static void propagateNamespace(XmlElement root)
    {
	// Gives every descendant element the root's own namespace; the root itself stays unchanged.
	applyNamespace(root, root.getNamespace());
    }

    private static void applyNamespace(XmlElement elem, Namespace namespace)
    {
	// Recurses in pre-order over element children, so the recursion depth equals the tree depth.
	List<XmlElement> childElements = elem.getChildElements();

	for (XmlElement xmlElement : childElements)
	{
	    xmlElement.setNamespace(namespace);
	    applyNamespace(xmlElement, namespace);
	}
    }

    /**
     * Returns a deep copy through copy instead of Object.clone, so the declared exception is never
     * thrown.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
	return copy();
    }
}
