package ch.miretec.ilp.base.he;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

/**
 * String helper: extraction of parts of strings and URLs, path components, encoding and
 * normalization.
 */
public class StringHelper {

	/** ILogger to be used for logging */
	private static ILogger logger = ILPLogManager.getLogger(StringHelper.class);

	/** the URL schemes of web and local content; any other scheme belongs to an outside application */
	private static final List<String> WEB_URL_SCHEMES = Arrays.asList("http", "https", "file", "about", "data", "javascript");

	/**
	 * No word boundaries, so a UUID inside a longer token is matched too.
	 */
	private static final Pattern UUID_PATTERN = Pattern
			.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

	/** cognito identity ids: region:uuid */
	private static final Pattern CIID_PATTERN = Pattern.compile("[a-z]{2}-[a-z]+-\\d:" + UUID_PATTERN.pattern());

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isEqualIgnoreCaseAndWhitespace_with(String a, String b) {
		if (a == null || b == null) {
			// Two nulls are equal; one null is never equal to a string.
			return a == b;
		}
		return removeAllWhitespaceAndNewlines(a).equalsIgnoreCase(removeAllWhitespaceAndNewlines(b));
	}

	/** Trims whitespace including non-breaking spaces; null stays null. */
	public static String trim(String s) {
		return s == null ? null : s.replace('\u00a0', ' ').trim();
	}

	/** Trims and collapses every run of whitespace and newlines to a single space. */
	public static String trimAll(String s) {
		return s == null ? null : trim(s).replaceAll("[\\s\\u00a0]+", " ");
	}

	public static String removeAllNewlines(String s) {
		return s == null ? null : s.replaceAll("[\\r\\n]", "");
	}

	public static String removeAllWhitespaceAndNewlines(String s) {
		return s == null ? null : s.replaceAll("[\\s\\u00a0]+", "");
	}

	public static String stringByRemovingNewLinesAndWhitespace(String s) {
		// "a\r\n  b" gives "a b".
		return s == null ? null : s.replaceAll("[\\r\\n]+", " ").replaceAll("[\\s\\u00a0]+", " ").trim();
	}

	/** The text after the first occurrence of after, or null if it is not found. */
	public static String extractStringFrom_after(String s, String after) {
		if (s == null || after == null) {
			return null;
		}
		int i = s.indexOf(after);
		// An empty after matches at 0 and gives the whole string.
		return i < 0 ? null : s.substring(i + after.length());
	}

	/** The text after the first occurrence of after; the whole string if it is not found. */
	public static String extractString_after(String s, String after) {
		return extractString_after_ifNotFound(s, after, s);
	}

	public static String extractString_after_ifNotFound(String s, String after, String ifNotFound) {
		String result = extractStringFrom_after(s, after);
		return result == null ? ifNotFound : result;
	}

	/** The text after the first occurrence of after up to the following until (or the end). */
	public static String extractStringFrom_after_until(String s, String after, String until) {
		String rest = extractStringFrom_after(s, after);
		return rest == null ? null : extractStringFrom_until(rest, until);
	}

	/**
	 * Like extractStringFrom_after_until, ending at the first of any of the characters in untilAny;
	 * empty when after is not found (the URL readers trim and measure the result as it is).
	 */
	public static String extractStringFrom_after_untilAny(String s, String after, String untilAny) {
		String rest = extractStringFrom_after(s, after);
		if (rest == null) {
			return "";
		}
		// An empty untilAny gives -1, so the whole rest is returned.
		int i = StringUtils.indexOfAny(rest, untilAny);
		return i < 0 ? rest : rest.substring(0, i);
	}

	/** The text before the first occurrence of until; the whole string if it is not found. */
	public static String extractStringFrom_until(String s, String until) {
		if (s == null || until == null) {
			return s;
		}
		int i = s.indexOf(until);
		return i < 0 ? s : s.substring(0, i);
	}

	/** The text before the last occurrence of until; the whole string if it is not found. */
	public static String extractStringFrom_untilLast(String s, String until) {
		if (s == null || until == null) {
			return s;
		}
		int i = s.lastIndexOf(until);
		return i < 0 ? s : s.substring(0, i);
	}

