/*
 * Static helpers for XmlElement trees. They pretty-print XML strings, filter or remove elements
 * that match an XPath expression with themselves as context, and look up child elements by
 * prefixed name. They also test elements for visible text, prune empty elements and work out how
 * elements sit relative to one another. Several helpers walk the tree recursively or go up through
 * getParent(), so they expect the elements they reach to be attached to a parent.
 */
package ch.miretec.ilp.base.gdata;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.StringHelper;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom2.Namespace;

public class XmlUtils {

	private static ILogger logger = ILPLogManager.getLogger(XmlUtils.class);

	/**
	 * Runs an identity transform with indentation turned on. If anything throws, it logs a warning
	 * and returns the input unchanged.
	 */
	public static String prettyPrint(String xml) {
		try {
			Source xmlInput = new StreamSource(new StringReader(xml));
			StringWriter stringWriter = new StringWriter();
			StreamResult xmlOutput = new StreamResult(stringWriter);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// no external DTDs or stylesheets are resolved while formatting
			try {
				transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
				transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			} catch (IllegalArgumentException e) {
				// the factory does not support these attributes
			}
			// A factory that does not recognize this attribute throws IllegalArgumentException.
			// The outer catch handles it, so the original string is returned.
			transformerFactory.setAttribute("indent-number", 4);
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(xmlInput, xmlOutput);
			StreamResult result = xmlOutput;
			return result.getWriter().toString();
		} catch (Exception e) {
			logger.warn("Could not format XML");
			return xml;
		}
	}

	/**
	 * Each element is evaluated as the context of the expression. It is kept only if the result
	 * does not include the element itself, as with a self-axis test. The input list is left
	 * unchanged and a new list is returned.
	 */
	public static List<XmlElement> excludeSelected(List<XmlElement> list,
			String expressionToExclude, List<Namespace> namespaces) {
		List<XmlElement> toret = new ArrayList<XmlElement>();
		for (XmlElement e : list) {
			List<XmlElement> match = e.selectNodes(expressionToExclude, namespaces);
			if (!match.contains(e)) {
				toret.add(e);
			}
		}
		return toret;
	}

	/**
	 * The search goes depth-first. An element that selects itself is removed with its subtree, and
	 * its children are not visited. Otherwise the method recurses into each child. A matching
	 * element needs a parent, because removal goes through getParent().
	 */
	public static void removeMatching(XmlElement element, String expressionToRemove,
			List<Namespace> namespaces) {
		List<XmlElement> toRemove = new ArrayList<XmlElement>();
		List<XmlElement> match = element.selectNodes(expressionToRemove, namespaces);
		if (!match.contains(element)) {
			for (XmlElement e : element.getChildElements()) {
				removeMatching(e, expressionToRemove, namespaces);
			}
		} else {
			toRemove.add(element);
		}
		for (XmlElement e : toRemove) {
			e.getParent().removeElementRecursively(e);
		}
	}

	public static void removeAllMatching(List<XmlElement> divs, String toBeRemovedExpression,
			List<Namespace> namespaces) {
		for (XmlElement div : divs) {
			removeMatching(div, toBeRemovedExpression, namespaces);
		}
	}

	public static String selectTextOr(String name, String namespaceUri, XmlElement element,
			String defaultValue) {
		XmlElement found = selectFirstElement(name, namespaceUri, element);
		if (found != null) {
			return found.getText();
		}
		return defaultValue;
	}

	/**
	 * The prefix is the piece of nsUri that StringHelper extracts up to ":", and it is joined to
	 * name as "prefix:name". If several elements match, a warning is logged and the first is
	 * returned. If none match, an error is logged and null is returned.
	 */
	public static XmlElement selectFirstElement(String name, String nsUri, XmlElement element) {
		String prefix = null;
		if (nsUri != null) {
			prefix = StringHelper.extractStringFrom_until(nsUri, ":");
		}
		String targetName;
		if (prefix != null) {
			targetName = String.format(Locale.ENGLISH, "%s:%s", prefix, name);
		} else {
			targetName = name;
		}
		List<XmlElement> found = element.findElements(targetName);
		if (found.size() > 1) {
			logger.warn(String.format(Locale.ENGLISH,
					"More than one element selected with %s. Returning first.", targetName));
		}
		if (found.size() > 0) {
			return found.get(0);
		}
		logger.error(String.format(Locale.ENGLISH,
				"No element selected with %s. Returning nil.", targetName));
		return null;
	}

