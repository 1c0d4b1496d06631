/*
 * Drives page-side JavaScript from Java: each PageApi method builds one call to a script function
 * in the loaded page, runs it through the inherited JavascriptExecutor, and turns the reply into a
 * Java value. Calls that only act use executeScript, which gives back a boolean, while queries
 * prefix the call with return and use evaluateScript, which gives back an Object that is cast or
 * converted. Text arguments are put inside quoted JavaScript literals, most after escapeJs and
 * some after StringHelper preparation, and every script is formatted with Locale.ENGLISH. Failures
 * never reach the caller: exceptions and page replies that begin with an error marker are logged
 * and replaced by a fallback value such as "", 0, false, null or the caller's own input.
 */
package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.fo.Point;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds no state of its own beyond the shared static logger; all page access goes through the
 * WebView passed to the JavascriptExecutor constructor. Most methods call clearAll before their
 * script, and the two marking and removal methods also call submitAnswer afterwards, so overriding
 * either hook affects every such call.
 */
public class WebViewJsBridge extends JavascriptExecutor implements PageApi
{
	/**
	 * One logger for all instances; every catch block and every failed or error reply is reported
	 * here instead of being thrown.
	 */
	private static ILogger logger = ILPLogManager.getLogger(WebViewJsBridge.class);

	public WebViewJsBridge(WebView wv)
	{
		super(wv);
	}

	/**
	 * Makes a value fit inside a single- or double-quoted JavaScript literal by escaping quotes,
	 * backslashes and control characters, for example O'Brien becomes O\'Brien. Commons Lang
	 * returns null for a null input, and String.format then writes the text null between the
	 * quotes.
	 */
	private static String escapeJs(String aValue)
	{
		return StringEscapeUtils.escapeEcmaScript(aValue);
	}

	/**
	 * Has no body here, so the many calls to it run nothing unless a subclass overrides it.
	 */
	@Override
	public void clearAll()
	{
	}

	@Override
	public String getSearchWebScriptVersion()
	{
		try
		{
			clearAll();
			// If the page cannot answer, the exception message is returned in place of a version
			// string, and it may be null.
			return (String) evaluateScript("return ILP_SearchWeb_ScriptVersion()");
		}
		catch (Exception e)
		{
			logger.error("Exception in scriptVersion", e);
			return e.getMessage();
		}
	}

	@Override
	public void enableLogger(boolean enabled)
	{
		try
		{
			// Booleans are sent as 1 or 0 with %d in this call and in most others, so the page
			// receives a number and not true or false.
			executeScript(String.format(Locale.ENGLISH, "ILP_EnableLogger(%d)", enabled ? 1 : 0));
		}
		catch (Exception e)
		{
			logger.error("Could not enable JavaScript Logger", e);
		}
	}

	@Override
	public int highlightAllOccurencesOfString(String aText, String aStyle)
	{
		try
		{
			// A null search text or style returns 0 at once, without running any script.
			if (aText == null || aStyle == null)
				return 0;

			clearAll();
			executeScript(String.format(Locale.ENGLISH, "ILP_HighlightAllOccurencesOfString ('%s', '%s') ", escapeJs(aText),
					escapeJs(aStyle)));

			// The match count is not the return value of the highlight call; it is read afterwards
			// from a page global that the highlight call is expected to have set.
			Object objNum = evaluateScript("return ILP_SearchResultCount");

			// Appending "" turns any reply into text, including "null" for a null reply, before it
			// is parsed; 0 is passed as the default.
			return ConverterUtil.convertToInteger_defaultValue(objNum + "", 0);
		}
		catch (Exception e)
		{
			logger.error("Exception in highlightAllOccurencesOfString_style", e);
			return 0;
		}
	}

	@Override
	public void removeAllHighlights()
	{
		try
		{
			executeScript("ILP_RemoveAllHighlights()");
		}
		catch (Exception e)
		{
			logger.error("Exception in removeAllHighlights", e);
		}
	}

	@Override
	public void jumpToAndHighlightPosition(int aIndex, String aStyle)
	{
		try
		{
			// Locale.ENGLISH keeps the number free of locale-specific digits or grouping, so the
			// index reaches the page as a plain integer literal.
			String formattedScript = String.format(Locale.ENGLISH, "ILP_JumpToAndHighlightPosition (%d, '%s') ", aIndex, escapeJs(aStyle));
			executeScript(formattedScript);
		}
		catch (Exception e)
		{
			logger.error(ExceptionFormatter.formatException("Error executing positionHighlight_style", e));
		}
	}

	@Override
	public void jumpToAnchor(String aUniqueId)
	{
		try
		{
			clearAll();
			executeScript(String.format(Locale.ENGLISH, "ILP_JumpToAnchor ('%s') ", escapeJs(aUniqueId)));
		}
		catch (Exception e)
		{
			logger.error("Exception in positionToAnchor", e);
		}
	}

	@Override
	public String getElementTextFromPoint(Point aPoint)
	{
		try
		{
			clearAll();
			// Casting to int truncates the coordinates, so a point at 12.7, 40.2 is sent as 12,
			// 40; the same applies to every other point-based call here.
			return (String) evaluateScript(String.format(Locale.ENGLISH, "return ILP_GetElementTextFromPoint (%d, %d) ", (int) aPoint.x, (int) aPoint.y));
		}
		catch (Exception e)
		{
			logger.error("Exception in elementTextAtPoint", e);
			return "";
		}
	}

