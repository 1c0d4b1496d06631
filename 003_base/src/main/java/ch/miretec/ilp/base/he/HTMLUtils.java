package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.CharacterSet;
import ch.miretec.ilp.base.webview.StringScanner;
import ch.miretec.ilp.base.webview.StringScanner.StringHolder;

import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.rtf.RtfHtml;
import org.rtf.RtfParseException;
import org.rtf.RtfReader;

/**
 * Static helpers that turn HTML into plain text, escape and unescape entities, strip named tags
 * and convert RTF to HTML.
 */
public class HTMLUtils {

    /** ILogger to be used for logging */
    private static ILogger logger = ILPLogManager.getLogger(HTMLUtils.class);
    
    /** the line separator for multi platform breaks */
    private final static String CRLF = System.getProperty("line.separator");
    
    /**
     * Check if the HTML has text, links or images in it.
     * 
     * @param pHTML
     * @return
     */
   public static boolean htmlContainsTextOrObjects(String pHTML) {
      if (pHTML == null) {
         return false;
      }
      if ((pHTML.contains("<a"))   || (pHTML.contains("<img"))) {
         //We have an image or a link. Return true.
         return true;
      } else {
         String lPlainTextBody = stringByConvertingHTMLToPlainText(pHTML);
         if (lPlainTextBody.length() > 0) {
            return true;
         }
      }
      return false;
   }
      
	/**
	 * Converts HTML to single-line-ish plain text: tags are dropped, runs of whitespace collapse
	 * to one space, closing block tags add a space, and entities are decoded last. Returns null
	 * for null input.
	 */
	public static String stringByConvertingHTMLToPlainText(String pHTML) {
		if (pHTML == null) {
			return null;
		}

		// characters we want to stop at
		CharacterSet stopCharacters = CharacterSet.of(String.format(
				Locale.ENGLISH, "< \t\n\r%C%C%C%C", 133, 12,
				8232, 8233));

		// whitespace and newlines
		CharacterSet whiteSpaceAndNewLines = CharacterSet.of(String.format(
				Locale.ENGLISH, " \t\n\r%C%C%C%C", 133, 12,
				8232, 8233));

		CharacterSet letters = CharacterSet
				.of("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");

		// Sized to the input, since the output can only be shorter apart from inserted spaces and
		// newlines.
		StringBuffer lStringBuffer = new StringBuffer(pHTML.length());

		StringScanner scanner = new StringScanner(pHTML);
		// Skipping is turned off so the loop sees every whitespace character itself and can
		// collapse runs into one space.
		scanner.setCharactersToBeSkipped(null);
		scanner.setCaseSensitive(true);

		StringScanner.StringHolder tag = new StringScanner.StringHolder();
		StringScanner.StringHolder nonTagStuff = new StringScanner.StringHolder();

		int tagCount = 0;
		boolean lastComponentEndedWithWhiteSpace = false;

		do {
			// Find all non-HTML content
			if (scanner.scanUpToCharactersFromSet(stopCharacters, nonTagStuff)) {
				lStringBuffer.append(nonTagStuff.value);
				// Cleared so a later scan that finds nothing cannot re-append the previous chunk.
				nonTagStuff.value = null;
				lastComponentEndedWithWhiteSpace = false;
			}

			// HTML Tag encountered
			if (scanner.scanString("<", null)) {
				
				lastComponentEndedWithWhiteSpace = false;
				
				// is this a comment?
				if (scanner.scanString("!--", null)) {
					// An unclosed comment swallows the rest of the input, since scanning runs to
					// the end when "-->" is absent.
					scanner.scanUpToString("-->", null);
					scanner.scanString("-->", null);
				} else {

					boolean isInlineTag = false;

					// is this a closing tag?
					if (scanner.scanString("/", null)) {
						// Starts empty so the equalsIgnoreCase checks below have a value even when
						// no letters follow the slash.
						tag.value = "";
						isInlineTag = false;
						if (scanner.scanCharactersFromSet(letters, tag)) {
							// Found a closing HTML tag
							String s = tag.value.toLowerCase();
							// Closing inline tags add no space, so "<b>wo</b>rd" stays "word"; any
							// other closing tag separates words.
							isInlineTag = s.equals("a") || s.equals("b")
									|| s.equals("i") || s.equals("q")
									|| s.equals("span") || s.equals("em")
									|| s.equals("strong") || s.equals("cite")
									|| s.equals("abbr") || s.equals("acronym")
									|| s.equals("label");
						}
						
						if (!isInlineTag) {
							if (lStringBuffer.length() > 0
									&& (!scanner.isAtEnd())) {
								//
								// if this is not an inline tag then add
								// a space so we don't get words jammed
								// together
								//
								lStringBuffer.append(" ");
							}
						}

						if (tag.value.equalsIgnoreCase("br")) {
							lStringBuffer.append("\n");
						}

						if (tag.value.equalsIgnoreCase("ol")
								|| tag.value.equalsIgnoreCase("ul")) {
							lStringBuffer.append("\n");
						}
						tag.value = "";
					}

					// throw away everything up to and including the (>) since
					// this is an HTML tag
					scanner.scanUpToString(">", tag);
					scanner.scanString(">", null);

					
					// The tag holder here holds everything between the tag name start and ">", so
					// only an attribute-free "<br>" matches exactly; "<br/>" does not.
					if (tag.value.equalsIgnoreCase("br")) {
						lStringBuffer.append("\n");
					}
					
					if (tag.value.equalsIgnoreCase("li")) {
						lStringBuffer.append("\n- ");
					}
				}
			} else if (scanner.scanCharactersFromSet(whiteSpaceAndNewLines,
					null)
					&& (lStringBuffer.length() > 0) && (!scanner.isAtEnd())
					&& (!lastComponentEndedWithWhiteSpace)) {
				//
				// found white space, so add a single space
				//
				lStringBuffer.append(" ");
				lastComponentEndedWithWhiteSpace = true;
			}
		} while (!scanner.isAtEnd());

		// Entities are decoded after tag removal, so an encoded "&lt;b&gt;" survives as literal
		// "<b>" instead of being taken for a tag.
		return StringHelper
				.trimAll(stringByDecodingHTMLEntities(lStringBuffer.toString()));
	}

