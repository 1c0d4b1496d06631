package ch.miretec.ilp.base.fo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

/**
 * Scans HTML or plain text: finds phrases and whole words from the current position and reads the
 * text as a sequence of words and the markup between them.
 */
public class HtmlParser {

	private static ILogger logger = ILPLogManager.getLogger(HtmlParser.class);

	/** A piece of the text read or skipped by the parser. */
	public static class MarkupToken {
		public String text;
	}

	/**
	 * A word is a run of letters, digits or underscores, with single hyphens, apostrophes or dots
	 * inside, e.g. "don't", "3.5", or "e.g" without its final dot.
	 */
	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}_]+(?:[-'.][\\p{L}\\p{N}_]+)*");
	/**
	 * Captures the element name after '<'; closing tags such as "</a>" and comments do not match.
	 */
	private static final Pattern TAG_NAME = Pattern.compile("<\\s*([a-zA-Z0-9]+)");

	private final String text;
	private int position;
	private boolean caseSensitive = true;
	/** whitespace in a phrase matches any run of whitespace in the text */
	private boolean harmonize = true;
	private boolean logging = true;
	private MarkupFilter filter;

	public HtmlParser(String text) {
		// A null text is read as empty, so the position checks never meet null.
		this.text = text == null ? "" : text;
	}

	public String getText() {
		return text;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		// Clamped to 0..length; e.g. 50 on a 10-character text gives 10.
		this.position = Math.max(0, Math.min(position, text.length()));
	}

	public boolean isAtEnd() {
		return position >= text.length();
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public void setHarmonize(boolean harmonize) {
		this.harmonize = harmonize;
	}

	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	/** The filter readToken uses when it is given none. */
	public void setFilter(MarkupFilter filter) {
		this.filter = filter;
	}

	private Pattern patternFor(String phrase, boolean wholeWord) {
		// With harmonize, "new  york" is trimmed, and each word is quoted and joined by \s+, so
		// any whitespace run matches between the words.
		String regex = harmonize ? String.join("\\s+", java.util.Arrays.stream(phrase.trim().split("\\s+")).map(Pattern::quote)
				.toArray(String[]::new)) : Pattern.quote(phrase);
		if (wholeWord) {
			// Whole words: no letter, digit or underscore may touch the match on either side.
			regex = "(?<![\\p{L}\\p{N}_])" + regex + "(?![\\p{L}\\p{N}_])";
		}
		// UNICODE_CASE extends case-insensitive matching to non-ASCII letters such as "Ü".
		return Pattern.compile(regex, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	private boolean moveToMatch(String phrase, boolean wholeWord, MarkupToken skipped) {
		// A blank phrase or an exhausted text never matches, and the position stays.
		if (phrase == null || phrase.trim().isEmpty() || isAtEnd()) {
			return false;
		}
		Matcher m = patternFor(phrase, wholeWord).matcher(text);
		if (!m.find(position)) {
			return false;
		}
		if (skipped != null) {
			skipped.text = text.substring(position, m.start());
		}
		if (logging) {
			logger.debug("Found '" + phrase + "' at " + m.start());
		}
		// Moves to the start of the match, not behind it; moveBehind does that.
		position = m.start();
		return true;
	}

	/** Moves to the next occurrence of the phrase; false, not moving, if there is none. */
	public boolean findPhrase(String phrase, MarkupToken skipped) {
		return moveToMatch(phrase, false, skipped);
	}

	/** Moves to the next occurrence of the phrase as whole word(s). */
	public boolean findWord(String word, MarkupToken skipped) {
		return moveToMatch(word, true, skipped);
	}

	/** Moves to the next occurrence of the phrase; without one, skips the rest of the text. */
	public boolean skipToText(String phrase, MarkupToken skipped) {
		if (findPhrase(phrase, skipped)) {
			return true;
		}
		if (skipped != null) {
			skipped.text = text.substring(position);
		}
		position = text.length();
		return false;
	}

	/** Moves behind the next occurrence of the phrase. */
	public boolean moveBehind(String phrase, MarkupToken skipped) {
		if (!findPhrase(phrase, skipped)) {
			return false;
		}
		// Searches again from the match start to learn its end, since findPhrase keeps only the
		// start.
		Matcher m = patternFor(phrase, false).matcher(text);
		m.find(position);
		position = m.end();
		return true;
	}

	/** Reads the phrase if the text continues with it at the current position. */
	public boolean matchText(String phrase, MarkupToken token) {
		if (phrase == null || phrase.isEmpty()) {
			return false;
		}
		// The region and lookingAt anchor the match at the current position only.
		Matcher m = patternFor(phrase, false).matcher(text).region(position, text.length());
		if (!m.lookingAt()) {
			return false;
		}
		// token must not be null; it is written only on a match.
		token.text = m.group();
		position = m.end();
		return true;
	}

	/**
	 * Reads the markup, whitespace and punctuation before the next word (whole elements the filter
	 * names included); false if the next word starts here.
	 */
	public boolean tryReadToken(MarkupFilter markupFilter, MarkupToken token) {
		// An explicit filter wins over the one set with setFilter; when both are null no element
		// is skipped whole.
		MarkupFilter f = markupFilter != null ? markupFilter : filter;
		int start = position;
		while (!isAtEnd()) {
			char c = text.charAt(position);
			if (c == '<') {
				int end = text.indexOf('>', position);
				// A '<' without a later '>' takes the rest of the text as markup.
				end = end < 0 ? text.length() : end + 1;
				Matcher name = TAG_NAME.matcher(text.substring(position, end));
				if (f != null && name.lookingAt() && f.skipsContentOf(name.group(1))) {
					Matcher close = Pattern.compile("</\\s*" + Pattern.quote(name.group(1)) + "\\s*>", Pattern.CASE_INSENSITIVE).matcher(text);
					// The close tag is sought behind the open tag, ignoring case; without one only
					// the open tag is skipped. A nested element of the same name ends at the first
					// close tag.
					end = close.find(end) ? close.end() : end;
				}
				position = end;
			} else if (c == '&') {
				int end = text.indexOf(';', position);
				// An entity such as "&amp;" is skipped whole; without a ';' within 10 characters
				// only the '&' is skipped.
				position = end < 0 || end - position > 10 ? position + 1 : end + 1;
			} else if (WORD.matcher(text).region(position, text.length()).lookingAt()) {
				break;
			} else {
				position++;
			}
		}
		token.text = text.substring(start, position);
		// token.text is always set, to "" when a word starts right away.
		return position > start;
	}

	/** Reads the next word (after any markup before it). */
	public boolean readToken(MarkupFilter markupFilter, MarkupToken token) {
		MarkupToken skipped = new MarkupToken();
		// Whatever precedes the word is dropped; only the word reaches token.
		tryReadToken(markupFilter, skipped);
		Matcher m = WORD.matcher(text).region(position, text.length());
		if (!m.lookingAt()) {
			// No word remains: the markup was consumed up to the end of the text.
			token.text = "";
			return false;
		}
		token.text = m.group();
		position = m.end();
		return true;
	}
}