	@Override
	public String getElementNameFromPoint(Point aPoint)
	{
		try
		{
			clearAll();
			return (String) evaluateScript(String.format(Locale.ENGLISH, "return ILP_GetElementNameFromPoint (%d, %d) ", (int) aPoint.x, (int) aPoint.y));
		}
		catch (Exception e)
		{
			logger.error("Exception in elementNameAtPoint", e);
			return "";
		}
	}

	@Override
	public List<String> getElementTagsAtPoint(Point aPoint)
	{
		try
		{
			clearAll();
			// The comma-separated reply is lowercased before splitting, so "DIV,P,SPAN" becomes
			// [div, p, span]. The list from Arrays.asList has a fixed size, and a null reply
			// throws inside the try and yields an empty ArrayList.
			return Arrays.asList(((String) evaluateScript(String.format(Locale.ENGLISH, "return ILP_GetElementTagsAtPoint (%d, %d) ", (int) aPoint.x,
					(int) aPoint.y))).toLowerCase().split(","));
		}
		catch (Exception e)
		{
			logger.error("Exception in elementTagsAtPoint", e);
			return new ArrayList<String>();
		}
	}

	@Override
	public String getElementXPathFromPoint(Point aPoint)
	{
		try
		{
			clearAll();
			String xPath = (String) evaluateScript(String
					.format(Locale.ENGLISH, "return ILP_GetElementXPathFromPoint (%d, %d) ", (int) aPoint.x, (int) aPoint.y));

			// A null reply or one beginning with ERROR is logged and turned into "", so callers
			// only have to test for an empty string.
			if (xPath == null || xPath.startsWith("ERROR"))
			{
				logger.error(String.format(Locale.ENGLISH, "return elementXPathAtPoint: %s", xPath));
				xPath = "";
			}

			return xPath;
		}
		catch (Exception e)
		{
			logger.error("Exception in elementXPathAtPoint", e);
			return "";
		}
	}

	@Override
	public int getNodeIndex(String xpath)
	{
		try
		{
			// There is no clearAll call here, unlike the other point and XPath queries.
			Object aObj = evaluateScript(String.format(Locale.ENGLISH, "return ILP_NodeIndex ('%s') ", escapeJs(xpath)));

			// Only a String reply is checked for the error marker; a numeric reply skips this
			// block and is converted through its text form below.
			if (aObj instanceof String)
			{
				String result = (String) aObj;
				if (result.startsWith("ERROR"))
				{
					logger.error(String.format(Locale.ENGLISH, "Could not detect the node index for xpath: %s. Result is: %s", xpath, aObj));
					return 0;
				}
			}

			return ConverterUtil.convertToInteger_defaultValue(aObj + "", 0);
		}
		catch (Exception e)
		{
			logger.error("Exception in nodeIndexForXPath", e);
			return 0;
		}
	}

	@Override
	public String getTextSelection()
	{
		try
		{
			clearAll();
			Object aReference = evaluateScript("return ILP_GetTextSelection()");
			// A null reply is passed on as null, while an exception gives "", so callers can tell
			// the two cases apart.
			if (aReference == null)
				return null;

			return String.valueOf(aReference).replace("\u00AD", ""); //remove soft hypen
		}
		catch (Exception e)
		{
			logger.error("Exception in selectedText", e);
			return "";
		}
	}

	/**
	 * Empty here; it is called after marking and after removing marked text.
	 */
	@Override
	public void submitAnswer()
	{

	}

	@Override
	public void setMarkerColor(String aUniqueId, boolean aEnabled)
	{
		// The script is built before the try, so an exception thrown while formatting it is not
		// caught here.
		String formattedScript = String.format(Locale.ENGLISH, "ILP_SetMarkerColor('%s',%d) ", escapeJs(aUniqueId), aEnabled ? 1 : 0);
		try
		{
			executeScript(formattedScript);
		}
		catch (Exception e)
		{
			logger.error("Exception in updateMarkerColor", e);
		}
	}

	@Override
	public void activateSlideSelection()
	{
		String script = "ILP_ActivateSlideSelection();";
		try
		{
			executeScript(script);
		}
		catch (Exception e)
		{
			logger.error("Exception in activateSlideSelection", e);
		}
	}