	/**
	 * Like the plain-text conversion, but keeps layout: line separators for rows, list items,
	 * breaks and headings, " | " between cells and a dashed line for hr. Returns "" for null input
	 * and does not trim the result.
	 */
	public static String prettyPrintHTMLToPlainText(String pHTML) {
		if (pHTML == null) {
			return "";
		}

		// characters we want to stop at
		CharacterSet stopCharacters = CharacterSet.of(String.format(
				Locale.ENGLISH, "< \t\n\r%C%C%C%C", 133, 12,
				8232, 8233));

		// whitespace and newlines
		CharacterSet whiteSpaceAndNewLines = CharacterSet
				.whitespaceAndNewlines();

		CharacterSet letters = CharacterSet
				.of("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");

		StringBuffer lStringBuffer = new StringBuffer(pHTML.length());

		StringScanner scanner = new StringScanner(pHTML);
		scanner.setCharactersToBeSkipped(null);
		scanner.setCaseSensitive(true);

		StringScanner.StringHolder tag = new StringScanner.StringHolder();
		StringScanner.StringHolder nonTagStuff = new StringScanner.StringHolder();

		int tagCount = 0;
		boolean lastComponentEndedWithWhiteSpace = false;

		do {
			// Find all non-HTML content
			if (scanner.scanUpToCharactersFromSet(stopCharacters, nonTagStuff)) {
				lStringBuffer.append(nonTagStuff.value);
				nonTagStuff.value = null;
				lastComponentEndedWithWhiteSpace = false;
			}

			// HTML Tag encountered
			if (scanner.scanString("<", null)) {
				
				lastComponentEndedWithWhiteSpace = false;
				
				// is this a comment?
				if (scanner.scanString("!--", null)) {
					scanner.scanUpToString("-->", null);
					scanner.scanString("-->", null);
				} else {

					boolean isInlineTag = false;

					// is this a closing tag?
					if (scanner.scanString("/", null)) {
						// Starts empty so the checks below have a value even when no letters
						// follow the slash.
						tag.value = "";
						isInlineTag = false;
						if (scanner.scanCharactersFromSet(letters, tag)) {
							// Found a closing HTML tag
							String s = tag.value.toLowerCase();
							isInlineTag = s.equals("a") || s.equals("b")
									|| s.equals("i") || s.equals("q")
									|| s.equals("span") || s.equals("em")
									|| s.equals("strong") || s.equals("cite")
									|| s.equals("abbr") || s.equals("acronym")
									|| s.equals("label");
						}
						
						if (!isInlineTag) {
							if (lStringBuffer.length() > 0
									&& (!scanner.isAtEnd())) {
								//
								// if this is not an inline tag then add
								// a space so we don't get words jammed
								// together
								//
								lStringBuffer.append(" ");
							}
						}
						if (tag.value.equalsIgnoreCase("h")) {
							lStringBuffer.append(CRLF + CRLF);
						}
						
						// Prefix tests are case-sensitive, so only lower-case tag names such as
						// "li" or "tr" get the line break.
						if (tag.value.startsWith("li")) {
							lStringBuffer.append(CRLF);
						}
						
						if (tag.value.startsWith("tr")) {
							lStringBuffer.append(CRLF);
						}
						
						if (tag.value.startsWith("td")) {
							lStringBuffer.append(" | ");
						}

						if (tag.value.startsWith("br")) {
							lStringBuffer.append(CRLF);
						}

						if (tag.value.startsWith("ol")
								|| tag.value.startsWith("ul")) {
							lStringBuffer.append(CRLF);
						}
						tag.value = "";

					}

					// throw away everything up to and including the (>) since
					// this is an HTML tag
					scanner.scanUpToString(">", tag);
					scanner.scanString(">", null);

					// Matches only "<h>" exactly; numbered headings like "<h1>" do not match here.
					if (tag.value.equalsIgnoreCase("h")) {
						lStringBuffer.append(CRLF);
					}
					
					if (tag.value.startsWith("br")) {
						lStringBuffer.append(CRLF);
					}
					
					if (tag.value.startsWith("li")) {
						lStringBuffer.append(CRLF + " - ");
					}
					
					if (tag.value.startsWith("tr")) {
						lStringBuffer.append(CRLF + "|");
					}
					
					if (tag.value.startsWith("hr")) {
						lStringBuffer.append(CRLF + "-------------------------" + CRLF);
					}
				}
			} else if (scanner.scanCharactersFromSet(whiteSpaceAndNewLines, null)
					&& (lStringBuffer.length() > 0) && (!scanner.isAtEnd())
					&& (!lastComponentEndedWithWhiteSpace)) {
				//
				// found white space, so add a single space
				//
				lStringBuffer.append(" ");
				lastComponentEndedWithWhiteSpace = true;
			}
		} while (!scanner.isAtEnd());

		return stringByDecodingHTMLEntities(lStringBuffer.toString());
	}
    
