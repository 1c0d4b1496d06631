package ch.miretec.ilp.base.fo;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The HTML elements whose whole content an HtmlParser passes on as markup instead of reading words
 * from it (existing links, scripts, styles).
 */
public class MarkupFilter {

	/**
	 * Starts empty and is shared by all callers, so elements added to it through add() apply to
	 * everyone.
	 */
	private static final MarkupFilter instance = new MarkupFilter();

	private final Set<String> elements = new LinkedHashSet<String>();

	public static MarkupFilter getInstance() {
		return instance;
	}

	/** A filter for links, scripts, styles, headings and the document head. */
	public static MarkupFilter createDefault() {
		MarkupFilter filter = new MarkupFilter();
		filter.elements.addAll(Arrays.asList("a", "script", "style", "head", "title", "h1", "h2", "h3", "h4", "h5", "h6"));
		return filter;
	}

	public MarkupFilter add(MarkupFilter other) {
		elements.addAll(other.elements);
		return this;
	}

	public boolean skipsContentOf(String elementName) {
		// Names are stored in lower case, so the lookup ignores case, e.g. "SCRIPT" is skipped.
		return elements.contains(elementName.toLowerCase());
	}
}
