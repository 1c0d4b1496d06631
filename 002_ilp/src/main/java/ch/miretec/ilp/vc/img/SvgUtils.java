/*
 * String and XML helpers for annotated SVG images, whose annotation JSON sits in an XML comment
 * that opens with "<!-- lc=" and closes with "lc -->". The detection methods check raw strings,
 * and extract, remove and add handle the comment as plain text. Size, viewBox and translate
 * helpers rewrite attributes with regular expressions or by parsing the document into XmlDocument.
 * mergeAnnotations combines two SVG bodies, and mergeAnnotationJson merges both the bodies and the
 * "shapes" arrays of their embedded JSON. Parse failures are logged and most methods then return
 * their input unchanged.
 */
package ch.miretec.ilp.vc.img;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.gdata.XmlException;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.he.ImageHelper;
import ch.miretec.ilp.base.he.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SvgUtils {
	private static ILogger logger = ILPLogManager.getLogger(SvgUtils.class);

	public static boolean isPlainSvg(String svgString) {
		// Avoid crash on null input
		if (svgString == null) {
			return false;
		} else {
			// Accepts either a bare leading svg tag or this exact XML declaration followed by a
			// newline and the svg tag; any other prolog does not count as plain.
			boolean startsWithSvgTag = svgString.startsWith("<svg")
					|| svgString.startsWith(
							"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n" + "<svg");
			boolean hasNoAnnotation = extractAnnotation(svgString).length() < 1;
			return startsWithSvgTag && hasNoAnnotation;
		}
	}

	public static boolean isShapesJson(String svgString) {
		// A purely textual test with no JSON parsing: trimmed braces plus a "shapes" key anywhere
		// in the text are enough.
		String svgStringTrimmed = svgString.trim();
		if (svgStringTrimmed.startsWith("{") && svgStringTrimmed.endsWith("}")
				&& svgStringTrimmed.contains("\"shapes\":")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean hasAnnotation(String svgString) {
		String annotationString = extractAnnotation(svgString);
		// An empty string also counts as annotated, alongside any non-empty text found between the
		// markers.
		return svgString != null && ((annotationString != null && annotationString.length() > 0)
				|| (svgString.equals("")));
	}

	public static String extractAnnotation(String svgString) {
		String startMarker = "<!-- lc=";
		String stopMarker = "lc -->";
		return StringHelper.extractStringFrom_after_until(svgString, startMarker, stopMarker);
	}

	public static String removeAnnotation(String svgString) {
		String annotationString;
		if (StringUtils.isBlank(svgString)) {
			return "";
		} else {
			annotationString = extractAnnotation(svgString);
			// Rebuilds the exact comment from the extracted text. addAnnotation writes " lc -->"
			// with a space, and that space is part of the extracted text, so the rebuilt comment
			// still matches and is removed whole.
			svgString = svgString.replace("<!-- lc=" + annotationString + "lc -->", "");
			return svgString;
		}
	}

	private static String addAnnotation(String strippedSvgString, String annotationString) {
		// Any old comment is removed first so the document carries a single annotation;
		// String.replace then puts the new comment before each closing svg tag.
		strippedSvgString = removeAnnotation(strippedSvgString);
		strippedSvgString = strippedSvgString.replace("</svg>",
				"<!-- lc=" + annotationString + " lc --></svg>");
		return strippedSvgString;
	}

	static String escapeApostrophes(String resolvedContent) {
		try {
			XmlDocument gdp = new XmlDocument(resolvedContent);
			XmlElement document = gdp.getRoot();
			List<String> valuesWithApostrophe = new ArrayList<String>();
			List<?> allValues = document.getAllValues();
			// getAllValues items are cast to XmlAttribute; matching values are collected first and
			// then replaced in the raw string, so every occurrence of such a value in the text is
			// changed, not only the attribute.
			for (Object object : allValues) {
				XmlAttribute gDataValue = (XmlAttribute) object;
				String value = gDataValue.getValue();
				if (value.indexOf("'") >= 0) {
					valuesWithApostrophe.add(value);
				}
			}
			for (String value : valuesWithApostrophe) {
				String replacedValue = StringHelper.replaceAposWithAlphaNumValue(value);
				resolvedContent = resolvedContent.replace(value, replacedValue);
			}
		} catch (Exception parseExceptionException) {
			logger.warn("Could not get GDataXMLDocument of given svg or other exception.",
					parseExceptionException);
		}
		return resolvedContent;
	}

	static String replaceApostrophes(String resolvedContent, String replacement) {
		try {
			// Unlike escapeApostrophes, this edits the parsed attributes and serializes the root
			// again. Only attributes of descendant elements are visited, because collectAttributes
			// starts at the root's children.
			XmlElement document = new XmlDocument(resolvedContent).getRoot();
			for (XmlAttribute attribute : collectAttributes(document)) {
				String value = attribute.getValue();
				if (value.indexOf("'") >= 0)
					attribute.setValue(value.replace("'", replacement));
			}
			resolvedContent = document.toXmlString();
		} catch (Exception parseExceptionException) {
			logger.warn("Could not get GDataXMLDocument of given svg or other exception.",
					parseExceptionException);
		}
		return resolvedContent;
	}

	private static List<XmlAttribute> collectAttributes(XmlElement element) {
		return collectAttributes(element, new ArrayList<XmlAttribute>());
	}

	/**
	 * Depth-first: a child's attributes are added before its own descendants are searched.
	 */
	private static List<XmlAttribute> collectAttributes(XmlElement element,
			List<XmlAttribute> attributes) {
		for (XmlElement child : (List<XmlElement>) (List) element.getChildElements()) {
			attributes.addAll(child.getAttributes());
			attributes = collectAttributes(child, attributes);
		}
		return attributes;
	}

	public static String resetTranslate(String svgString) {
		// Group 1 holds everything up to "translate(" and group 2 the closing parenthesis through
		// the end of the attribute, so only the digits, commas and spaces between them change.
		// Example: <g transform="translate(12, 30)"> becomes <g transform="translate(0,0)">. Only
		// the first match is rewritten.
		String reTranslate = "(<g [.]*transform=[\"|'].*translate\\()[\\d, ]+(\\)[\\w\\d\\s\\(\\)\\.,;]*[\"|'])";
		Pattern translatePattern = Pattern.compile(reTranslate);
		Matcher translateMatcher = translatePattern.matcher(svgString);
		if (translateMatcher.find()) {
			svgString = svgString
					.replaceFirst(reTranslate,
							translateMatcher.group(1) + "0,0" + translateMatcher.group(2));
		}
		return svgString;
	}

	static float imageScale(String imageUrl, PageSize extent) {
		float scale = 1.f;
		try {
			if (StringUtils.isNotBlank(imageUrl)) {
				PageSize size = ImageHelper.imageSizeOfImageWithUrlString(imageUrl);
				// Fits the image inside the extent by the smaller ratio, keeps a 10% margin and
				// never enlarges. Example: a 1600x900 image in an 800x600 extent gives 0.5 and
				// about 0.67, so 0.9 × 0.5 = 0.45. A blank URL or a failure gives 1.
				float widthScale = extent.width / size.width;
				float heightScale = extent.height / size.height;
				if (widthScale < heightScale) {
					scale = 0.9f * widthScale;
				} else {
					scale = 0.9f * heightScale;
				}
			}
			if (scale > 1.f)
				scale = 1.f;
		} catch (Exception e) {
			logger.warn(String.format("Could get scale of image with url: %s. Reason: %s", imageUrl, e));
		}
		return scale;
	}

	static float imageScaleFromUrl(String imageUrl, PageSize extent) {
		float scale = 1.f;
		try {
			PageSize size = ImageHelper.imageSizeOfImageWithUrlString(imageUrl);

			float widthScale = extent.width / size.width;
			float heightScale = extent.height / size.height;
			// Same fit as imageScale but without the margin or the cap at 1, so a small image can
			// get a scale above 1; a failure gives 1.
			scale = widthScale < heightScale ? widthScale : heightScale;
		} catch (Exception e) {
			logger.error("Could not calculate scale of url: " + imageUrl);
		}
		return scale;
	}

	static float imageScaleFromFile(PlatformImage image, PageSize extent) {
		float scale = 1.f;
		try {
			PageSize size = ImageHelper.imageSizeOfImage(image);
			// An image reporting zero size keeps scale 1 instead of dividing by zero.
			if (size.width == 0 && size.height == 0)
				return scale;

			float widthScale = extent.width / size.width;
			float heightScale = extent.height / size.height;
			scale = widthScale < heightScale ? widthScale : heightScale;
			if (size.isPoints())
				scale /= 1.4f; // scaled images get an extra reduction
		} catch (Exception e) {
			logger.error("Could not calculate scale of url: " + image);
		}
		return scale;
	}

	private static String setViewBox(String s, float w, float h) {

		// Matches a viewBox attribute inside the opening svg tag and keeps the text before and
		// after its numbers.
		String reViewBoxWidth = "(<svg [\\w\\d=:'\"/\\.\\s]*viewBox=[\"|'])[\\d\\. ]+([\"|'])";
		String reSvgStart = "<svg ";

		Pattern viewBoxPattern = Pattern.compile(reViewBoxWidth);
		Matcher viewBoxMatcher = viewBoxPattern.matcher(s);

		if (!viewBoxMatcher.find()) {

			// With no viewBox, one is put right after "<svg ", and the first bare <g> is wrapped
			// in a scale that maps the SVG's width onto the new box. Example: w = 400 with
			// width="800" gives scale(0.500000); svgSize's default width of 800 is used when none
			// is found.
			String replaceViewBox = String.format(Locale.ENGLISH,
					"<svg viewBox=\"0 0 %f %f\" ", w, h);

			String strViewBox = s.replaceFirst(reSvgStart, replaceViewBox);
			PageSize size = svgSize(strViewBox);
			float scale = w / size.width;

			String replaceScale = String.format(Locale.ENGLISH,
					"<g transform=\"scale(%f)\">", scale);

			String reStrViewBox = strViewBox.replaceFirst("<g>", replaceScale);
			s = reStrViewBox;
		} else {
			// Float concatenation writes values such as "0 0 400.0 300.0".
			String replacement = "0 0 " + w + " " + h;
			s = s.replaceFirst(reViewBoxWidth, viewBoxMatcher.group(1) + replacement
					+ viewBoxMatcher.group(2));
		}

		return s;
	}

	private static int[] parseViewBox(String strViewBox) {
		int[] viewBoxArray = new int[4];
		// Values must be separated by single spaces; anything but exactly four tokens gives an
		// all-zero array.
		String[] strings = strViewBox.split(" ");
		if (strings.length != 4) {
			return viewBoxArray;
		}

		for (int i = 0; i < strings.length; i++) {
			viewBoxArray[i] = StringHelper.parseInt(strings[i]);
		}
		return viewBoxArray;
	}

	private static String setSize(String s, float w, float h) {
		// Each value is replaced only if it already exists in the opening svg tag, so a missing
		// width or height is not added.
		String reWidth = "(<svg [\\w\\d=:#\\-'\"/\\.\\s]*width=[\"|'])[\\d\\.]+([\"|'])";
		String reHeight = "(<svg [\\w\\d=:#\\-'\"/\\.\\s]*height=[\"|'])[\\d\\.]+([\"|'])";

		Pattern pattern = Pattern.compile(reWidth);
		Matcher matcher = pattern.matcher(s);
		if (matcher.find()) {
			s = s.replaceFirst(reWidth,
					matcher.group(1) + w + matcher.group(2));
		}
		pattern = Pattern.compile(reHeight);
		matcher = pattern.matcher(s);
		if (matcher.find()) {
			s = s.replaceFirst(reHeight,
					matcher.group(1) + h + matcher.group(2));
		}
		return s;
	}

	public static PageSize svgSize(String svg) {
		// Empty input, or a width or height that is not a plain number (for example "100px"),
		// gives the 800x600 default.
		if (StringUtils.isEmpty(svg))
			return new PageSize(800, 600);
		String reW = "<svg [\\w\\d=:#\\-'\"/\\.\\s]*width=[\"|']([\\d\\.]+)[\"|']";
		String reH = "<svg [\\w\\d=:#\\-'\"/\\.\\s]*height=[\"|']([\\d\\.]+)[\"|']";

		Pattern pw = Pattern.compile(reW);
		Pattern ph = Pattern.compile(reH);
		Matcher mw = pw.matcher(svg);
		Matcher mh = ph.matcher(svg);

		if (mw.find() && mh.find()) {
			return new PageSize(Float.parseFloat(mw.group(1)),
					Float.parseFloat(mh.group(1)));
		} else {
			logger.warn("Could not get svgSize");
			return new PageSize(800, 600);
		}
	}

	static String ensureViewBox(String svgString) {
		XmlDocument xMLDocument = null;
		try {
			xMLDocument = new XmlDocument(svgString);
		} catch (XmlException e) {
			logger.warn("Could not parse svg.");
		}
		if (xMLDocument != null) {

			XmlElement documentRootNode = xMLDocument.getRoot();
			// -1 marks a missing width or height; a viewBox is added only when at least one of
			// them exists and none is present yet.
			int width = documentRootNode.getIntegerAttribute("width", -1);
			int height = documentRootNode.getIntegerAttribute("height", -1);
			String viewBox = documentRootNode.getAttributeValue("viewBox", "");

			if ((width >= 0 || height >= 0) && StringHelper.isEmpty(viewBox)) {
				String viewBoxAsString = String.format("0 0 %d %d", width, height);
				XmlAttribute viewBoxAttrib = new XmlAttribute("viewBox", viewBoxAsString);
				documentRootNode.setAttribute(viewBoxAttrib);
			}
			// The result is serialized from the root element, and an unparsable input is returned
			// as given.
			svgString = documentRootNode.toXmlString();
		}
		return svgString;
	}

	static String ensureWidthHeight(String svgString) {
		XmlDocument xMLDocument = null;
		try {
			xMLDocument = new XmlDocument(svgString);
		} catch (XmlException e) {
			logger.warn("Could not parse svg.");
		}
		if (xMLDocument != null) {

			XmlElement documentRootNode = xMLDocument.getRoot();
			int width = documentRootNode.getIntegerAttribute("width", -1);
			int height = documentRootNode.getIntegerAttribute("height", -1);
			String strViewBox = documentRootNode.getAttributeValue("viewBox", "");

			// Sizes could come from viewBox
			if ((width < 0 || height < 0) && !StringHelper.isEmpty(strViewBox)) {

				// A viewBox without exactly four space-separated values yields zeros here, so
				// width and height would be written as 0.
				int[] viewBox = parseViewBox(strViewBox);
				// The third and fourth viewBox values are width and height, independent of the
				// origin. Example: "10 10 100 50"
				// gives 100x50.
				int w = viewBox[2];
				int h = viewBox[3];

				XmlAttribute widthAttrib = new XmlAttribute("width", "" + w);
				XmlAttribute heightAttrib = new XmlAttribute("height", "" + h);
				documentRootNode.setAttribute(widthAttrib);
				documentRootNode.setAttribute(heightAttrib);
			}
			svgString = documentRootNode.toXmlString();
		}
		return svgString;
	}

	public static String setViewBoxAndSize(String svg, float displayWidth, float displayHeight,
			float viewBoxWidth, float viewBoxHeight) {

		// The viewBox goes first because setViewBox may read the current width through svgSize,
		// which setSize would already have changed.
		String s = setViewBox(svg, viewBoxWidth, viewBoxHeight);
		s = setSize(s, displayWidth, displayHeight);
		return s;
	}

	public static String normalizeImagePath(String path) {
		return path.trim()
				.replaceAll("^http[s]*://localhost(:\\d+/|/)", "")
				.replaceAll("imageresource/", "")
				.replaceAll("userData://", "")
				.replace("\\", "/");
	}

	public static String extractImagePath(String accessPath) {
		// Takes the value of the imagePath parameter up to the next "&"; a blank value gives an
		// empty string.
		String imagePath = StringHelper.extractStringFrom_after_until(accessPath, "imagePath=", "&");
		if (StringHelper.isBlank(imagePath)) {
			logger.warn("No image path in given accessPath: " + accessPath + ". Returning empty string.");
			return "";
		} else {
			return imagePath;
		}
	}

	public static String getImageUrl(String imagePath) {
		// The argument is treated as an access path, and its imagePath parameter is appended to
		// the server URL.
		return AppDirectories.getServerUrl() + extractImagePath(imagePath);
	}

	public static String mergeAnnotations(String svgBase, String svgToMergeIn) {

		String svgBaseMerged = "";
		try {
			XmlElement rootNodeBaseSvg = new XmlDocument(svgBase).getRoot();
			XmlElement rootNodeToMergeIn = new XmlDocument(svgToMergeIn).getRoot();
			List<XmlElement> baseSvgTitleTags = null;
			int childBoxLatest = 0;

			// Either document lacking child elements leaves the base string untouched.
			if (!rootNodeBaseSvg.hasChildElements() || !rootNodeToMergeIn.hasChildElements()) {
				logger.warn("Merge image annotations failed. No children nodes found. Return svgBase string.");
				return svgBase;
			}
			// Copy children, without title tags and marker rects, into the first child of the base document

			List<XmlElement> childrenTitleElements = (List<XmlElement>) (List) rootNodeToMergeIn.getChildElements();
			// All merged content goes into the base root's first child element.
			XmlElement insertElement = rootNodeBaseSvg.getChildElements().get(childBoxLatest);
			for (XmlElement element : childrenTitleElements) {
				// For each top-level child of the second document, its direct title children and
				// marker rects are removed before the remaining children are appended, so neither
				// kind reaches the base.
				element = removeElements(element, "title");
				element = removeMarkerRects(element);
				List<XmlElement> children = (List<XmlElement>) (List) element.getChildElements();
				insertElement.appendElements(children);
			}

			svgBaseMerged = rootNodeBaseSvg.toXmlString();
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH,
					"Exception when trying to merge two svg. Returning svgBase. svgBase: %s; svgToMergeIn: %s",
					svgBase, svgToMergeIn), e);
			// Any parse or merge failure returns the base string as given.
			svgBaseMerged = svgBase;
		}
		return svgBaseMerged;
	}

	private static XmlElement removeElements(XmlElement rootNode, String nodeName) {
		List<XmlElement> titleTags = (List<XmlElement>) (List) rootNode.getChildElements(nodeName);
		for (XmlElement gDataElement : titleTags) {
			rootNode.removeNode(gDataElement);
		}
		return rootNode;
	}

	private static XmlElement removeMarkerRects(XmlElement rootNode) {
		List<XmlElement> titleTags = (List<XmlElement>) (List) rootNode.getChildElements();
		for (XmlElement gDataElement : titleTags) {
			if (isMarkerRect(gDataElement)) {
				rootNode.removeNode(gDataElement);
			}
		}
		return rootNode;
	}

	private static boolean isMarkerRect(XmlElement gDataElement) {
		// All five attributes must match; the defaults for missing attributes (stroke-width 0,
		// opacity -1, y 0) never match, so a rect missing any of them is kept.
		if (gDataElement.getName().equalsIgnoreCase("rect")
				&& gDataElement.getIntegerAttribute("stroke-width", 0) == 5
				&& gDataElement.getAttributeValue("fill", "").equalsIgnoreCase("#FF0000")
				&& gDataElement.getFloatAttribute("opacity", -1.0f) == 0f
				&& gDataElement.getIntegerAttribute("y", 0) == -300) {
			return true;
		} else {
			return false;
		}

	}

	public static String mergeAnnotationJson(String svgJsonBase, String svgJsonToMergeIn) {
		// Both inputs must be annotated, with the empty-string case of hasAnnotation included;
		// otherwise the base is returned unchanged.
		if (!hasAnnotation(svgJsonBase) || !hasAnnotation(svgJsonToMergeIn)) {
			return svgJsonBase;
		} else {
			// The SVG bodies are merged with their annotation comments stripped, and one combined
			// comment is added afterwards.
			String mergedAnnotatedSvg = mergeAnnotations(removeAnnotation(svgJsonBase),
					removeAnnotation(svgJsonToMergeIn));
			try {
				String annotationBase = extractAnnotation(svgJsonBase);
				String annotationToMergeIn = extractAnnotation(svgJsonToMergeIn);

				JSONObject jsonBase = new JSONObject(annotationBase);
				JSONObject jsonToMerge = new JSONObject(annotationToMergeIn);

				JSONArray shapesArrayBase = jsonBase.getJSONArray("shapes");
				JSONArray shapesArrayToMerge = jsonToMerge.getJSONArray("shapes");
				// Shapes from the second annotation are appended after the base's own. Example:
				// base [A] and other [B, C] give [A, B, C]; all other keys come from the base
				// JSON.
				for (int i = 0; i < shapesArrayToMerge.length(); i++) {
					shapesArrayBase.put(shapesArrayToMerge.get(i));
				}
				return addAnnotation(mergedAnnotatedSvg, jsonBase.toString());
			} catch (Exception e) {
				logger.error(String.format(Locale.ENGLISH,
						"Could not merge image annotation svgJson. Returning svgJsonBase. svgJsonBase: %s; svgJsonToMergeIn: %s",
						svgJsonBase, svgJsonToMergeIn), e);
				// On a JSON failure the merged SVG is discarded and the unchanged base is
				// returned.
				return svgJsonBase;
			}
		}
	}

}