	/**
	 * Decodes HTML 4 named and numeric entities, for example "&amp;lt;" becomes "&lt;".
	 */
	public static String stringByDecodingHTMLEntities(String pString) {
		return StringEscapeUtils.unescapeHtml4(pString);
	}
	
	/**
	 * Method stringByEncodingHTMLEntities.
	 * @param text String
	 * @return String
	 */
	public static String stringByEncodingHTMLEntities(String text) {
		return StringEscapeUtils.escapeHtml4(text);
	}

    /**
     * Replaces the new line characters with the <br /> html tag.
     * A "\r\n" pair becomes a single tag.
     * @param pString
     * @return
     */
    public static String stringWithNewLinesAsBRs(String pString) {

        //
        // Strategy is to iterate over all newline characters, converting each one to a <br />
        //

        StringScanner scanner = new StringScanner(pString);
        scanner.setCharactersToBeSkipped(null);
        StringBuffer lString = new StringBuffer();

        StringHolder resultHolder = new StringHolder();
        CharacterSet newLineCharacterSet = CharacterSet.of(String.format(Locale.ENGLISH, "\n\r%c%c%c%c", 133, 12, 8232, 8233));

        do {

            //
            // append anything that's just a normal string
            //
            resultHolder.value = null;
            scanner.scanUpToCharactersFromSet(newLineCharacterSet, resultHolder);
            if (resultHolder.value != null) {
                lString.append(resultHolder.value);
            }

            //
            // now sequentially process a chain of newlines
            //
            resultHolder.value = null;

            // Checked before the set scan so the pair is not counted as two newlines.
            if (scanner.scanString("\r\n", null)) {
                lString.append("<br />");
            } else if (scanner.scanCharactersFromSet(newLineCharacterSet, resultHolder)) {
                if (resultHolder.value != null) {
                    for (int x = 0; x < resultHolder.value.length(); ++x) {
                        lString.append("<br />");
                    }
                }
            }

        } while (!scanner.isAtEnd());

        return lString.toString();
    }