	public static String extractLeadingString_beforeLast(String s, String separator) {
		return extractStringFrom_untilLast(s, separator);
	}

	/** The text after the last occurrence of separator; the whole string if it is not found. */
	public static String extractTrailingString_after(String s, String separator) {
		if (s == null || separator == null) {
			return s;
		}
		int i = s.lastIndexOf(separator);
		return i < 0 ? s : s.substring(i + separator.length());
	}

	public static String extractPostfixAfter(String s, String separator) {
		return extractTrailingString_after(s, separator);
	}

	public static String extractPostfixAfterFirstOccurrence(String s, String separator) {
		return extractString_after(s, separator);
	}

	/** The text before the last occurrence of separator. */
	public static String removePostfixAfter(String s, String separator) {
		return extractStringFrom_untilLast(s, separator);
	}

	/** Removes the given end from the string if it ends with it. */
	public static String removeEndFromString_with(String s, String end) {
		return StringUtils.removeEnd(s, end);
	}

	/** The command following the command base of an URL, without parameters and trailing slash. */
	public static String extractCommandFromUrl_after(String url, String commandBase) {
		String command = removeURLParams(extractString_after(url, commandBase));
		return StringUtils.removeEnd(command, "/");
	}

	public static String removeURLParams(String url) {
		return extractStringFrom_until(url, "?");
	}

	public static String removeURLParams(URL url) {
		return url == null ? null : removeURLParams(url.toExternalForm());
	}

	/** The URL parameters (after '?', separated by '&') decoded into a map; '+' is a space, as a form sends it. */
	public static ExtendedHashMap<String, String> extractURLParametersFromURL(String url) {
		ExtendedHashMap<String, String> parameters = new ExtendedHashMap<String, String>();
		String query = extractStringFrom_after(url, "?");
		if (query == null) {
			return parameters;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String key = i < 0 ? pair : pair.substring(0, i);
			String value = i < 0 ? "" : pair.substring(i + 1);
			// '+' becomes a space before decoding, because decodeFromPercentEscapeString keeps '+'
			// literal. "?a=1&b&a=2" gives {a=2, b=""}: a later duplicate key overwrites the
			// earlier one.
			parameters.put(decodeFromPercentEscapeString(key.replace('+', ' ')), decodeFromPercentEscapeString(value.replace('+', ' ')));
		}
		return parameters;
	}

	/** Like extractURLParametersFromURL; an URL without parameters is read as a parameter string itself. */
	public static ExtendedHashMap<String, String> extractURLParametersFromURL_ifNotFound(String url) {
		// "a=1&b=2" without '?' is read as the query itself.
		if (url != null && !url.contains("?") && url.contains("=")) {
			return extractURLParametersFromURL("?" + url);
		}
		return extractURLParametersFromURL(url);
	}

	public static String addURLParameterToString(String url, String name, String value) {
		// Name and value are encoded with %20 for spaces; url is taken as it is and must not be
		// null.
		return url + (url.contains("?") ? "&" : "?") + encodeToPercentEscapeString(name) + "="
				+ encodeToPercentEscapeString(value);
	}