	/**
	 * Stops at the first element that has text; an empty list gives false.
	 */
	public static boolean anyHasText(List<XmlElement> bestContents) {
		boolean toret = false;
		for (XmlElement e : bestContents) {
			if (hasText(e)) {
				toret = true;
				break;
			}
		}
		return toret;
	}

	/**
	 * The element's content is serialized, converted from HTML to plain text and trimmed. Content
	 * that is only markup therefore counts as empty.
	 */
	public static boolean hasText(XmlElement e) {
		if (e == null) {
			return false;
		}
		String stripped = StringHelper.trimAll(HTMLUtils.stringByConvertingHTMLToPlainText(e
				.toXmlContentString()));
		if (stripped.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Children are handled first, so that a parent emptied by their removal can then be removed
	 * itself. An element is removed only if its name is in the list and it has no child elements.
	 */
	public static void removeEmptyChildren(XmlElement parent, String[] elemNamesToDeleteIfNoChild) {
		List<XmlElement> children = parent.getChildElements();
		for (XmlElement child : children) {
			removeEmptyChildren(child, elemNamesToDeleteIfNoChild);
		}
		for (int i = 0; i < elemNamesToDeleteIfNoChild.length; i++) {
			String name = elemNamesToDeleteIfNoChild[i];
			if (parent.getName().equals(name)) {
				if (!parent.hasChildElements()) {
					String text = parent.toXmlContentString();
					String stripped = StringHelper.trimAll(text);
					// Only elements whose serialized content trims to nothing are removed.
					if (stripped.length() == 0) {
						parent.getParent().removeContentOf(parent);
					}
				}
			}
		}
	}

	/**
	 * The element is added only if no entry's containsElement accepts it.
	 */
	public static void addUnlessContained(XmlElement element, List<XmlElement> list) {
		if (!containsAny(element, list)) {
			list.add(element);
		}
	}

	public static boolean containsAny(XmlElement element, List<XmlElement> list) {
		boolean contained = false;
		for (XmlElement e : list) {
			if (e.containsElement(element)) {
				contained = true;
				break;
			}
		}
		return contained;
	}

	/**
	 * The search starts at nephew's parent and climbs until it reaches an ancestor with no parent,
	 * one that isSiblingOf reports as a sibling of brother, or one that contains brother. It
	 * returns that ancestor unless it contains brother. Null inputs, a nephew without a parent, or
	 * any exception give null.
	 */
	public static XmlElement findSiblingOfNephew(XmlElement brother, XmlElement nephew,
			List<Namespace> namespaces) {
		if (brother == null || nephew == null) {
			return null;
		}
		try {
			if (nephew.getParent() == null) {
				return null;
			}
			nephew = nephew.getParent();
			while (true) {
				if (nephew.getParent() == null) {
					break;
				}
				if (isSiblingOf(nephew, brother, namespaces) || nephew.containsElement(brother)) {
					break;
				}
				nephew = nephew.getParent();
			}

			if (!nephew.containsElement(brother)) {
				return nephew;
			} else {
				return null;
			}

		} catch (Exception e) {
			logger.error("Could not detect siblingOfNephew using brother: " + brother.toXmlString()
					+ ", nephew: " + nephew.toXmlString(), e);
			return null;
		}
	}

	/**
	 * Returns true when bro equals one of the child elements of element's parent, so element must
	 * have a parent.
	 */
	public static boolean isSiblingOf(XmlElement element, XmlElement bro, List<Namespace> namespaces) {
		XmlElement similarBro = null;
		for (XmlElement e : element.getParent().getChildElements()) {
			if (bro.equals(e)) {
				similarBro = e;
				break;
			}
		}
		if (similarBro != null) {
			return true;
		}
		return false;
	}

}