	/**
	 * Removes each listed tag in array order, feeding each result into the next removal.
	 */
	public static String stringByRemovingTags(String pHTML, String[] pArray) {
		String lString = pHTML;
		for (int x = 0; x < pArray.length; ++x) {
			lString = HTMLUtils.stringByRemovingTag(lString, pArray[x]);
		}
		return lString;
	}

	/**
	 * Drops every occurrence of the tag together with its content, ending at whichever comes first
	 * of the next "/>" or the matching close tag; text outside the tag is kept. Matching is
	 * case-insensitive.
	 */
	public static String stringByRemovingTag(String pHTML, String pTagName) {
		StringBuffer lStringBuffer = new StringBuffer(pHTML.length());

		// No trailing space or ">" is required, so removing "b" also hits "<br" and "<body".
		String lTagOpen = new StringBuilder("<").append(pTagName).toString();
		String lTagEndShort = "/>";
		String lTagClose = new StringBuilder("</").append(pTagName).append(">")
				.toString();

		StringScanner scanner = StringScanner.of(pHTML);
		scanner.setCaseSensitive(false);

		while (!scanner.isAtEnd()) {
			StringHolder currentContent = new StringHolder();

			//
			// copy up until the next occurance of the tag we're trying to eliminate
			// and scan past the opening tag
			//
			scanner.scanUpToString(lTagOpen, currentContent);
			if (scanner.scanString(lTagOpen, null)) {

				// make sure we append the content
				if (currentContent.value != null) {
					lStringBuffer.append(currentContent.value);
				}

				//
				// We'll now search for the appropriate closing tag.
				// In the case of <tag /> we could just scan past the '/>'
				// but if the content was:
				// <tag> blah </a> <a href... > blach </a> </tag>
				// then we've skipped the inside of the  <a></a>
				//

				if (scanner.isAtEnd()) {
					// An opening tag at the very end drops everything after the preceding content.
					break;
				} else {
					int lStartOfContent = scanner.getPosition();

					// 
					// We'll scan up to the next short ending tag, 
					// up to the next long closing tag, and take 
					// whichever one is first in the remaining 
					// text
					//
					int lEndPositionShort = pHTML.length();
					int lEndPositionLong = pHTML.length();

					scanner.scanUpToString(lTagEndShort, null);
					if (scanner.scanString(lTagEndShort, null)) {
						lEndPositionShort = scanner.getPosition();
					}

					// Rewinds so the long-form close tag is searched from the same start as the
					// short form.
					scanner.setPosition(lStartOfContent);

					if (scanner.scanUpToString(lTagClose, null)) {
						if (scanner.scanString(lTagClose, null)) {
							lEndPositionLong = scanner.getPosition();
						}
					}

					// When neither end is found both stay at the input length, so the rest of the
					// input is dropped.
					if (lEndPositionShort < lEndPositionLong) {
						scanner.setPosition(lEndPositionShort);
					} else {
						scanner.setPosition(lEndPositionLong);
					}
				}
			} else {
				// append plain content since no opening tag was passed
				if (currentContent.value != null) {
					lStringBuffer.append(currentContent.value);
				}
			}
		}

		return lStringBuffer.toString();
	}
	
	/**
	 * Method rtfToHtml.
	 * @param pRtf String
	 * @param pIncludeHeader boolean
	 * @return String
	 */
	public static String rtfToHtml(String pRtf, boolean pIncludeHeader) {
		String lHtml = null;
		try {
			RtfReader lRTFReader = new RtfReader();
			lRTFReader.parse(pRtf);
			lHtml = new RtfHtml().format(lRTFReader.root, pIncludeHeader);
		} catch (RtfParseException e) {
			logger.error("Could not parse rtf to html: " + pRtf, e);
		}
		return lHtml;
	}    

}