	/** The parameters as the query part of an URL, "?a=1&b=2" (empty for none), values percent-encoded. */
	public static String createQueryString(Map<String, ?> parameters) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, ?> entry : parameters.entrySet()) {
			// The first pair gets '?', later ones '&'. A null value is written as "null".
			query.append(query.length() == 0 ? '?' : '&');
			query.append(encodeToPercentEscapeString(entry.getKey())).append('=')
					.append(encodeToPercentEscapeString(String.valueOf(entry.getValue())));
		}
		return query.toString();
	}

	public static String decodeFromPercentEscapeString(String s) {
		if (s == null) {
			return null;
		}
		try {
			// '+' is escaped first so URLDecoder keeps it as a plus instead of a space. Invalid
			// escapes such as "%zz" throw, and the input is returned unchanged.
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			logger.warn("Could not decode string: " + s);
			return s;
		}
	}

	public static String encodeToPercentEscapeString(String s) {
		if (s == null) {
			return null;
		}
		try {
			// URLEncoder writes spaces as '+'. They become %20 so the result also fits in a path:
			// "a b" gives "a%20b".
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** Escapes the characters that are not allowed in an URL, keeping its structure. */
	public static String stringByAddingPercentEscapesUsingEncoding(String url) {
		StringBuilder sb = new StringBuilder();
		// Works on UTF-8 bytes, so "ä" becomes %C3%A4. '%' is kept, so escapes already in the URL
		// are not doubled. A null url throws.
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				sb.append(String.format("%%%02X", c));
			}
		}
		return sb.toString();
	}

	/** The URI of the url with its illegal characters encoded; IllegalArgumentException for a malformed url. */
	public static URI encodeURLStringToURI(String url) {
		try {
			URL u = new URL(url);
			// URL parses without encoding; the multi-argument URI constructor quotes the illegal
			// characters. Port -1 (none) is passed on as undefined.
			return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
		} catch (MalformedURLException | URISyntaxException e) {
			throw new IllegalArgumentException("Malformed url: " + url, e);
		}
	}

	public static boolean isValidUrl(String url) {
		try {
			// toURI is the stricter check; URL alone accepts characters such as spaces.
			new URL(url).toURI();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isURLFile(URL url) {
		return url != null && "file".equalsIgnoreCase(url.getProtocol());
	}

	/** Whether the URL has the scheme of an outside application (onenote:, mailto:, ...). */
	/** True for an http or https URL. */
	public static boolean isWebUrl(String url) {
		String scheme = firstMatchingString(url, "^([a-zA-Z][a-zA-Z0-9+.-]*):");
		return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
	}

	public static boolean isAnyApplicationUrlScheme(String url) {
		String scheme = firstMatchingString(url, "^([a-zA-Z][a-zA-Z0-9+.-]*):");
		// Compared in lowercase; a string without a scheme gives false.
		return scheme != null && !WEB_URL_SCHEMES.contains(scheme.toLowerCase());
	}

	public static String lastPathComponent(String path) {
		if (path == null) {
			return null;
		}
		// Backslashes count as separators and a trailing slash is ignored: "a\b/" gives "b".
		// Without a slash the whole string is returned.
		String p = StringUtils.removeEnd(path.replace('\\', '/'), "/");
		return p.substring(p.lastIndexOf('/') + 1);
	}

	public static String stringByDeletingLastPathComponent(String path) {
		if (path == null) {
			return null;
		}
		String p = StringUtils.removeEnd(path.replace('\\', '/'), "/");
		int i = p.lastIndexOf('/');
		// "a/b/" gives "a"; without a slash the result is "".
		return i < 0 ? "" : p.substring(0, i);
	}

	public static String stringByAppendingPathComponent(String path, String component) {
		if (isEmpty(path)) {
			return component;
		}
		// Exactly one slash joins the parts: "a/" and "/b" give "a/b". An empty path returns
		// component unchanged.
		return StringUtils.removeEnd(path, "/") + "/" + StringUtils.removeStart(component, "/");
	}

	/** Appends a relative path ("../a", "./b") to a directory path, resolving the dots. */
	public static String stringByAppendingRelativePathComponent(String path, String relative) {
		// "a/b" with "../c" gives "a/c". A leading '/' in path splits into an empty first part,
		// which keeps the result starting with '/'.
		List<String> parts = new ArrayList<String>(Arrays.asList(StringUtils.removeEnd(path, "/").split("/")));
		for (String part : relative.split("/")) {
			if (part.equals("..") && !parts.isEmpty()) {
				parts.remove(parts.size() - 1);
			} else if (!part.equals(".") && !part.isEmpty()) {
				parts.add(part);
			}
		}
		return String.join("/", parts);
	}

	/** Removes leading "./" and "../" from a relative path. */
	public static String pruneRelativePath(String path) {
		String p = path;
		while (p.startsWith("./") || p.startsWith("../")) {
			// "../../a" gives "a"; dots later in the path are kept.
			p = p.substring(p.indexOf('/') + 1);
		}
		return p;
	}

	public static String pathExtension(String path) {
		String name = lastPathComponent(path);
		if (name == null) {
			return "";
		}
		int i = name.lastIndexOf('.');
		// Only the last dot of the file name counts: "x.tar.gz" gives "gz", and "dir.v1/file"
		// gives "".
		return i < 0 ? "" : name.substring(i + 1);
	}

	public static String stringByDeletingPathExtension(String path) {
		if (path == null) {
			return null;
		}
		int i = path.lastIndexOf('.');
		// A dot before the last '/' belongs to a directory, so "dir.v1/file" stays unchanged.
		return i <= path.lastIndexOf('/') ? path : path.substring(0, i);
	}

	/** Replaces the characters not allowed in file names by '_'. */
	public static String makeFileSystemFriendlyFilename(String name) {
		// Umlauts are transcribed first, so "ä" becomes "ae" rather than '_'. Whitespace also
		// becomes '_'.
		return name == null ? null : fixUmlautCharacters(name).replaceAll("[\\\\/:*?\"<>|\\s]", "_");
	}

	/** A local file path: "file:" prefix removed and percent escapes decoded. */
	public static String normalizeForFilePath(String path) {
		if (path == null) {
			return null;
		}
		String p = path;
		if (p.startsWith("file://")) {
			p = p.substring("file://".length());
		} else if (p.startsWith("file:")) {
			p = p.substring("file:".length());
		}
		return decodeFromPercentEscapeString(p);
	}

	/** Umlauts and accented characters replaced by their ASCII forms (ä -> ae). */
	public static String fixUmlautCharacters(String s) {
		if (s == null) {
			return null;
		}
		// German umlauts are replaced before NFD so they become "ae" and not "a". Other accents
		// are then stripped: "é" gives "e".
		String r = s.replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("Ä", "Ae").replace("Ö", "Oe")
				.replace("Ü", "Ue").replace("ß", "ss");
		return Normalizer.normalize(r, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	/** Shortens a string to length, keeping it unique by ending it with a hash of the whole string. */
	public static String trimUnique_toLength(String s, int length) {
		if (s == null || s.length() <= length) {
			return s;
		}
		String hash = md5hash(s);
		// The MD5 hash has 32 characters: length 40 keeps 7 characters, then "_" and the hash, 40
		// in all. Below 34 the prefix is empty and the result is 33 characters.
		return s.substring(0, Math.max(0, length - hash.length() - 1)) + "_" + hash;
	}

	public static String truncate_toLength(String s, int length) {
		return s == null || s.length() <= length ? s : s.substring(0, length);
	}

	/** Keeps the first characters and replaces the rest with '*'. */
	public static String obfuscate_afterLength(String s, int length) {
		if (s == null || s.length() <= length) {
			return s;
		}
		// "secret" with 2 gives "se****".
		return s.substring(0, length) + StringUtils.repeat('*', s.length() - length);
	}

	public static String maskEmail(String email) {
		if (email == null || !email.contains("@")) {
			return email;
		}
		String name = extractStringFrom_until(email, "@");
		return obfuscate_afterLength(name, Math.min(2, name.length())) + email.substring(name.length());
	}

	/** Removes UUIDs (e.g. user ids in paths) from a string, for logging. */
	public static String truncateUUIDsFromString(String s) {
		return s == null ? null : UUID_PATTERN.matcher(s).replaceAll("<uuid>");
	}

	/** Removes cognito identity ids and UUIDs from a string, for logging. */
	public static String truncateCIIDsFromString(String s) {
		// CIIDs go first; once their UUID part was replaced, the CIID pattern would no longer
		// match.
		return s == null ? null : truncateUUIDsFromString(CIID_PATTERN.matcher(s).replaceAll("<ciid>"));
	}

	public static String leftPad_length(String s, int length) {
		return StringUtils.leftPad(s, length);
	}

	public static String rightPad_length(String s, int length) {
		return StringUtils.rightPad(s, length);
	}

	public static String capitalizeFirstLetter(String s) {
		return StringUtils.capitalize(s);
	}

	public static boolean isLowercase(String s) {
		// A string without letters counts as lowercase; null does not.
		return s != null && s.equals(s.toLowerCase());
	}

	public static boolean isNumericString(String s) {
		// Only ASCII digits; "", "-1" and "1.0" give false.
		return s != null && s.matches("\\d+");
	}

	public static boolean isDecimalString(String s) {
		// Both '.' and ',' are decimal separators: "1,5", ".5" and "3." count. Surrounding spaces
		// are ignored.
		return s != null && s.trim().matches("[-+]?(\\d+([.,]\\d*)?|[.,]\\d+)");
	}

	public static boolean startsNumeric(String s) {
		return s != null && !s.isEmpty() && Character.isDigit(s.charAt(0));
	}

	/** The integer value of a string, 0 if it is no number. */
	public static int parseInt(String s) {
		try {
			// null, non-numbers and values beyond the int range all give 0.
			return Integer.parseInt(trim(s));
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	/** The leading digits and dots of a string ("1.2 Title" -> "1.2"). */
	public static String extractPrefixNumber(String s) {
		// A trailing dot is kept: "1.2. Title" gives "1.2.".
		return firstMatchingString(s, "^\\s*([0-9][0-9.]*)");
	}

	/** The leading number of a string ("12px Arial" -> 12), or defaultValue. */
	public static float extractPrefixNumber(String s, float defaultValue) {
		// "12.5px" gives 12.5; ".5" does not match and gives defaultValue.
		String n = firstMatchingString(s, "^\\s*([0-9]+(\\.[0-9]+)?)");
		return n == null ? defaultValue : Float.parseFloat(n);
	}

	public static String extractPrefixInteger(String s) {
		return firstMatchingString(s, "^\\s*([0-9]+)");
	}

	public static String removePrefixNumber(String s) {
		// The following spaces go too: "1.2 Title" gives "Title".
		return s == null ? null : s.replaceFirst("^\\s*[0-9][0-9.]*\\s*", "");
	}

	public static String extractPostfixNumber(String s) {
		// Spaces after the digits are allowed: "Page 12 " gives "12".
		return firstMatchingString(s, "([0-9]+)\\s*$");
	}

	public static String trailingInteger(String s) {
		return extractPostfixNumber(s);
	}

	/** The page number before the given one, or null if there is none. */
	public static String previousPageNumber(String pageNumber) {
		int n = parseInt(pageNumber);
		// For "1", 0 or a non-number there is no previous page.
		return n > 1 ? String.valueOf(n - 1) : null;
	}

	/** The first group (or the whole match) of the first match of regex in s, or null. */
	public static String firstMatchingString(String s, String regex) {
		if (s == null) {
			return null;
		}
		Matcher m = Pattern.compile(regex).matcher(s);
		if (!m.find()) {
			return null;
		}
		// groupCount is that of the pattern; an optional group that did not take part gives null.
		return m.groupCount() > 0 ? m.group(1) : m.group();
	}

	public static boolean matchesPattern(String s, String regex) {
		return s != null && Pattern.compile(regex).matcher(s).matches();
	}

	/** SQL-like match with '*' for any characters and '?' for one character. */
	public static boolean like(String s, String pattern) {
		StringBuilder regex = new StringBuilder();
		// The lookarounds cut before and after every '*' and '?': "a*b?" gives "a", "*", "b", "?".
		// The literal parts are quoted, and the whole string must match.
		for (String part : pattern.split("(?=[*?])|(?<=[*?])")) {
			regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
		}
		return s != null && s.matches(regex.toString());
	}

	public static int indexOfAny(String s, int start, String chars, boolean notIn) {
		for (int i = start; i < s.length(); i++) {
			if ((chars.indexOf(s.charAt(i)) >= 0) != notIn) {
				// The result is the distance from start, not an index into s. With notIn the first
				// character not in chars is found.
				return i - start;
			}
		}
		return -1;
	}

	public static String substringWithRange(String s, int start, int end) {
		return s.substring(start, end);
	}

	public static String stringByReplacingCharactersInRange_withString(String s, int start, int length, String replacement) {
		// start + length must lie within s.
		return s.substring(0, start) + replacement + s.substring(start + length);
	}

	public static String replaceFirstOccurrenceOfString_withString_inString(String target, String replacement, String s) {
		int i = s.indexOf(target);
		// A null replacement removes the target; target itself must not be null.
		return i < 0 ? s : s.substring(0, i) + (replacement == null ? "" : replacement) + s.substring(i + target.length());
	}

	/** Removes from s the leading text that is similar to the pattern (same letters, digits and dots). */
	public static String removeSimilarPattern_fromString(String pattern, String s) {
		if (isEmpty(pattern) || s == null) {
			return s;
		}
		// Each character of the pattern is matched with optional whitespace between, ignoring
		// case; whitespace in the pattern is optional. Trailing spaces, dots and colons go too:
		// pattern "1.2" turns "1. 2: Intro" into "Intro".
		String regex = "(?i)^\\s*" + String.join("\\s*", Arrays.stream(pattern.trim().split(""))
				.map(c -> c.trim().isEmpty() ? "" : Pattern.quote(c)).toArray(String[]::new)) + "[\\s.:]*";
		return s.replaceFirst(regex, "");
	}

	/** Keeps letters and digits, joining the other runs with the separator. */
	public static String pruneAllExceptNumbersAndLetters(String s, String separator) {
		// Runs at the start and end become separators too: "a, b!" with "-" gives "a-b-".
		return s == null ? null : s.replaceAll("[^\\p{L}\\p{N}]+", separator);
	}

	public static String pruneSpecialCharacters(String s) {
		return s == null ? null : s.replaceAll("[^\\p{L}\\p{N}\\s]", "");
	}

	/** Removes surrounding quotes. */
	public static String normalizeQuotedString(String s) {
		if (s == null) {
			return null;
		}
		String t = s.trim();
		// Only a matching pair is removed; a lone '"' stays. The result is trimmed either way.
		if (t.length() >= 2 && (t.startsWith("\"") && t.endsWith("\"") || t.startsWith("'") && t.endsWith("'"))) {
			return t.substring(1, t.length() - 1);
		}
		return t;
	}

	/** Removes surrounding brackets ("[a,b]" -> "a,b"). */
	public static String normalizeBracketString(String s) {
		if (s == null) {
			return null;
		}
		String t = s.trim();
		// Spaces around commas are removed even without brackets.
		if (t.startsWith("[") && t.endsWith("]") || t.startsWith("(") && t.endsWith(")") || t.startsWith("{") && t.endsWith("}")) {
			t = t.substring(1, t.length() - 1);
		}
		return t.replaceAll("\\s*,\\s*", ",");
	}

	/** An id usable in a jQuery selector: characters other than letters, digits, '-' and '_' become '_'. */
	public static String normalizeForJQuery(String s) {
		return s == null ? null : s.replaceAll("[^A-Za-z0-9_-]", "_");
	}

	public static String replaceAposWithAlphaNumValue(String s) {
		return s == null ? null : s.replace("'", "&#39;");
	}

	public static String replaceAposWithEscapedApos(String s) {
		return s == null ? null : s.replace("'", "\\'");
	}

	public static String replaceHtmlEncodedAposWithSingleQuote(String s) {
		return s == null ? null : s.replace("&#39;", "'").replace("&apos;", "'");
	}

	/** Replaces apostrophes in the text between tags, leaving the markup as it is. */
	public static String replaceAposInTextNodesOfHtml(String html) {
		if (html == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		boolean inTag = false;
		for (char c : html.toCharArray()) {
			if (c == '<') {
				inTag = true;
			} else if (c == '>') {
				inTag = false;
			}
			// Apostrophes between '<' and '>', as in attribute values, are kept.
			sb.append(!inTag && c == '\'' ? "&#39;" : String.valueOf(c));
		}
		return sb.toString();
	}

	/** Escapes a string to be put in single quotes into a JavaScript call. */
	public static String prepareStringForJavaScriptExecution(String s) {
		if (s == null) {
			return "";
		}
		// Backslashes are doubled first, so those added before quotes are not doubled again. null
		// gives "".
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\r", "").replace("\n", "\\n");
	}

	public static String escapedJSONString(String s) {
		return prepareStringForJavaScriptExecution(s);
	}

	public static String stringByEncodingXMLEntitites(String s) {
		return s == null ? null
				: s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	public static String printStringArray(String[] values) {
		return values == null ? "" : String.join(", ", values);
	}

	public static String convertArrayToSeparatedString_separator(List<String> values, String separator) {
		return String.join(separator, values);
	}

	public static String convertArrayToSeparatedString_separator(String[] values, String separator) {
		return String.join(separator, values);
	}

	public static List<String> convertSeparatedStringToArray_separator(String s, String separator) {
		List<String> result = new ArrayList<String>();
		if (s != null) {
			// The separator is taken literally. split drops trailing empty parts ("a,b,," gives
			// [a, b]); "" gives one empty element.
			result.addAll(Arrays.asList(s.split(Pattern.quote(separator))));
		}
		return result;
	}

	/**
	 * Reads a property from a "name=value;name2=value2" property string; with caseInsensitive the
	 * name is compared ignoring case.
	 */
	public static String extractProperty_For_defaultProperty(String properties, String name, String defaultValue,
			boolean caseInsensitive) {
		if (properties == null || name == null) {
			return defaultValue;
		}
		// Entries are split at ';' or newlines. Entries without a name before '=' are skipped, and
		// the first match wins: "a=1; b = 2" gives "2" for b.
		for (String line : properties.split("[;\\n]")) {
			int i = line.indexOf('=');
			if (i > 0) {
				String key = line.substring(0, i).trim();
				if (caseInsensitive ? key.equalsIgnoreCase(name) : key.equals(name)) {
					return line.substring(i + 1).trim();
				}
			}
		}
		return defaultValue;
	}

	/** The access path following the given one at the given level ("1.2" at level 2 -> "1.3"). */
	public static String followingAccessPath(String accessPath, Integer level, String separator) {
		if (isBlank(accessPath) || level == null || level.intValue() < 1) {
			return null;
		}
		// "1.2" at level 3 gives "1.2.1"; at level 1 it gives "2". Any non-numeric part gives
		// null.
		List<String> parts = new ArrayList<String>(Arrays.asList(accessPath.split(Pattern.quote(separator))));
		for (String part : parts) {
			if (!isNumericString(part)) {
				return null;
			}
		}
		while (parts.size() < level.intValue()) {
			parts.add("0");
		}
		parts = parts.subList(0, level.intValue());
		// parts is a view from subList here; set writes into it before the join.
		parts.set(level.intValue() - 1, String.valueOf(Integer.parseInt(parts.get(level.intValue() - 1)) + 1));
		return String.join(separator, parts);
	}

	/** The access paths that may follow the given one: its first child and the next one on each level. */
	public static List<String> possibleFollowingAccessPaths(String accessPath) {
		List<String> result = new ArrayList<String>();
		if (isBlank(accessPath)) {
			return result;
		}
		// Levels are always counted by ".". "1.2" gives ["1.2.1", "1.3", "2"]: the child first,
		// then the deepest level upward.
		int levels = accessPath.split("\\.").length;
		result.add(accessPath + ".1");
		for (int level = levels; level >= 1; level--) {
			String next = followingAccessPath(accessPath, level, ".");
			if (next != null) {
				result.add(next);
			}
		}
		return result;
	}

	public static String md5hash(String s) {
		try {
			// 32 lowercase hex digits of the UTF-8 bytes. A null s ends in the catch and gives
			// null.
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			logger.error("Could not create md5 hash", e);
			return null;
		}
	}

	public static boolean isBase64Encoded(String s) {
		// Length and alphabet are checked before decoding. Any four letters, such as "abcd", count
		// as Base64.
		if (isBlank(s) || s.length() % 4 != 0 || !s.matches("[A-Za-z0-9+/]+={0,2}")) {
			return false;
		}
		try {
			Base64.getDecoder().decode(s);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** The UTF-8 bytes of a string as hexadecimal digits. */
	public static String toHex(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			// A byte is formatted as unsigned, so "ä" gives "c3a4".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	public static String fromHex(String hex) {
		return new String(convertHexToBytes(hex), StandardCharsets.UTF_8);
	}

	public static byte[] convertHexToBytes(String hex) {
		// Non-hex characters are dropped first, so "c3:a4" works. An odd digit count drops the
		// last digit.
		String h = hex.replaceAll("[^0-9a-fA-F]", "");
		byte[] bytes = new byte[h.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