	@Override
	public void setContinuousMarking(boolean aEnabled)
	{
		String script = String.format(Locale.ENGLISH, "ILP_SetContinuousMarking(%d) ", aEnabled ? 1 : 0);

		try
		{
			// executeScript already returns a boolean; Boolean.valueOf only boxes it before the
			// negation.
			if (!Boolean.valueOf(executeScript(script)))
			{
				logger.warn("Could not execute setContinuousMarking(" + aEnabled + ")");
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in setContinuousMarking", e);
		}
	}

	public void setLocalhostUrl(String html)
	{
		// The parameter is named html, but it is sent as an escaped string argument to the page
		// function that sets the localhost URL.
		String script = String.format(Locale.ENGLISH, "ILP_SetLocalhostUrl('%s') ", escapeJs(html));
		try
		{
			executeScript(script);
		}
		catch (Exception e)
		{
			logger.error("Exception in setLocalhostUrl", e);
		}
	}

	@Override
	public void selectMarkedElementsWithKey(String aKey)
	{
		try
		{
			clearAll();
			boolean aSuccess = executeScript(String.format(Locale.ENGLISH, "ILP_SelectMarkedElementsWithKey ('%s') ", escapeJs(aKey)));
			if (!aSuccess)
			{
				logger.error(String.format(Locale.ENGLISH, "Could not select range over key: %s.", aKey));
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in selectMarkedElementsWithKey", e);
		}
	}

	@Override
	public String markSelectedTextWithColor(UIColor aColor, String aUniqueId, boolean aAdd)
	{
		try
		{
			clearAll();
			// A null colour returns the literal "ERROR" instead of a range, while an exception
			// later on returns "". Callers have to handle both values.
			if (aColor == null)
			{
				logger.warn("Could not mark selected text with color " + aColor);
				return "ERROR";
			}
			String colorCSS = aColor.toCss(true);
			// On success the page returns the encoded range of the marked selection, and the
			// method passes it back unchanged.
			String formatedScript = String.format(Locale.ENGLISH, "return ILP_MarkSelectedTextWithColor ('%s', '%s', %d) ", escapeJs(colorCSS), escapeJs(aUniqueId),
					aAdd ? 1 : 0);

			String aRange = (String) evaluateScript(formatedScript);

			submitAnswer();

			return aRange;
		}
		catch (Exception e)
		{
			logger.error("Exception in markSelectedTextWithColor_uniqueId", e);
			return "";
		}
	}

	@Override
	public boolean markEncodedRangeWithColor(String aRange, UIColor aColor, String aUniqueId, boolean aAdd)
	{
		try
		{
			clearAll();
			if (aColor == null)
			{
				logger.warn("Could not mark encoced range with color " + aColor);
				return false;
			}

			// Unlike the other marking methods, the argument to toCss depends on aAdd: adding
			// passes false and removing passes true.
			String colorCSS = aColor.toCss(!aAdd);

			// The page gives a boolean success flag here and no new range, so this method reports
			// only true or false.
			boolean aSuccess = executeScript(String.format(Locale.ENGLISH, "ILP_MarkEncodedRangeWithColor('%s','%s','%s', %d)", escapeJs(aRange),
					escapeJs(colorCSS), escapeJs(aUniqueId), aAdd ? 1 : 0));
			if (!aSuccess)
			{
				logger.error(String.format(Locale.ENGLISH, "Could not mark encoded range: %s", aSuccess));
				return false;
			}

		}
		catch (Exception e)
		{
			logger.error("Exception in markEncodedRange_color_uniqueId", e);
			return false;
		}

		return true;
	}

	@Override
	public String markEncodedRangeHavingText(String aRange, String aText, UIColor aColor, String aUniqueId, boolean aAdd)
	{
		try
		{
			clearAll();
			if (aColor == null)
			{
				logger.warn("Could not mark encoced range with color " + aColor);
				// Without a colour the caller's own range is returned, so the existing marker data
				// is kept as it is.
				return aRange;
			}

			String colorCSS = aColor.toCss(true);

			// The text is HTML-unescaped and all whitespace removed before matching, e.g. "a&amp;
			// b" becomes "a&b", so the page compares text without markup entities or spacing
			// differences.
			String aPlain = StringEscapeUtils.unescapeHtml4(aText);
			aPlain = StringHelper.removeAllWhitespaceAndNewlines(aPlain);

			// The arguments go into double-quoted literals here; escapeEcmaScript escapes double
			// quotes as well, so the literal stays closed.
			String aNewRange = (String) evaluateScript(String.format(Locale.ENGLISH, "return ILP_MarkEncodedRangeHavingText(\"%s\",\"%s\",\"%s\",\"%s\", %d)",
					escapeJs(aRange), escapeJs(aPlain), escapeJs(colorCSS), escapeJs(aUniqueId), aAdd ? 1 : 0));

			// A null reply or an ERROR: reply keeps the old range. A non-empty reply is the
			// re-anchored range. An empty reply means the text was not found, and "" is returned
			// so the caller can treat the note as orphaned.
			if (aNewRange == null)
				return aRange;

			if (aNewRange.startsWith("ERROR:"))
			{
				logger.error(aNewRange);
				return aRange;
			}

			if (!StringHelper.isEmpty(aNewRange))
				return aNewRange;

			logger.warn(String.format(Locale.ENGLISH, "Could not mark encoded range with text: %s; Note with key: %s will be set orphaned.", aPlain, aUniqueId));
			return "";
		}
		catch (Exception e)
		{
			logger.error("Exception in markEncodedRangeHavingText. Returning given encodedRange.", e);
			return aRange;
		}
	}

	@Override
	public String encodedRangeOfSearchText(String aSearchText)
	{
		try
		{
			clearAll();
			// The reply is returned as it comes, with no check for an error marker, unlike
			// textFromEncodedRange below.
			return (String) evaluateScript(String.format(Locale.ENGLISH, "return ILP_EncodedRangeOfSearchText('%s')", escapeJs(aSearchText)));
		}
		catch (Exception e)
		{
			logger.error("Exception in encodeRangeOfSearchText", e);
			return "";
		}
	}

	@Override
	public String textFromEncodedRange(String aRange)
	{
		try
		{
			clearAll();
			String aText = (String) evaluateScript(String.format(Locale.ENGLISH, "return ILP_TextFromEncodedRange('%s')", escapeJs(aRange)));
			// A null reply is passed on as null; only a reply that begins with ERROR becomes "".
			if (aText != null && aText.startsWith("ERROR"))
			{
				logger.error(String.format(Locale.ENGLISH, "Could not get text of encoded range: %s", aText));
				aText = "";
			}

			return aText;
		}
		catch (Exception e)
		{
			logger.error("Exception in textFromEncodedRange", e);
			return "";
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<String> markedSelectionKeys()
	{
		try
		{
			clearAll();
			// There are four outcomes: null for a null or ERROR reply, an empty list for "", the
			// split keys for text such as "k1,k2" giving [k1, k2], and an empty list after an
			// exception.
			String result = (String) evaluateScript("return ILP_MarkedSelectionKeys()");
			if (result == null)
				return null;

			if (result.startsWith("ERROR"))
			{
				logger.error(String.format(Locale.ENGLISH, "Could not detect key (s) of selection: %s", result));
				return null;
			}

			if (result.length() > 0)
				return Arrays.asList(result.split(","));

			return new ArrayList<String>();
		}
		catch (Exception e)
		{
			logger.error("Exception in markedSelectionKeys", e);
			return new ArrayList<String>();
		}
	}

	@Override
	public void removeMarkedText(String aRange, String aUniqueId)
	{
		try
		{
			clearAll();
			executeScript(String.format(Locale.ENGLISH, "ILP_RemoveMarkedText ('%s', '%s') ", escapeJs(aRange), escapeJs(aUniqueId)));
			submitAnswer();
		}
		catch (Exception e)
		{
			logger.error("Exception in removeMarkedTextWithRange_key", e);
		}
	}

	@Override
	public boolean addPostitAfterElementWithPosition(Point aPoint, URL aResourceUrl, String aKey, String aText, String aAccept, String aColor, String aType,
			String aStyle, boolean aFocus, String aPlaceholderText)
	{

		try
		{
			clearAll();
			// The placeholder text goes through replaceAposWithAlphaNumValue instead of escapeJs
			// and is inserted as they come back from that call.
			String encodedToolTip = StringHelper.replaceAposWithAlphaNumValue(aPlaceholderText);
			// A null point or URL throws before the script runs; the catch logs it and returns
			// false.
			boolean aSuccess = executeScript(String.format(
					Locale.ENGLISH,
					"ILP_AddPostitAfterElementWithPosition (%d, %d, '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s') ",
					(int) aPoint.x,
					(int) aPoint.y,
					escapeJs(aResourceUrl.toExternalForm()),
					escapeJs(aKey),
					escapeJs(aText),
					escapeJs(aAccept),
					escapeJs(aColor),
					escapeJs(aType),
					escapeJs(aStyle),
					aFocus ? 1 : 0,
					encodedToolTip));

			if (!aSuccess)
			{
				// Reaching this branch means aSuccess is false, so the message always ends with
				// false.
				logger.warn(String.format(Locale.ENGLISH, "Could not add Postit at postition %d,%d. Error is: %s", (int) aPoint.x, (int) aPoint.y, aSuccess));
				return false;
			}

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception in addPostitAfterElementWithPosition_link_key_image", e);
			return false;
		}
	}

	@Override
	public boolean addPostitAtPoint(Point aPoint, float aZoom, URL aResourceUrl, String aKey, String aTitle, String aText,
			String aColor, String aType, String aStyle, boolean aChecked, float aWidth, float aHeight, String aPlaceholderText)
	{
		try
		{
			clearAll();
			String encodedToolTip = StringHelper.replaceAposWithAlphaNumValue(aPlaceholderText);
			// The text uses StringHelper's own preparation instead of escapeJs and is
			// inserted into the literal as returned.
			String encodedText = StringHelper.prepareStringForJavaScriptExecution(aText);
			// The zoom is formatted with %f inside quotes, so 1.5 reaches the page as the string
			// '1.500000'. Width and height are sent unquoted as numbers, and Locale.ENGLISH keeps
			// the decimal point a dot in all three values.
			boolean aSuccess = executeScript(String.format(Locale.ENGLISH,
					"ILP_AddPostitAtPoint(%d, %d, '%f', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %f, %f)",
					(int) aPoint.x,
					(int) aPoint.y,
					aZoom,
					escapeJs(aResourceUrl.toExternalForm()),
					escapeJs(aKey),
					escapeJs(aTitle),
					encodedText,
					escapeJs(aColor),
					escapeJs(aType),
					escapeJs(aStyle),
					aChecked ? 1 : 0,
					encodedToolTip,
					aWidth,
					aHeight));

			if (!aSuccess)
			{
				logger.warn(String.format(Locale.ENGLISH, "Could not position at Postit with postition %d,%d. Error is: %s", (int) aPoint.x, (int) aPoint.y,
						aSuccess));
				return false;
			}

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception in addPostitAtPoint", e);
			return false;
		}
	}

	@Override
	public boolean addReadOnlyPostitAtPoint(Point aPoint, float aZoom, URL aResourceUrl, String aKey, String aTitle, String aText,
			String aColor, String aType, String aStyle, boolean aChecked, float aWidth, float aHeight, String aPlaceholderText,
			String extrasText,
			String soundOrAnswerPos)
	{
		try
		{
			clearAll();
			String encodedToolTip = StringHelper.replaceAposWithAlphaNumValue(aPlaceholderText);
			String encodedText = StringHelper.prepareStringForJavaScriptExecution(aText);
			// Same argument layout as addPostitAtPoint, followed by two extra quoted, escaped
			// strings for the extras text and the sound or answer position.
			boolean aSuccess = executeScript(String.format(Locale.ENGLISH,
					"ILP_AddReadOnlyPostitAtPoint(%d, %d, '%f', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %f, %f, '%s', '%s')",
					(int) aPoint.x,
					(int) aPoint.y,
					aZoom,
					escapeJs(aResourceUrl.toExternalForm()),
					escapeJs(aKey),
					escapeJs(aTitle),
					encodedText,
					escapeJs(aColor),
					escapeJs(aType),
					escapeJs(aStyle),
					aChecked ? 1 : 0,
					encodedToolTip,
					aWidth,
					aHeight,
					escapeJs(extrasText),
					escapeJs(soundOrAnswerPos)));

			if (!aSuccess)
			{
				logger.warn(String.format(Locale.ENGLISH, "Could not position at Postit with postition %d,%d. Error is: %s", (int) aPoint.x, (int) aPoint.y,
						aSuccess));
				return false;
			}

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception in addPostitAtPoint", e);
			return false;
		}
	}

	@Override
	public void positionAtMarkerWithKey(String aUniqueId)
	{
		try
		{
			clearAll();
			// The page reports whether a marker with this key was found and scrolled to; a false
			// result is only logged.
			boolean aSuccess = executeScript(String.format(Locale.ENGLISH, "ILP_PositionAtMarkerWithKey ('%s') ", escapeJs(aUniqueId)));
			if (!aSuccess)
			{
				logger.error(String.format(Locale.ENGLISH, "Could not position at element with key: %s", aUniqueId));
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in positionAtElementWithKey", e);
		}
	}

	@Override
	public void positionAtElementWithClass(String aResourceClass)
	{
		try
		{
			clearAll();
			// The class name is passed as a string argument; the page decides which matching
			// element to position at.
			boolean aSuccess = executeScript(String.format(Locale.ENGLISH, "ILP_PositionAtElementWithClass ('%s') ", escapeJs(aResourceClass)));
			if (!aSuccess)
			{
				logger.error(String.format(Locale.ENGLISH, "Could not position at element with className: %s", aResourceClass));
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in positionAtElementWithClass", e);
		}
	}

	@Override
	public boolean addPostitAtXPath(String anXPath, URL aResourceUrl, String aKey, String aTitle, String aText, String aColor,
			String aType, String aStyle, boolean aChecked, String aPlaceholderText)
	{
		try
		{
			clearAll();
			String encodedToolTip = StringHelper.replaceAposWithAlphaNumValue(aPlaceholderText);
			String encodedText = StringHelper.prepareStringForJavaScriptExecution(aText);
			// Same as the point-based variant, except the target is an escaped XPath string and no
			// zoom or size values are sent.
			boolean aSuccess = executeScript(String.format(
					Locale.ENGLISH,
					"ILP_AddPostitAtXPath('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s')",
					escapeJs(anXPath),
					escapeJs(aResourceUrl.toExternalForm()),
					escapeJs(aKey),
					escapeJs(aTitle),
					encodedText,
					escapeJs(aColor),
					escapeJs(aType),
					escapeJs(aStyle),
					aChecked ? 1 : 0,
					encodedToolTip));

			if (!aSuccess)
			{
				logger.warn(String.format(Locale.ENGLISH, "Could not add Postit at xpath %s. Error is: %s", anXPath, aSuccess));
				return false;
			}

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception in addPostitAtXPath: " + anXPath, e);
			return false;
		}
	}

	@Override
	public boolean addReadOnlyPostitAtXPath(String anXPath, URL aResourceUrl, String aKey, String aTitle, String aText, String aColor, String aType,
			String aStyle, boolean aChecked, String aPlaceholderText, String extrasText, String soundOrAnswerPos)
	{
		try
		{
			clearAll();
			String encodedToolTip = StringHelper.replaceAposWithAlphaNumValue(aPlaceholderText);
			String encodedText = StringHelper.prepareStringForJavaScriptExecution(aText);
			// Adds the same two trailing arguments as the read-only point variant.
			boolean aSuccess = executeScript(String.format(
					Locale.ENGLISH,
					"ILP_AddReadOnlyPostitAtXPath('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', '%s', '%s')",
					escapeJs(anXPath),
					escapeJs(aResourceUrl.toExternalForm()),
					escapeJs(aKey),
					escapeJs(aTitle),
					encodedText,
					escapeJs(aColor),
					escapeJs(aType),
					escapeJs(aStyle),
					aChecked ? 1 : 0,
					encodedToolTip,
					escapeJs(extrasText),
					escapeJs(soundOrAnswerPos)));

			if (!aSuccess)
			{
				logger.warn(String.format(Locale.ENGLISH, "Could not add Postit at xpath %s. Error is: %s", anXPath, aSuccess));
				return false;
			}

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception in addPostitAtXPath: " + anXPath, e);
			return false;
		}
	}

	@Override
	public boolean updatePostitPresentation(boolean aScaled, String aKey, String aTitle, float aZoom, String aText,
			String aColor,
			String aContentType, String aStyle, boolean aFocus, float aWidth, float aHeight, String aPlaceholderText)
	{
		try
		{
			clearAll();
			// Here only the text gets StringHelper's preparation; the placeholder goes through
			// escapeJs, unlike the add methods, which use replaceAposWithAlphaNumValue for it.
			String escapedText = StringHelper.prepareStringForJavaScriptExecution(aText);
			String aFormattedScript = String.format(Locale.ENGLISH,
					"ILP_UpdatePostitPresentation(%d, '%s', '%s', '%f', '%s', '%s', '%s', '%s', %d, '%s', %f, %f)",
					aScaled ? 1 : 0,
					escapeJs(aKey),
					escapeJs(aTitle),
					aZoom,
					escapedText,
					escapeJs(aColor),
					escapeJs(aContentType),
					escapeJs(aStyle),
					aFocus ? 1 : 0,
					escapeJs(aPlaceholderText),
					aWidth,
					aHeight);

			if (!executeScript(aFormattedScript))
			{
				// Only the first 50 characters of the script are logged; StringUtils.substring
				// returns the whole script when it is shorter.
				logger.warn("Could not update postit presentation with function: " + StringUtils.substring(aFormattedScript, 0, 50));
				return false;
			}

			return true;

		}
		catch (Exception e)
		{
			// The exception itself is not passed to the logger here, so the stack trace is lost.
			logger.error("Exception in updatePostitPresentation().");
			return false;
		}
	}

	@Override
	public boolean refreshAllAnnotationElementSizes(boolean aEnabled)
	{
		try
		{
			clearAll();

			// The flag is sent as 1 or 0; the page returns a boolean success flag, and false is
			// logged and returned.
			String aFormattedScript = String.format(Locale.ENGLISH, "ILP_RefreshAllAnnotationElementSizes(%d)", aEnabled ? 1 : 0);
			if (!executeScript(aFormattedScript))
			{
				logger.warn("Could not refresh image annotation svg sizes: " + aFormattedScript);
				return false;
			}

			return true;

		}
		catch (Exception e)
		{
			logger.error("Exception in refreshAllAnnotationElementSizes().");
			return false;
		}
	}

	@Override
	public void disableEditableFields()
	{
		try
		{
			// String.format has nothing to substitute here, so the script is the fixed text.
			String aFormattedScript = String.format(Locale.ENGLISH, "ILP_DisableEditableFields()");
			if (!executeScript(aFormattedScript))
			{
				logger.warn("Could not disable editableFields: " + aFormattedScript);
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in ILP_DisableEditableFields().");
		}
	}

	@Override
	public String updateImageAnnotation(String aAccessPath, String aKey, String aSvg, boolean aScaled)
	{
		try
		{
			clearAll();
			// A null access path becomes "". Otherwise the fixed localhost prefix is swapped for
			// the server URL from AppDirectories, so the page can resolve the image against the
			// running server.
			aAccessPath = aAccessPath != null ? aAccessPath.replace("http://localhost/", AppDirectories.getServerUrl()) : "";
			// The SVG gets StringHelper's preparation instead of escapeJs, and the prepared value
			// is inserted into the quoted literal as it is.
			aSvg = StringHelper.prepareStringForJavaScriptExecution(aSvg);

			String aFormattedScript = String.format(Locale.ENGLISH, "return ILP_UpdateImageAnnotation('%s', '%s', '%s', %d)",
					escapeJs(aAccessPath),
					escapeJs(aKey),
					aSvg,
					aScaled ? 1 : 0);

			String result = (String) evaluateScript(aFormattedScript);
			if (result != null && result.startsWith("ERROR"))
			{
				logger.warn("Could not update image annotation: " + aFormattedScript);
				return "";
			}

			// A successful reply is percent-encoded, so it is decoded before being returned; only
			// replies that begin with ERROR are turned into "" above.
			return StringHelper.decodeFromPercentEscapeString(result);
		}
		catch (Exception e)
		{
			logger.error("Exception in updateImageAnnotationAtAccessPath_key_text: " + aAccessPath + " " + aKey + " " + aSvg);
			return "";
		}
	}

	@Override
	public boolean removeImageAnnotation(String key)
	{
		// Delegates unchanged, so both names run the same page call.
		return removeImageAnnotationWithKey(key);
	}

	public boolean removeImageAnnotationWithKey(String aKey)
	{
		try
		{
			clearAll();

			String aFormattedScript = String.format(Locale.ENGLISH, "ILP_RemoveImageAnnotation('%s')", escapeJs(aKey));
			if (!executeScript(aFormattedScript))
			{
				logger.warn("Could not remove image annotation: " + aFormattedScript);
				return false;
			}

			return true;

		}
		catch (Exception e)
		{
			logger.error("Exception in removeImageAnnotationWithKey: " + aKey);
			return false;
		}
	}

	@Override
	public void fillEditableFieldsWithJSON(String aJson, boolean aSolution)
	{
		try
		{
			clearAll();

			// Every apostrophe-like character, whether straight, backtick, acute, prime or curly,
			// is replaced with a backslash and a straight apostrophe, so don’t becomes don\'t.
			// This keeps the JSON inside the single-quoted literal, but the curly forms arrive as
			// straight apostrophes. A null JSON throws here and is only logged.
			aJson = aJson.replaceAll("['`´ʹ‘’‛❛❜′ˊˋ]", "\\\\'");

			// The JSON skips escapeJs, so only the apostrophe replacement above protects the
			// literal; the solution flag is written by %b as true or false.
			String aFormattedScript = String.format(Locale.ENGLISH, "ILP_FillEditableFieldsWithJSON('%s', %b)", aJson, aSolution);
			if (!executeScript(aFormattedScript))
			{
				logger.warn(String.format(Locale.ENGLISH, "Could not add editable text with json: %s.", aJson));
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in fillEditableFieldWithKey_text: " + aJson, e);
		}
	}

	@Override
	public void hideAndShowEditableFields()
	{
		try
		{
			clearAll();
			// This calls a page function without the ILP_ prefix used by most other calls, and its
			// boolean result is ignored.
			executeScript("hideAndShowEditableFields()");
		}
		catch (Exception e)
		{
			logger.error("Could not hide and show the editable fields.");
		}
	}

	@Override
	public String contentOfElementsWithClass(String aClassName, boolean aHtml)
	{
		try
		{
			clearAll();
			String result = (String) this.evaluateScript(String.format(Locale.ENGLISH,
					"return ILP_ContentOfElementsWithClass('%s', %b)",
					escapeJs(aClassName),
					aHtml));

			// Both an ERROR reply and an exception give null, while a null reply is also passed on
			// as null.
			if (result != null && result.startsWith("ERROR"))
			{
				logger.warn(String.format(Locale.ENGLISH, "Could not get content of elements with class: %s. Error is: %s", aClassName, result));
				return null;
			}

			return result;
		}
		catch (Exception e)
		{
			logger.error("Exception in contentOfElementsWithClass: " + aClassName, e);
		}

		return null;
	}

	@Override
	public String getContent(String aContentId)
	{
		// The script is built before the try, and the page function has no ILP_ prefix. The method
		// gives "" after an exception, but null if the page itself returns null.
		String script = String.format(Locale.ENGLISH, "return getContent ('%s') ;", escapeJs(aContentId));
		String content = "";
		try
		{
			content = (String) this.evaluateScript(script);
		}
		catch (Exception e)
		{
			logger.error("Could not getContent: " + script);
		}
		return content;
	}

	@Override
	public void activateDragAndDropPostit(boolean aEnabled)
	{
		try
		{
			clearAll();
			// The boolean is concatenated as the JavaScript literal true or false, not as 1 or 0.
			executeScript("ILP_ActivateDragAndDropPostit(" + aEnabled + ")");
		}
		catch (Exception e)
		{
			logger.error("Exception in installPostitDragAndDrop", e);
		}
	}

	@Override
	public void initAnnotations()
	{
		try
		{
			clearAll();
			executeScript("ILP_InitAnnotations()");
		}
		catch (Exception e)
		{
			logger.error("Exception in initAnnotations", e);
		}
	}

	@Override
	public void installDoubleClickHandler(boolean aOnBody, boolean aImageActionInSvg)
	{
		try
		{
			clearAll();
			String script;
			// The platform flag is sent to the page alongside the SVG flag. aOnBody picks the
			// handler installed on the whole body over the one installed on images only.
			boolean isAndroidSystem = SystemHelper.isAndroidSystem();
			if (aOnBody)
				script = "ILP_InstallDoubleClickHandlerOnBody(" + isAndroidSystem + ", " + aImageActionInSvg + ") ";
			else
				script = "ILP_InstallDoubleClickEventOnImages(" + isAndroidSystem + ", " + aImageActionInSvg + ") ";

			if (!executeScript(script))
			{
				logger.warn("Could not install doubleClickeEventOnImages");
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in installDoubleClickEventOnImages", e);
		}
	}

	@Override
	public void installContextMenuHandlerOnBody()
	{
		try
		{
			clearAll();
			// On Android no script runs at all; the handler is installed only on other systems.
			boolean isAndroid = SystemHelper.isAndroidSystem();
			if (!isAndroid)
			{
				if (!executeScript("ILP_InstallContextMenuHandlerOnBody()"))
				{
					logger.warn("Could not install contextMenuHandler");
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in installContextMenuHandlerOnBody", e);
		}
	}

	@Override
	public String getSrcAndAccessPathOfImageAtClickpoint(int aX, int aY)
	{
		String result = "";
		try
		{
			clearAll();
			result = (String) this.evaluateScript(String.format(Locale.ENGLISH, "return ILP_GetSrcAndAccessPathOfImageAtClickpoint(%d, %d);", aX,
					aY));

			// An empty or null reply means no image was hit and is logged only at debug level. The
			// ERR prefix also matches replies that start with ERROR, and those become "".
			if (StringHelper.isEmpty(result))
			{
				logger.debug(String.format(Locale.ENGLISH, "Could not get src and accesspath of image at x: %d y: %d .", aX, aY));
			}
			else if (result.startsWith("ERR"))
			{
				logger.error(String.format(Locale.ENGLISH, "Could not get src and accesspath of image at x: %d y: %d . Reason: %s", aX, aY,
						result));
				result = "";
			}

		}
		catch (Exception e)
		{
			logger.error("Exception in getSrcAndAccessPathOfImageAtClickpoint", e);
		}
		return result;
	}

	@Override
	public String getQuestionReferenceForImageExerciseAtClickpoint(int aX, int aY)
	{
		String result = "";
		try
		{
			clearAll();
			result = (String) this
					.evaluateScript(String.format(Locale.ENGLISH,
							"return ILP_GetQuestionReferenceForImageExerciseAtClickpoint(%d, %d);", aX, aY));
			// Unlike the image source query, an empty reply is not logged; only replies beginning
			// with ERR are replaced by "".
			if (!StringHelper.isEmpty(result) && result.startsWith("ERR"))
			{
				logger.error(String.format(Locale.ENGLISH, "Could not get question reference of image exercise at x: %d y: %d . Reason: %s", aX,
						aY, result));
				result = "";
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in getQuestionReferenceForImageExerciseAtClickpoint", e);
		}
		return result;
	}

	@Override
	public void replaceImageAtPostitWithKey(String aKey, String aSrc)
	{
		try
		{
			clearAll();
			if (!executeScript(String.format(Locale.ENGLISH, "ILP_ReplaceImageAtPostitWithKey ('%s', '%s') ", escapeJs(aKey), escapeJs(aSrc))))
			{
				logger.warn(String.format(Locale.ENGLISH, "Could not change Postit image to %s.", aKey));
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in replaceImage_atPostitWithKey", e);
		}
	}

	@Override
	public void removeElement(String aElementId)
	{
		try
		{
			clearAll();
			// The inline script removes the element only when it exists, so an unknown id does
			// nothing. The leading javascript: is read as a statement label, not a URL scheme.
			executeScript(String
					.format(Locale.ENGLISH,
							"javascript:var element = document.getElementById('%s');if (element) { element.parentNode.removeChild(element); }",
							escapeJs(aElementId)));
		}
		catch (Exception e)
		{
			logger.error("Exception in removeElement", e);
		}
	}

	@Override
	public void setFontSizeEm(float aFontSize)
	{
		try
		{
			// JavaScript adds the number and the unit as text, so 1.2f becomes 1.200000 + 'em',
			// which evaluates to "1.2em".
			if (!executeScript(String.format(Locale.ENGLISH, "document.body.style.fontSize = %f + 'em';", aFontSize)))
			{
				logger.warn("Could not set fontsize: " + aFontSize);
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in setFontSizeEm");
		}
	}

	@Override
	public void setZoom(float aZoomLevel)
	{
		try
		{
			// Locale.ENGLISH keeps the decimal point, so 0.75 is sent as 0.750000.
			if (!executeScript(String.format(Locale.ENGLISH, "ILP_SetZoom(%f);", aZoomLevel)))
			{
				logger.warn("Could not set zoomLevel: " + aZoomLevel);
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in setZoom");
		}
	}

	@Override
	public void setBackgroundColorHex(String aColorHex)
	{
		try
		{
			// The colour is written directly to the body's background style; the page is not told
			// whether the value was valid, and no result is checked.
			executeScript(String.format(Locale.ENGLISH, "document.body.style.background = '%s';", escapeJs(aColorHex)));
		}
		catch (Exception e)
		{
			logger.error("Exception in setBackgroundColorHex", e);
		}
	}

	@Override
	public void suppressStandardContextMenu()
	{
		try
		{
			// Turns off the WebKit touch callout on the body, which is the long-press menu; other
			// engines can ignore this property.
			executeScript("document.body.style.webkitTouchCallout='none';");
		}
		catch (Exception e)
		{
			logger.error("Exception in suppressStandardContextMenu", e);
		}
	}

	@Override
	public void setJavaScriptClickCallback(boolean aEnabled)
	{
		try
		{
			// The flag is sent as 1 or 0; a false result is logged as an error, not a warning.
			if (!executeScript(String.format(Locale.ENGLISH, "ILP_SetJavaScriptClickCallback(%d);", aEnabled ? 1 : 0)))
			{
				logger.error("Failure in setJavaScriptClickCallback");
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in setJavaScriptClickCallback", e);
		}
	}

	@Override
	public String getCachedClickEvent()
	{
		String result = "";
		try
		{
			// Reads a click event the page has stored. An empty reply is normal and logged at
			// debug level, and a reply beginning with ERR becomes "".
			result = (String) this.evaluateScript(String.format(Locale.ENGLISH, "return ILP_GetCachedClickEvent();"));
			if (StringHelper.isEmpty(result))
			{
				logger.debug(String.format(Locale.ENGLISH, "Could not get cached click event. Result is empty."));
			}
			else if (result.startsWith("ERR"))
			{
				logger.error(String.format(Locale.ENGLISH, "Could not get cached click event. Reason: %s", result));
				result = "";
			}

		}
		catch (Exception e)
		{
			logger.error("Exception in getCachedClickEvent", e);
		}
		return result;
	}

	@Override
	public void replaceSrc(String aFrom, String aTo)
	{
		try
		{
			// Both sources are escaped and passed as strings; the page function performs the
			// replacement.
			executeScript(String.format(Locale.ENGLISH, "ILP_ReplaceSrc('%s','%s');", escapeJs(aFrom), escapeJs(aTo)));
		}
		catch (Exception e)
		{
			logger.error("Exception in replaceSrcInteractiveContent", e);
		}
	}

	@Override
	public void injectHtmlIntoElement(String aHtml, String aSelector)
	{
		try
		{
			// The HTML gets StringHelper's preparation instead of escapeJs before it goes into the
			// quoted literal, while the selector is escaped normally.
			aHtml = StringHelper.prepareStringForJavaScriptExecution(aHtml);
			executeScript(String.format(Locale.ENGLISH, "ILP_InjectHtmlIntoElement('%s','%s');", aHtml, escapeJs(aSelector)));
		}
		catch (Exception e)
		{
			logger.error("Exception in replaceSrcInteractiveContent", e);
		}
	}

	@Override
	public void scrollToImage(String aImageId)
	{
		try
		{
			clearAll();
			// The image id is passed as an escaped string to the page's jump-to-image function.
			executeScript(String.format(Locale.ENGLISH, "ILP_JumpToImg ('%s') ", escapeJs(aImageId)));
		}
		catch (Exception e)
		{
			logger.error("Exception in scrollToImg", e);
		}
	}

	@Override
	public void toggleEditableFieldSolutions(boolean aShowSolution)
	{
		try
		{
			clearAll();
			// The flag is written with %b as true or false, not as 1 or 0.
			executeScript(String.format(Locale.ENGLISH, "ILP_ToggleEditableFieldSolutions(%b)", aShowSolution));
		}
		catch (Exception e)
		{
			logger.error("Exception in toggleEditableFieldSolutions with showSolution: " + aShowSolution, e);
		}
	}
}
