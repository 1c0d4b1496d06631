/*
 * Resolves CSS property values for XHTML elements and edits the stylesheets an XHTML document
 * links to. getCssFiles collects stylesheet files from the head's link elements, resolved against
 * the XHTML file's folder. The retrieve methods pick among those files by a plain substring search
 * of their text. The cssAttributesAsProperties methods then scan one file line by line for a
 * matching selector and turn its declaration block into Properties. getCssValueForKeyForElement
 * chains these in priority order (inline style, id, class names, element name), and a second
 * overload reads from a preloaded CSSWrapper instead of the files; other methods rewrite id
 * selectors in stylesheets and append values to element attributes.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlElement;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class CSSHelper {

	private static ILogger logger = ILPLogManager.getLogger(CSSHelper.class);

	public static List<File> getCssFiles(XmlElement rootElement, File htmlFile) {
		// The XPath needs a prefix for the XHTML default namespace, so it is bound to the made-up
		// prefix _def_ns; the epub prefix is bound as well.
		HashMap<String, String> xpathNS = new HashMap<String, String>();
		xpathNS.put("_def_ns", "http://www.w3.org/1999/xhtml");
		xpathNS.put("epub", "http://www.idpf.org/2007/ops");

		List<XmlElement> linkElements = rootElement
				.selectElementsWithNamespaces(
						"//_def_ns:head/_def_ns:link[ends-with(@href, '.css')]",
						xpathNS);

		List<File> cssFiles = new ArrayList<File>();
		for (XmlElement linkElement : linkElements) {
			String cssFileName = linkElement.getAttributeValue("href", "");
			// Each href is taken as a path relative to the folder holding the HTML file, e.g. href
			// "css/main.css" next to OEBPS/ch1.xhtml gives OEBPS/css/main.css.
			cssFiles.add(new File(htmlFile.getParentFile(), cssFileName));
		}
		return cssFiles;
	}

	/**
	 * Returns the last linked stylesheet whose text contains the given string, or null if none
	 * does; this is a substring test, so "nav" also matches a file that only mentions "navbar".
	 */
	public static File retrieveCssFileForRootAndClassNameOrId(
			String classNameOrId, XmlElement rootElement, File xhtmlFile) {
		List<File> cssFiles = getCssFiles(rootElement, xhtmlFile);
		File retFile = null;
		for (File cssFile : cssFiles) {
			String content;
			try {
				content = FileHelper.contentsOfFile(cssFile);
				if (content.contains(classNameOrId)) {
					// No break here, so a later matching file replaces an earlier one.
					retFile = cssFile;
				}
			} catch (IOException e) {
				// An unreadable file is logged and skipped; the search goes on with the next file.
				logger.warn("Could not read contents of file: " + cssFile, e);
			}
		}
		return retFile;
	}

	/**
	 * Unlike the id/class lookup, this returns every matching file in link order, possibly an
	 * empty list.
	 */
	public static List<File> retrieveCssFileForRootAndElementName(
			String elementName, XmlElement rootElement, File xhtmlFile) {
		List<File> cssFiles = getCssFiles(rootElement, xhtmlFile);
		List<File> retFiles = new ArrayList<File>();
		for (File cssFile : cssFiles) {
			String content;
			try {
				content = FileHelper.contentsOfFile(cssFile);
				if (content.contains(elementName)) {
					retFiles.add(cssFile);
				}
			} catch (IOException e) {
				logger.warn("Could not read contents of file: " + cssFile, e);
			}
		}
		return retFiles;
	}

	/**
	 * Looks up the value for the key in the inline style, then the id, the
	 * class names and finally the element name selectors.
	 */
	public static String getCssValueForKeyForElement(XmlElement element,
			XmlElement rootElement, String prioKey, File xhtmlFile,
			String charSet) {
		String retString = getInlineCssPropertyValueForKey(prioKey, element);
		if (StringUtils.isNotBlank(retString))
			return retString;

		// Test id
		if (StringUtils.isBlank(retString)) {
			// The id has highest priority after inline style; its file is found by substring
			// search and then parsed for a "#id" or "element#id" selector.
			String idAttrVal = element.getAttributeValue("id", "");
			if (StringUtils.isNotBlank(idAttrVal)) {
				File cssFile = retrieveCssFileForRootAndClassNameOrId(
						idAttrVal, rootElement, xhtmlFile);
				Properties cssProps = cssAttributesAsPropertiesForId(idAttrVal,
						element.getName(), cssFile, charSet);
				if (cssProps != null) {
					retString = cssProps.getProperty(prioKey);
				}
			}
		}

		// Test classes
		if (StringUtils.isBlank(retString)) {
			String classAttrVal = element.getAttributeValue("class", "");
			if (StringUtils.isNotBlank(classAttrVal)) {
				// Class names are split on single spaces and tried in attribute order; the first
				// class whose rule yields a non-blank value wins.
				String[] classNames = classAttrVal.split(" ");
				for (String className : classNames) {
					File cssFile = retrieveCssFileForRootAndClassNameOrId(
							className, rootElement, xhtmlFile);
					if (cssFile == null)
						continue;
					Properties cssProps = cssAttributesAsPropertiesForClassname(
							className, element.getName(), cssFile, charSet);
					if (cssProps == null)
						continue;
					retString = cssProps.getProperty(prioKey);
					if (StringUtils.isNotBlank(retString)) {
						break;
					}
				}
			}
		}

		if (StringUtils.isBlank(retString)) {
			// Element-name selectors are the last resort and return whatever was found, which may
			// be null or blank.
			List<File> cssFiles = retrieveCssFileForRootAndElementName(
					element.getName(), rootElement, xhtmlFile);
			if (cssFiles == null || cssFiles.isEmpty())
				return retString;
			// Only the last css file containing the element name is checked.
			File cssFile = cssFiles.get(cssFiles.size() - 1);
			Properties cssProps = cssAttributesAsPropertiesForElementName(
					element.getName(), cssFile, charSet);
			if (cssProps == null)
				return retString;
			retString = cssProps.getProperty(prioKey);
			if (StringUtils.isNotBlank(retString)) {
				return retString;
			}
		}

		return retString;
	}

	/**
	 * Same priority order as the file-based overload minus the element-name step, but all lookups
	 * go to the in-memory map of the CSSWrapper; returns null when nothing non-blank is found.
	 */
	public static String getCssValueForKeyForElement(XmlElement element,
			String prioKey, CSSWrapper cssWrapper, String charSet) {

		// Check inline css first
		String retString = getInlineCssPropertyValueForKey(prioKey, element);
		if (StringUtils.isNotBlank(retString))
			return retString;

		// Test id
		String idAttrVal = element.getAttributeValue("id", "");
		if (StringUtils.isNotBlank(idAttrVal)) {
			retString = cssWrapper.valueForIdAndKey(prioKey, idAttrVal,
					element.getName());
			if (StringUtils.isNotBlank(retString))
				return retString;
		}

		// Test classes
		String classAttrVal = element.getAttributeValue("class", "");
		if (StringUtils.isNotBlank(classAttrVal)) {
			// The whole class list goes to the wrapper, which returns the first class in the given
			// order that defines the key.
			retString = cssWrapper.highestPrioValueForClassNamesAndKey(
					classAttrVal.split(" "), element.getName(), prioKey);
			if (StringUtils.isNotBlank(retString))
				return retString;
		}
		return null;
	}

	/**
	 * Returns "" when the element has no style attribute, and null when the attribute exists but
	 * does not set the key; callers treat both as "not found" via isBlank.
	 */
	private static String getInlineCssPropertyValueForKey(String prioKey,
			XmlElement element) {
		String retString = "";
		if (element.getAttribute("style") != null) {
			// The style value is handed over with ";" and ":" as the separators, e.g. "color:red;
			// margin:0" asked for "color" should yield "red".
			retString = ConverterUtil.convertStringToProperties(
					element.getAttribute("style").getValue(), ";", ":", false)
					.getProperty(prioKey);
		}
		return retString;
	}

	/**
	 * Be aware this only works properly if you wrap your declaration in at least one CRLF
	 */
	private static Properties cssAttributesAsPropertiesForElementName(
			String elementName, File cssFile, String charSet) {
		// The element name is both the selector and the qualifier, so a rule matches when its
		// selector is "p" (or "pp").
		return cssAttributesAsPropertiesForSelector(elementName, elementName,
				cssFile, charSet);
	}

	/**
	 * Be aware this only works properly if you wrap your declaration in at least one CRLF
	 */
	public static Properties cssAttributesAsPropertiesForClassname(
			String className, String elementName, File cssFile, String charSet) {
		return cssAttributesAsPropertiesForSelector("." + className,
				elementName, cssFile, charSet);
	}

	public static Properties cssAttributesAsPropertiesForId(String id,
			String elementName, File cssFile, String charSet) {
		return cssAttributesAsPropertiesForSelector("#" + id, elementName,
				cssFile, charSet);
	}

	/**
	 * Be aware this only works properly if you wrap your declaration in at least one CRLF
	 */
	public static Properties cssAttributesAsPropertiesForSelector(
			String classNameOrIdOrElementName, String elementName,
			File cssFile, String charSet) {
		// The file is split on "\n" only, so each selector must begin its own line; the first line
		// that contains the selector and lists it exactly among its comma-separated selectors is
		// used. A selector matches either bare (".note") or qualified by the element name
		// ("p.note"). Returns null, with a warning, if the file is null, unreadable or has no such
		// rule.
		String cssDeclarations = "";

		if (cssFile == null)
			return null;

		String cssContent = null;
		try {
			cssContent = FileHelper.contentsOfFile(cssFile, charSet);
		} catch (Exception e) {
			logger.warn("Could not read file as string: '" + cssFile + "'.", e);
			return null;
		}

		List<String> cssLines = new ArrayList<String>(Arrays.asList(cssContent
				.split("\n")));

		for (String line : cssLines) {
			if (!line.contains(classNameOrIdOrElementName))
				continue;
			String selector = StringHelper.extractStringFrom_until(line, "{");
			String[] styleAttributes = selector.split(",");
			for (String attName : styleAttributes) {
				attName = attName.trim();
				attName = StringHelper.trimAll(attName);
				// Exact comparison after trimming, so ".note" does not match ".notes" or "div
				// .note", even though the contains test above let the line through.
				if (attName.equals(classNameOrIdOrElementName)
						|| attName.equals(elementName
								+ classNameOrIdOrElementName)) {
					cssDeclarations = cssDeclarationsForSelectorLineAsString(
							line, cssLines);
					return ConverterUtil.convertStringToProperties(
							cssDeclarations, ";", ":", false);
				}
			}
		}
		logger.warn("Could not get css attributes as properties for selector '"
				+ classNameOrIdOrElementName + "' and file '" + cssFile + "'.");
		return null;
	}

	/**
	 * Collects a rule's declaration text, starting at the first occurrence of the given line in
	 * cssLines. Collection starts after the first "{" and stops at the first "}" after it,
	 * skipping blank lines. The pieces are joined with no separator, so declarations must be ended
	 * by ";". For example, "p {", "  color: red;", "}" gives "  color: red;", and a one-line rule
	 * "p { color: red }" gives " color: red " because both brace checks run on the same line.
	 */
	public static String cssDeclarationsForSelectorLineAsString(String line,
			List<String> cssLines) {
		StringBuilder builder = new StringBuilder();

		boolean start = false;
		// indexOf finds the first equal line, so two identical selector lines in one file both
		// resolve to the first rule.
		for (int i = cssLines.indexOf(line); i < cssLines.size(); i++) {
			String cssLine = cssLines.get(i);
			if (StringUtils.isBlank(cssLine))
				continue;
			if (cssLine.contains("{") && !start) {
				cssLine = StringHelper.extractPostfixAfter(cssLine, "{");
				start = true;
			}
			if (cssLine.contains("}") && start) {
				cssLine = StringHelper.extractStringFrom_until(cssLine, "}");
				builder.append(cssLine);
				break;
			}
			builder.append(cssLine);
		}
		return builder.toString();
	}

	/**
	 * Looks one level up only: if the element has no value, its direct parent is tried unless the
	 * parent is body; grandparents are never checked.
	 */
	public static String getCssValueForKeyFromElementOrParent(
			XmlElement element, XmlElement rootElement, String prioKey,
			File xhtmlFile, String charSet) {
		String retVal = CSSHelper.getCssValueForKeyForElement(element,
				rootElement, prioKey, xhtmlFile, charSet);
		if (StringUtils.isBlank(retVal)) {
			XmlElement parent = element.getParent();

			if (!parent.getName().equals("body")
					&& StringUtils.isBlank(retVal)) {
				retVal = CSSHelper.getCssValueForKeyForElement(parent,
						rootElement, prioKey, xhtmlFile, charSet);
			}
		}
		return retVal;
	}

	/**
	 * Renames an id selector in the stylesheet that mentions it, rewriting the file in place; if
	 * the file cannot be read, nothing is written.
	 */
	public static void replaceIdSelectorInStyleSheet(String selectorLogicalName, String newId,
			XmlElement rootElement, File xhtmlFile, String charSet) {
		File cssFile = retrieveCssFileForRootAndClassNameOrId(selectorLogicalName,
				rootElement, xhtmlFile);
		if (cssFile == null)
			return;

		String cssContent = null;
		try {
			cssContent = FileHelper.contentsOfFile(cssFile, charSet);
		} catch (Exception e) {
			logger.warn("Could not read file as string: '" + cssFile + "'.");
		}

		if (cssContent != null) {
			// The id must be followed by whitespace, a comma or "{", so "#main" is not touched
			// inside "#mainNav"; $1 puts the delimiter back, e.g. "#main{" with newId "top"
			// becomes "#top{".
			String changedContent = cssContent.replaceAll("#" + selectorLogicalName + "(\\s|,|\\{)",
					"#" + newId + "$1");
			try {
				FileHelper.writeFile(cssFile, changedContent);
			} catch (IOException e) {
				logger.error("Could not write css file: " + cssFile, e);
			}
		}
	}

	/**
	 * 1. Remove ID attribute<br/>
	 * 2. Add previous ID as class name to the class attribute<br/>
	 * 3. In stylesheet: add additional selector after ID selector<br/>
	 */
	public static void replaceIdAddClassForExistingIdAndAddInStylesheet(String additionalClassName, XmlElement element,
			XmlElement rootElement, File xhtmlInputFile, String charSet) {
		// The element is changed before the stylesheet is looked up, so the id is removed and
		// moved into class even when no stylesheet mentions it. Only the former id is added to the
		// class attribute; additionalClassName appears only in the new stylesheet selector.
		String origId = element.getAttributeValue("id", "");		
		if (StringUtils.isBlank(origId))
			return;
		element.removeAttribute("id");
		CSSHelper.addAttributeValueToAttributeWithName(element, "class", origId, false);
		
		File cssFile = CSSHelper.retrieveCssFileForRootAndClassNameOrId(origId, rootElement, xhtmlInputFile);
		if (cssFile == null) {
			logger.debug("Did not find css file for class name or id '" + origId + "'.");
			return;
		}

		String cssContent = null;
		try {
			cssContent = FileHelper.contentsOfFile(cssFile, charSet);
		} catch (Exception e) {
			logger.warn("Could not read file as string: '" + cssFile + "'.", e);
		}

		if (cssContent != null) {
			// Keeps the id selector and adds a class-based one after it, e.g. for a div with id
			// "box" and additionalClassName "x", "#box {" becomes "#box, div.x.box {".
			String changedContent = cssContent.replaceAll("(#" + origId + ")(\\s|,|\\{)",
					"$1, " + element.getName() + "." + additionalClassName + "." + origId + "$2");
			try {
				FileHelper.writeFile(cssFile, changedContent);
			} catch (IOException e) {
				logger.error("Could not write css file: " + cssFile, e);
			}
		}
	}

	public static Properties getAttributesAsProperties(
			List<XmlAttribute> attributes) {
		Properties retProps = new Properties();
		for (XmlAttribute attr : attributes) {
			// For attributes sharing a name, the last one wins.
			retProps.setProperty(attr.getName(), attr.getValue());
		}
		return retProps;
	}

	public static void addAttributeValueToAttributeWithName(
			XmlElement element, String attributeName, String newAttributeValue,
			Boolean trimBeforeAndAppend) {
		// For a new attribute, trimBeforeAndAppend only ensures a trailing ";"; for an existing
		// one, addAttributeValue also inserts a space separator.
		if (element.getAttribute(attributeName) == null) {
			if (!newAttributeValue.endsWith(";") && trimBeforeAndAppend)
				newAttributeValue += ";";
			element.setAttribute(new XmlAttribute(attributeName,
					newAttributeValue));
		} else {
			addAttributeValue(element.getAttribute(attributeName),
					newAttributeValue, trimBeforeAndAppend);
		}
	}

	/**
	 * Style values get a ";" terminator, e.g. style "color:red;" plus "margin:0" becomes
	 * "color:red; margin:0;".
	 */
	public static void addStyleAttributeValue(XmlElement element,
			String newStyleAttributeValue) {
		addAttributeValueToAttributeWithName(element, "style",
				newStyleAttributeValue, true);
	}

	/**
	 * Class names are appended space-separated without ";", e.g. class "a" plus "b" becomes "a b".
	 */
	public static void addCSSClassName(XmlElement element,
			String newCssClassName) {
		addAttributeValueToAttributeWithName(element, "class", newCssClassName,
				false);
	}

	public static void addAttributeValue(XmlAttribute attribute,
			String newAttributeValue, Boolean trimBeforeAndAppend) {
		if (attribute != null) {
			// A space is added only when the current value is non-empty and does not already end
			// with one, so values never run together and an empty value gets no leading space.
			if (!attribute.getValue().isEmpty()) {
				if (!attribute.getValue().endsWith(" ")) {
					attribute.setValue(attribute.getValue() + " ");
				}
			}
		}
		if (trimBeforeAndAppend && !newAttributeValue.endsWith(";"))
			newAttributeValue += ";";
		attribute.setValue(attribute.getValue() + newAttributeValue);
	}

	public static void addAdditionalSelectorToAllDeclarationsInFile(
			File styleSheetFile, String newSelector) {
		String cssContent = null;
		try {
			cssContent = FileHelper.contentsOfFile(styleSheetFile);
		} catch (IOException e1) {
			logger.error("Could not read file as string: '" + styleSheetFile
					+ "'. Not adding additional selector.", e1);
			return;
		}

		List<String> cssLines = new ArrayList<String>(Arrays.asList(cssContent
				.split("\n")));

		StringBuilder builder = new StringBuilder();

		for (String line : cssLines) {
			if (line.contains("{")) {
				String selector = StringHelper
						.extractStringFrom_until(line, "{");
				String[] styleDeclarations = selector.split(",");
				StringBuilder dBuilder = new StringBuilder();
				for (String dec : styleDeclarations) {
					String newDeclaration = newSelector + " " + dec;
					if (dec.trim().startsWith("@")) {
						newDeclaration = dec;
					}
					if (dBuilder.length() > 0)
						dBuilder.append(",");
					dBuilder.append(newDeclaration);
				}
				// String.replace swaps every occurrence of the selector text in the line, not just
				// the first.
				String replaced = line.replace(selector, dBuilder.toString());
				builder.append(replaced + "\n");
			} else {
				builder.append(line + "\n");
			}
		}
		try {
			FileHelper.writeFile(styleSheetFile, builder.toString());
		} catch (IOException e) {
			logger.error(
					"Could not write css File after adding additional selector. File: "
							+ styleSheetFile, e);
		}
	}

}
